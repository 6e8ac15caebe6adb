import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the backend stand-in: the teacher's dashboard, a class's students and its attendance
 * month by month, and what the teacher sends: the day's attendance (table Attendance, one row per
 * student and date), homework (table Homework) and remarks (table Remarks), which the parent's
 * screens read too.
 */
final class TeacherApi {

    static final String[] STATUSES = {"Present", "Absent", "Late", "Half Day"};

    static void register() {
        Backend.get("/api/teacher/Account/GetDashboardNew", TeacherApi::dashboard);
        Backend.get("/api/teacher/MyClass/GetClassTeacherStudent", request -> students(request.q("stadDivId")));
        Backend.get("/api/teacher/MyClass/GetClassReport", TeacherApi::report);
        Backend.post("/api/teacher/MyClass/SubmitAttendance", TeacherApi::submitAttendance);
        Backend.post("/api/teacher/MyClass/GiveHomework", TeacherApi::giveHomework);
        Backend.post("/api/teacher/Remark/GiveRemark", TeacherApi::giveRemark);
    }

    /** A date as the app sends it ("2025-3-5" or "2025-03-05") in the stored form "2025-03-05". */
    private static String date(Object text) {
        return DashboardApi.date(String.valueOf(text)).toString();
    }

    private static List<Object> students(Object stdDivId) {
        List<Object> students = new ArrayList<>();
        for (Map<String, Object> student : AcademicsApi.students(stdDivId))
            students.add(Backend.obj("Student_Mapping_StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"),
                    "RollNo", student.get("RollNo"), "StudentName", AccountApi.name(student), "StudentRegId", student.get("StudentId")));
        return students;
    }

    /** How many of the rows were sent on the date, to the class when stdDivId is set, else by the teacher. */
    private static long count(String table, String dateField, String teacherField, String date, Object stdDivId, Object teacherId) {
        return Backend.table(table).stream().filter(row -> date.equals(row.get(dateField))
                && (stdDivId == null ? "Teacher".equals(row.getOrDefault("SenderRole", "Teacher")) && teacherId.equals(row.get(teacherField))
                : stdDivId.equals(row.get("StandardDivId")))).count();
    }

    @SuppressWarnings("unchecked")
    private static long messages(String date, Object teacherId) {
        return Backend.table("PtMessages").stream().filter(row -> date.equals(row.get("Date"))
                && ((List<Object>) row.get("Teachers")).contains(teacherId)).count();
    }

    /** The class's attendance rows whose date starts with the prefix ("2025-03" or "2025-03-05"). */
    private static List<Map<String, Object>> attendance(Object stdDivId, String prefix) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Backend.table("Attendance"))
            if (((String) row.get("Date")).startsWith(prefix)
                    && stdDivId.equals(Backend.find("Students", "StandardDivisionRollNoId", row.get("StandardDivisionRollNoId")).get("StandardDivId")))
                rows.add(row);
        return rows;
    }

    /** The day's counts of each status, or each status's percentage of the rows with NoOfDays. */
    private static Map<String, Object> figures(List<Map<String, Object>> rows, boolean percent, String suffix) {
        Map<String, Object> figures = new LinkedHashMap<>();
        TreeSet<Object> days = new TreeSet<>();
        for (String status : STATUSES) {
            long n = rows.stream().filter(row -> status.equals(row.get("Status"))).count();
            figures.put(status.replace(" ", "") + suffix, percent ? (Object) (rows.isEmpty() ? 0 : Math.round(10000.0 * n / rows.size()) / 100.0) : n);
        }
        rows.forEach(row -> days.add(row.get("Date")));
        if (percent)
            figures.put("NoOfDays", String.valueOf(days.size()));
        return figures;
    }

    private static Object dashboard(Backend.Request request) {
        Map<String, Object> teacher = Backend.find("Teachers", "TeacherId", request.q("tchrid"));
        if (teacher == null)
            return Backend.obj("Message", "No such teacher");
        String date = date(request.q("date"));
        Object id = teacher.get("TeacherId");
        List<Object> classes = AccountApi.classTeacher(teacher);
        List<Object> attendance = new ArrayList<>();
        for (Object row : classes) {
            Object stdDivId = ((Map<?, ?>) row).get("ClsTchrStadDivId");
            Map<String, Object> entry = Backend.obj("StandardDivId", stdDivId,
                    "StandardName", ((Map<?, ?>) row).get("ClsTchrStandard") + " " + ((Map<?, ?>) row).get("ClsTchrDivision"),
                    "TotalStudents", students(stdDivId).size());
            entry.putAll(figures(attendance(stdDivId, date), false, "_Date"));
            entry.putAll(figures(attendance(stdDivId, date.substring(0, 7)), true, "_Percent"));
            entry.put("HomeworkCount", count("Homework", "Date", "TeacherId", date, stdDivId, id));
            entry.put("RemarkCount", count("Remarks", "RemarkDate", "SenderId", date, stdDivId, id));
            entry.put("PrincipalMessage", messages(date, id));
            entry.put("Gallery", DashboardApi.albums(DashboardApi.classes(request), LocalDate.parse(date)));
            attendance.add(entry);
        }
        return Backend.obj("Loginvm", AccountApi.loginVm(teacher),
                "HomeworkCount", count("Homework", "Date", "TeacherId", date, null, id),
                "RemarkCount", count("Remarks", "RemarkDate", "SenderId", date, null, id),
                "PrincipalMessage", messages(date, id), "Attendance", attendance, "ClassTeacher", classes);
    }

    /** The class's attendance for each month that has some, in date order. */
    private static Object report(Backend.Request request) {
        List<Object> months = new ArrayList<>();
        TreeSet<String> seen = new TreeSet<>();
        for (Map<String, Object> row : attendance(request.q("stadDivId"), ""))
            seen.add(((String) row.get("Date")).substring(0, 7));
        for (String month : seen) {
            LocalDate first = LocalDate.parse(month + "-01");
            Map<String, Object> entry = Backend.obj("MonthName", first.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + first.getYear(),
                    "TotalStudents", students(request.q("stadDivId")).size());
            entry.putAll(figures(attendance(request.q("stadDivId"), month), true, "_Percent"));
            months.add(entry);
        }
        return months;
    }

    /** Keeps the class's attendance of a date, replacing what was sent for that date before. */
    @SuppressWarnings("unchecked")
    private static Object submitAttendance(Backend.Request request) {
        Map<String, Object> body = request.json();
        Object stdDivId = body.get("StandardDivId");
        String date = date(body.get("Date"));
        List<Object> students = (List<Object>) body.get("Students");
        for (Object student : students) {
            Map<String, Object> row = (Map<String, Object>) student;
            Map<String, Object> known = Backend.find("Students", "StandardDivisionRollNoId", row.get("StandardDivisionRollNoId"));
            if (known == null || !known.get("StandardDivId").equals(stdDivId) || !List.of(STATUSES).contains(row.get("Status")))
                return "\"Wrong student or status\"";
        }
        Backend.table("Attendance").removeAll(attendance(stdDivId, date));
        for (Object student : students)
            Backend.table("Attendance").add(Backend.obj("StandardDivisionRollNoId", ((Map<?, ?>) student).get("StandardDivisionRollNoId"),
                    "Date", date, "Status", ((Map<?, ?>) student).get("Status")));
        return Backend.SUCCESS;
    }

    private static Object giveHomework(Backend.Request request) {
        Map<String, Object> body = request.json();
        if (String.valueOf(body.get("Homework")).trim().isEmpty())
            return "\"No homework\"";
        Backend.table("Homework").add(Backend.obj("TeacherId", body.get("TeacherId"), "StandardDivId", body.get("StandardDivId"),
                "SubjectId", body.get("SubjectId"), "Date", date(body.get("HomeworkDate")), "Homework", body.get("Homework")));
        return Backend.SUCCESS;
    }

    @SuppressWarnings("unchecked")
    private static Object giveRemark(Backend.Request request) {
        Map<String, Object> body = request.json();
        List<Object> students = (List<Object>) body.get("Students");
        if (students == null || students.isEmpty())
            return "\"No students\"";
        Backend.table("Remarks").add(Backend.obj("SenderRole", "Teacher", "SenderId", body.get("TeacherId"),
                "StandardDivId", body.get("StandardDivId"), "SubjectId", body.get("SubjectId"),
                "RemarkDate", date(body.get("RemarkDate")),
                "Remark", URLDecoder.decode(String.valueOf(body.get("Remark")), StandardCharsets.UTF_8),
                "Students", new ArrayList<>(students), "SeenBy", new ArrayList<>()));
        return Backend.SUCCESS;
    }
}
