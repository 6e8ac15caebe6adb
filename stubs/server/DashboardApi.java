import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: the home pages and their tiles. The app version the school
 * requires (the update prompt), the school's details, the photo albums with their images under
 * /Uploads/Gallery/ (table GalleryImages, Base64), the PT-connect messages a child's parent
 * receives; the parent's dashboard for a date (the day's attendance, that month's attendance and
 * counts, the albums up to it), the child's profile score, and the child's attendance by month
 * and day, homework and remarks of a month (1-12) of the current school year (June to May).
 */
final class DashboardApi {

    static final String GALLERY = "/Uploads/Gallery/";

    static void register() {
        Backend.get("/api/Account/GetAppVersion", request -> Backend.obj(
                "RequiredVersion", AccountApi.school().get("RequiredVersion"), "StoreUrl", AccountApi.school().get("StoreUrl")));
        // For tests: the version the school requires from now on.
        Backend.get("/stub/version", request -> {
            AccountApi.school().put("RequiredVersion", request.q("RequiredVersion"));
            return Backend.obj("RequiredVersion", request.q("RequiredVersion"));
        });
        // For tests: the day the stand-in takes as today, whose school year the tiles' months are in.
        Backend.get("/stub/today", request -> {
            AccountApi.school().put("Today", request.q("Date"));
            return Backend.obj("Today", request.q("Date"));
        });
        for (String role : new String[]{"parent", "teacher"}) {
            Backend.get("/api/" + role + "/Account/GetSchoolInfo", request -> schoolInfo());
            Backend.get("/api/" + role + "/Account/GetGallery", request -> albums(classes(request), null));
        }
        Backend.get(GALLERY, DashboardApi::image);
        Backend.get("/api/parent/PTConnect/GetParentMessage", DashboardApi::parentMessages);
        Backend.get("/api/parent/Account/GetDashboard", DashboardApi::dashboard);
        Backend.get("/api/parent/Account/ProfileScore", DashboardApi::profileScore);
        Backend.get("/api/parent/Account/GetMyReport", DashboardApi::report);
        Backend.get("/api/parent/Account/GetMyAttendance", request -> {
            List<Object> days = new ArrayList<>();
            for (Map<String, Object> day : attendance(request.q("stadDivRollNoId"), inMonth(request)))
                days.add(Backend.obj("Date", day.get("Date"), "Status", day.get("Status")));
            return days;
        });
        Backend.get("/api/parent/Account/GetMyHomework", request -> {
            List<Object> homework = new ArrayList<>();
            for (Map<String, Object> row : homework(student(request).get("StandardDivId"), inMonth(request)))
                homework.add(Backend.obj("Date", row.get("Date"), "Days", AcademicsApi.weekday((String) row.get("Date")),
                        "SubjectName", Backend.find("Subjects", "SubjectId", row.get("SubjectId")).get("SubjectName"),
                        "Homework", row.get("Homework")));
            return homework;
        });
        Backend.get("/api/parent/Account/GetMyRemarks", request -> {
            List<Object> remarks = new ArrayList<>();
            for (Map<String, Object> row : remarks(request.q("stadDivRollNoId"), inMonth(request)))
                remarks.add(Backend.obj("RemarkDate", row.get("RemarkDate"), "Remark", AcademicsApi.encode(row.get("Remark")),
                        "RoleName", row.get("SenderRole"), "SenderName", AcademicsApi.senderName(row)));
            return remarks;
        });
    }

    private static Map<String, Object> student(Backend.Request request) {
        return Backend.find("Students", "StandardDivisionRollNoId", request.q("stadDivRollNoId"));
    }

    /** Dates in the month (1-12) the request names, of the school year (June to May) that today is in. */
    private static Predicate<LocalDate> inMonth(Backend.Request request) {
        Object set = AccountApi.school().get("Today");
        LocalDate today = set == null ? LocalDate.now() : date((String) set);
        int month = Integer.parseInt(request.q("month"));
        YearMonth wanted = YearMonth.of(today.getYear() - (today.getMonthValue() < 6 ? 1 : 0) + (month < 6 ? 1 : 0), month);
        return day -> YearMonth.from(day).equals(wanted);
    }

    /** The rows whose date field passes, by date. */
    private static List<Map<String, Object>> dated(List<Map<String, Object>> rows, String field, Predicate<LocalDate> when) {
        List<Map<String, Object>> passed = new ArrayList<>();
        for (Map<String, Object> row : rows)
            if (when.test(date((String) row.get(field))))
                passed.add(row);
        passed.sort((a, b) -> date((String) a.get(field)).compareTo(date((String) b.get(field))));
        return passed;
    }

    static List<Map<String, Object>> attendance(Object child, Predicate<LocalDate> when) {
        return dated(Backend.all("Attendance", "StandardDivisionRollNoId", child), "Date", when);
    }

