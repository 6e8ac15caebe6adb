import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: fees. The school year's months (June = 1 … May = 12) and the fee
 * records, one per student and month, paid when they have a PaidOn date. A month's figures count
 * the records of that month and the months before it.
 */
final class FeeApi {

    static void register() {
        Backend.get("/api/principal/Fee/GetMonthList", request -> Backend.table("Months"));
        Backend.get("/api/parent/Fee/StudentPaidUnpaidFee", FeeApi::studentFees);
        Backend.get("/api/principal/Fee/GetFeeSummary", request -> summary(Backend.table("Students"), month(request)));
        Backend.get("/api/principal/Fee/GetStandardFeeSummary", FeeApi::standardSummary);
    }

    private static int month(Backend.Request request) {
        return Integer.parseInt(request.q("monthId"));
    }

    /** The student's records up to the month. */
    private static List<Map<String, Object>> records(Object stdDivRollNoId, int month) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> row : Backend.all("Fees", "StandardDivisionRollNoId", stdDivRollNoId))
            if (((Number) row.get("MonthNumber")).intValue() <= month)
                records.add(row);
        return records;
    }

    private static Object monthName(Map<String, Object> row) {
        return Backend.find("Months", "MonthNumber", row.get("MonthNumber")).get("MonthName");
    }

    private static Object studentFees(Backend.Request request) {
        List<Object> paid = new ArrayList<>();
        List<Object> unpaid = new ArrayList<>();
        for (Map<String, Object> row : records(request.q("stadDivRollNoId"), month(request))) {
            long amount = ((Number) row.get("Amount")).longValue();
            long fine = ((Number) row.get("Fine")).longValue();
            if (row.get("PaidOn") != null)
                paid.add(Backend.obj("Date", row.get("PaidOn"), "MonthName", monthName(row), "Sum", amount + fine));
            else
                unpaid.add(Backend.obj("Amount", amount, "MonthName", monthName(row), "Fine", fine));
        }
        List<Object> reply = new ArrayList<>();
        reply.add(Backend.obj("Paid", paid, "UnPaid", unpaid));
        return reply;
    }

    /** Collected (with the fines paid), still due, and the fines due, of the students' records. */
    private static Map<String, Object> summary(List<Map<String, Object>> students, int month) {
        long paid = 0, unpaid = 0, fines = 0;
        for (Map<String, Object> student : students) {
            for (Map<String, Object> row : records(student.get("StandardDivisionRollNoId"), month)) {
                long amount = ((Number) row.get("Amount")).longValue();
                long fine = ((Number) row.get("Fine")).longValue();
                if (row.get("PaidOn") != null) {
                    paid += amount + fine;
                } else {
                    unpaid += amount;
                    fines += fine;
                }
            }
        }
        return Backend.obj("Paid", paid, "UnPaid", unpaid, "Fine", fines);
    }

    private static Object standardSummary(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        for (Map<String, Object> cls : Backend.table("Classes")) {
            Map<String, Object> row = Backend.obj("StandardDivision", AcademicsApi.className(cls.get("StandardDivId")));
            row.putAll(summary(Backend.all("Students", "StandardDivId", cls.get("StandardDivId")), month(request)));
            reply.add(row);
        }
        return reply;
    }
}