    static List<Map<String, Object>> homework(Object stdDivId, Predicate<LocalDate> when) {
        return dated(Backend.all("Homework", "StandardDivId", stdDivId), "Date", when);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> remarks(Object child, Predicate<LocalDate> when) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Backend.table("Remarks"))
            if (((List<Object>) row.get("Students")).contains(child))
                rows.add(row);
        return dated(rows, "RemarkDate", when);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> messages(Object stdDivId, Predicate<LocalDate> when) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Backend.table("PtMessages"))
            if (((List<Object>) row.get("Classes")).contains(stdDivId))
                rows.add(row);
        return dated(rows, "Date", when);
    }

    /** Percent of n, to two places. */
    static double percent(int count, int n) {
        return n == 0 ? 0 : Math.round(10000.0 * count / n) / 100.0;
    }

    /** Days marked and the share of each status, under the dashboard's keys. */
    private static Map<String, Object> share(String monthName, List<Map<String, Object>> days) {
        String[] statuses = {"Present", "Absent", "Late", "Half Day"};
        int[] count = new int[4];
        for (Map<String, Object> day : days)
            for (int i = 0; i < 4; i++)
                if (statuses[i].equalsIgnoreCase((String) day.get("Status")))
                    count[i]++;
        int n = days.size();
        return Backend.obj("MonthName", monthName, "NoOfDays", n, "P_Percent", percent(count[0], n),
                "A_Percent", percent(count[1], n), "L_Percent", percent(count[2], n), "HD_Percent", percent(count[3], n));
    }

    private static String monthName(YearMonth month) {
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear();
    }

    private static Object dashboard(Backend.Request request) {
        Map<String, Object> student = student(request);
        String child = request.q("stadDivRollNoId");
        Object stdDivId = student.get("StandardDivId");
        LocalDate day = date(request.q("Date"));
        Predicate<LocalDate> sameMonth = d -> YearMonth.from(d).equals(YearMonth.from(day));
        List<Map<String, Object>> days = attendance(child, sameMonth);
        Map<String, Object> status = null;
        for (Map<String, Object> row : days)
            if (date((String) row.get("Date")).equals(day))
                status = Backend.obj("Status", row.get("Status"));
        return Backend.obj("HomeworkCount", homework(stdDivId, sameMonth).size(),
                "RemarkCount", remarks(child, sameMonth).size(), "PrincipalMessage", messages(stdDivId, sameMonth).size(),
                "Attendance", status, "MonthlyAttendance", List.of(share(monthName(YearMonth.from(day)), days)),
                "Gallery", albums(classes(request), day), "ChildVm", List.of(AccountApi.childVm(student)));
    }

    /** ProfilesApi's score and, for each field it counts, whether it is filled in ("1"). */
    private static Object profileScore(Backend.Request request) {
        Map<String, Object> student = Backend.find("Students", "StandardDivisionRollNoId", request.q("StudMapStdDivId"));
        List<Object> parameters = new ArrayList<>();
        for (String field : ProfilesApi.SCORED)
            parameters.add(Backend.obj("Parameter", field.replaceAll("([a-z])([A-Z])", "$1 $2"),
                    "ParameterScore", student.get(field) == null || student.get(field).toString().isEmpty() ? "0" : "1"));
        return Backend.obj("ProfileScore", ProfilesApi.profileScore(student), "ProfileVM", parameters);
    }

    /** The child's attendance of each month that has some, in order. */
    private static Object report(Backend.Request request) {
        TreeMap<YearMonth, List<Map<String, Object>>> months = new TreeMap<>();
        for (Map<String, Object> day : attendance(request.q("stadDivRollNoId"), d -> true))
            months.computeIfAbsent(YearMonth.from(date((String) day.get("Date"))), m -> new ArrayList<>()).add(day);
        List<Object> report = new ArrayList<>();
        for (Map.Entry<YearMonth, List<Map<String, Object>>> month : months.entrySet())
            report.add(share(monthName(month.getKey()), month.getValue()));
        return report;
    }

    private static Object schoolInfo() {
        Map<String, Object> school = AccountApi.school();
        return Backend.obj("SchoolName", school.get("SchoolName"), "Address", school.get("Address"),
                "ContactNo", school.get("ContactNo"), "EmailId", school.get("EmailId"), "About", school.get("About"));
    }

    /** A date sent as yyyy-MM-dd or unpadded (2025-3-5). */
    static LocalDate date(String text) {
        String[] parts = text.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /** The classes a call is for: the child's (stadDivRollNoId), or those the teacher (tchrid) teaches. */
    static List<Object> classes(Backend.Request request) {
        List<Object> classes = new ArrayList<>();
        Map<String, Object> student = student(request);
        if (student != null)
            classes.add(student.get("StandardDivId"));
        for (Map<String, Object> lecture : Backend.all("TimeTable", "TeacherId", request.q("tchrid")))
            classes.add(lecture.get("StandardDivId"));
        return classes;
    }

    /** The albums for the whole school or one of the classes, newest first; with a date, those up to it. */
    @SuppressWarnings("unchecked")
    static List<Object> albums(List<Object> classes, LocalDate until) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> album : Backend.table("Gallery")) {
            List<Object> to = (List<Object>) album.get("Classes");
            if ((to.isEmpty() || !Collections.disjoint(to, classes)) && (until == null || !date((String) album.get("Date")).isAfter(until)))
                rows.add(album);
        }
        rows.sort((a, b) -> ((String) b.get("Date")).compareTo((String) a.get("Date")));
        List<Object> albums = new ArrayList<>();
        for (Map<String, Object> album : rows) {
            List<Object> images = new ArrayList<>();
            for (Object name : (List<Object>) album.get("Images"))
                images.add(Backend.obj("ImageName", name));
            albums.add(Backend.obj("Title", album.get("Title"), "Date", album.get("Date"), "Image", images));
        }
        return albums;
    }

    private static Object image(Backend.Request request) throws Exception {
        Map<String, Object> file = Backend.find("GalleryImages", "Name", URLDecoder.decode(request.path.substring(GALLERY.length()), "UTF-8"));
        if (file == null)
            throw new FileNotFoundException(request.path);
        return Base64.getDecoder().decode((String) file.get("Data"));
    }

    /** The messages to the child's class, and whether the child's parent saw each. */
    @SuppressWarnings("unchecked")
    private static Object parentMessages(Backend.Request request) {
        String child = request.q("stadDivRollNoId");
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> row : messages(student(request).get("StandardDivId"), d -> true))
            messages.add(AcademicsApi.received(row, ((List<Object>) row.get("SeenBy")).contains(child)));
        return messages;
    }
}
