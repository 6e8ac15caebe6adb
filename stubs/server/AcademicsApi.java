import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: exam marks, nutrition, past remarks, PT-connect messages and
 * class details, and the principal's lists of classes, class subjects and students by exam.
 */
final class AcademicsApi {

    /** Student fields whose filling makes up a profile's completion. */
    private static final String[] PROFILE_FIELDS = {"DOB", "BloodGroup", "EmailId", "AadharNumber", "EmergencyNumber",
            "FatherName", "MotherName", "ProfilePic", "ResidentialAddress", "MobileNo"};

    static void register() {
        Backend.get("/api/teacher/Exams/GetStudentMarksNew", AcademicsApi::studentMarks);
        Backend.get("/api/teacher/Nutrition/NutritionData", AcademicsApi::nutrition);
        Backend.get("/api/teacher/Remark/GetRemarkMonth", request -> remarks(request, request.q("tchrId")));
        Backend.get("/api/principal/Remark/GetRemarkMonth", request -> remarks(request, null));
        Backend.get("/api/teacher/PTConnect/GetTeachersMessage", AcademicsApi::receivedMessages);
        Backend.get("/api/teacher/PTConnect/GetTeacherSentMessage", AcademicsApi::sentMessages);
        Backend.get("/api/principal/MySchool/GetClassDetails", AcademicsApi::classDetails);
        Backend.get("/api/principal/MySchool/GetClassList", request -> classList());
        Backend.get("/api/principal/Remark/GetClassSubjects", request -> classSubjects());
        Backend.get("/api/principal/Exams/GetResultList", request -> resultList());
    }

    /** "5th A" for a class's StandardDivId. */
    static String className(Object stdDivId) {
        Map<String, Object> cls = Backend.find("Classes", "StandardDivId", stdDivId);
        return cls.get("StandardName") + " " + cls.get("DivisionName");
    }

    private static Map<String, Object> student(Object stdDivRollId) {
        return Backend.find("Students", "StandardDivisionRollNoId", stdDivRollId);
    }

    /** The students of a class by roll number. */
    static List<Map<String, Object>> students(Object stdDivId) {
        List<Map<String, Object>> students = Backend.all("Students", "StandardDivId", stdDivId);
        students.sort(Comparator.comparingInt(s -> Integer.parseInt((String) s.get("RollNo"))));
        return students;
    }

    static String senderName(Map<String, Object> row) {
        if (row.get("SenderRole").equals("Principal"))
            return (String) Backend.find("Principals", "PrincipalId", row.get("SenderId")).get("Name");
        return (String) Backend.find("Teachers", "TeacherId", row.get("SenderId")).get("TeacherName");
    }

    private static double number(Object value) {
        return ((Number) value).doubleValue();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String grade(double percent) {
        return percent >= 90 ? "A" : percent >= 75 ? "B" : percent >= 60 ? "C" : percent >= 35 ? "D" : "F";
    }

    static String encode(Object text) {
        return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8);
    }

    static String weekday(String date) {
        return LocalDate.parse(date).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /**
     * A student's marks of an exam type by subject and category; "A" (absent) counts 0, "Ex"
     * (exempt) leaves the category out of the total. No marks at all: SubjectArrays is null.
     */
    private static Object studentMarks(Backend.Request request) {
        Map<String, Object> student = student(request.q("StandardDivRollId"));
        Map<String, Object> exam = Backend.find("ExamTypes", "ExamTypeId", request.q("examtypeId"));
        Map<String, Object> reply = Backend.obj("StudentName", AccountApi.name(student), "RollNo", student.get("RollNo"),
                "RollNoId", student.get("StandardDivisionRollNoId"), "Publised", exam.get("Published"));
        List<Object> subjects = new ArrayList<>();
        double obtained = 0, total = 0;
        for (Map<String, Object> subject : Backend.table("Subjects")) {
            List<Object> categories = new ArrayList<>();
            double subjectObtained = 0, subjectTotal = 0;
            for (Map<String, Object> mark : Backend.all("Marks", "StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"))) {
                if (!mark.get("ExamTypeId").equals(exam.get("ExamTypeId")) || !mark.get("SubjectId").equals(subject.get("SubjectId")))
                    continue;
                Map<String, Object> category = Backend.find("MarkCategories", "CategoryId", mark.get("CategoryId"));
                if (!mark.get("AttendanceStatus").equals("Ex"))
                    subjectTotal += number(category.get("TotalMarks"));
                subjectObtained += number(mark.get("MarksObtain"));
                categories.add(Backend.obj("CategoryId", category.get("CategoryId"), "CategoryName", category.get("CategoryName"),
                        "TotalMarks", category.get("TotalMarks"), "MinMarks", category.get("MinMarks"),
                        "AttendanceStatus", mark.get("AttendanceStatus"), "MarksObtain", mark.get("MarksObtain"),
                        "Published", mark.get("Published"), "MarksEvaluationCategoryGroupId", category.get("GroupId"),
                        "MarksEvaluationCategoryGroupName", category.get("GroupName")));
            }
            if (categories.isEmpty())
                continue;
            subjects.add(Backend.obj("SubjectName", subject.get("SubjectName"), "Grade", grade(100 * subjectObtained / subjectTotal),
                    "MarksObtain", round(subjectObtained), "TotalMarks", (long) subjectTotal, "CategoryArray", categories));
            obtained += subjectObtained;
            total += subjectTotal;
        }
        reply.put("SubjectArrays", subjects.isEmpty() ? null : subjects);
        if (total > 0) {
            reply.put("Percentage", round(100 * obtained / total));
            reply.put("MarksObtain", round(obtained));
            reply.put("TotalMarks", (long) total);
            reply.put("Grade", grade(100 * obtained / total));
        }
        return reply;
    }

    /** The class's nutrition figures of a month (school-year number), with the boys' and girls' average scores. */
    private static Object nutrition(Backend.Request request) {
        List<Object> rows = new ArrayList<>();
        double[] sum = new double[2];
        int[] count = new int[2];
        for (Map<String, Object> student : students(request.q("stadDivId"))) {
            for (Map<String, Object> row : Backend.all("Nutrition", "StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"))) {
                if (!String.valueOf(row.get("MonthId")).equals(request.q("monthid")))
                    continue;
                String gender = ((String) student.get("Gender")).substring(0, 1);
                int g = gender.equals("M") ? 0 : 1;
                sum[g] += number(row.get("NutritionScore"));
                count[g]++;
                rows.add(Backend.obj("Gender", gender, "StudentName", AccountApi.name(student),
                        "NutritionScore", row.get("NutritionScore"), "RollNo", Long.parseLong((String) student.get("RollNo")),
                        "Age", row.get("Age"), "Weight", row.get("Weight"), "Height", row.get("Height"),
                        "TotalPresentCount", row.get("TotalPresentCount")));
            }
        }
        return Backend.obj("Male_Avg", count[0] == 0 ? 0 : round(sum[0] / count[0]),
                "Female_Avg", count[1] == 0 ? 0 : round(sum[1] / count[1]), "sortStudent", rows);
    }

    /** The remarks of a class and subject made in a month (1-12), by one teacher when teacherId is set. */
    @SuppressWarnings("unchecked")
    private static Object remarks(Backend.Request request, String teacherId) {
        List<Object> remarks = new ArrayList<>();
        for (Map<String, Object> row : Backend.all("Remarks", "StandardDivId", request.q("stanDivId"))) {
            String date = (String) row.get("RemarkDate");
            if (!row.get("SubjectId").equals(request.q("subId")) || !String.valueOf(LocalDate.parse(date).getMonthValue()).equals(request.q("month"))
                    || teacherId != null && !(row.get("SenderRole").equals("Teacher") && row.get("SenderId").equals(teacherId)))
                continue;
            List<Object> students = new ArrayList<>();
            for (Object id : (List<Object>) row.get("Students")) {
                Map<String, Object> student = student(id);
                students.add(Backend.obj("RollNo", student.get("RollNo"), "StudentName", AccountApi.name(student),
                        "Acknowledge", ((List<Object>) row.get("SeenBy")).contains(id), "StadDivRollNoId", id));
            }
            remarks.add(Backend.obj("RemarkDate", date, "Remark", encode(row.get("Remark")), "RoleName", row.get("SenderRole"),
                    "SenderName", senderName(row), "StudentArrays", students));
        }
        return remarks;
    }

    private static List<Object> attachments(Map<String, Object> message) {
        List<Object> files = new ArrayList<>();
        for (Object name : (List<?>) message.get("Attachments"))
            files.add(Backend.obj("FileName", name));
        return files;
    }

    @SuppressWarnings("unchecked")
    private static Object receivedMessages(Backend.Request request) {
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> row : Backend.table("PtMessages")) {
            if (!((List<Object>) row.get("Teachers")).contains(request.q("teacherId")))
                continue;
            messages.add(received(row, ((List<Object>) row.get("TeachersSeen")).contains(request.q("teacherId"))));
        }
        return messages;
    }

    /** A message as the feed of one who received it shows it. */
    static Map<String, Object> received(Map<String, Object> row, boolean seen) {
        return Backend.obj("MessageId", row.get("MessageId"), "Acknowledge", seen,
                "SenderName", senderName(row), "User_RoleName", row.get("SenderRole"), "Dates", row.get("Date"),
                "Message", encode(row.get("Message")), "Subjects", encode(row.get("Subject")),
                "Days", weekday((String) row.get("Date")), "Attachments", attachments(row));
    }

    /** The teacher's messages to classes, with each student of those classes and whether they saw it. */
    @SuppressWarnings("unchecked")
    private static Object sentMessages(Backend.Request request) {
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> row : Backend.all("PtMessages", "SenderId", request.q("teacherId"))) {
            if (!row.get("SenderRole").equals("Teacher"))
                continue;
            List<Object> classes = new ArrayList<>();
            List<Object> students = new ArrayList<>();
            for (Object stdDivId : (List<Object>) row.get("Classes")) {
                classes.add(Backend.obj("StandardDivision", className(stdDivId), "Standard_Mapping_DivisionId", stdDivId));
                for (Map<String, Object> student : students(stdDivId))
                    students.add(Backend.obj("Student_Mapping_StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"),
                            "StudentName", AccountApi.name(student), "RollNo", student.get("RollNo"),
                            "Acknowledge", ((List<Object>) row.get("SeenBy")).contains(student.get("StandardDivisionRollNoId"))));
            }
            messages.add(Backend.obj("Dates", row.get("Date"), "Message", encode(row.get("Message")),
                    "Subjects", encode(row.get("Subject")), "Days", weekday((String) row.get("Date")),
                    "StandardDivision", classes, "Students", students, "Attachment", attachments(row)));
        }
        return messages;
    }

    /** A class's class teacher, students (with their profile completion) and subject teachers. */
    @SuppressWarnings("unchecked")
    private static Object classDetails(Backend.Request request) {
        String stdDivId = request.q("standivid");
        Map<String, Object> classTeacher = null;
        for (Map<String, Object> teacher : Backend.table("Teachers"))
            if (((List<Object>) teacher.get("ClassTeacherOf")).contains(stdDivId))
                classTeacher = teacher;
        if (classTeacher == null)
            return Backend.obj("Message", "This class has no class teacher");
        List<Object> students = new ArrayList<>();
        int male = 0;
        for (Map<String, Object> student : students(stdDivId)) {
            int filled = 0;
            for (String field : PROFILE_FIELDS)
                filled += student.get(field).equals("") ? 0 : 1;
            male += student.get("Gender").equals("Male") ? 1 : 0;
            students.add(Backend.obj("StudentName", AccountApi.name(student), "RollNo", student.get("RollNo"),
                    "StudentRegId", student.get("StudentId"), "Student_Mapping_StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"),
                    "ProfilePercentage", String.valueOf(100 * filled / PROFILE_FIELDS.length)));
        }
        List<Object> teachers = new ArrayList<>();
        for (Map<String, Object> lecture : Backend.all("TimeTable", "StandardDivId", stdDivId)) {
            Map<String, Object> teacher = Backend.find("Teachers", "TeacherId", lecture.get("TeacherId"));
            teachers.add(Backend.obj("TeacherName", teacher.get("TeacherName"),
                    "SubjectName", Backend.find("Subjects", "SubjectId", lecture.get("SubjectId")).get("SubjectName"),
                    "Teacher_RegistrationId", teacher.get("TeacherId")));
        }
        return Backend.obj("Message", "", "TeacherName", classTeacher.get("TeacherName"), "ProfilePic", classTeacher.get("ProfilePic"),
                "Qualification", classTeacher.get("Qualification"), "YearOfExperience", classTeacher.get("Experience"),
                "Studentcount", students.size(), "StudentMalecount", male, "StudentFemalecount", students.size() - male,
                "StudentsP", students, "Teachers", teachers);
    }

    private static Object classList() {
        List<Object> classes = new ArrayList<>();
        for (Map<String, Object> cls : Backend.table("Classes"))
            classes.add(Backend.obj("StandardDivId", cls.get("StandardDivId"), "StandardDivision", className(cls.get("StandardDivId"))));
        return classes;
    }

    /** Each subject taught in each class, by class and subject. */
    private static Object classSubjects() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> lecture : Backend.table("TimeTable")) {
            Map<String, Object> row = Backend.obj("StandardDivId", lecture.get("StandardDivId"),
                    "StandardDivision", className(lecture.get("StandardDivId")), "SubjectId", lecture.get("SubjectId"),
                    "SubjectName", Backend.find("Subjects", "SubjectId", lecture.get("SubjectId")).get("SubjectName"));
            if (!rows.contains(row))
                rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (String) row.get("StandardDivId"))
                .thenComparing(row -> (String) row.get("SubjectId")));
        return rows;
    }

    /** Every student of every class for each exam type. */
    private static Object resultList() {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> exam : Backend.table("ExamTypes"))
            for (Map<String, Object> cls : Backend.table("Classes"))
                for (Map<String, Object> student : students(cls.get("StandardDivId")))
                    rows.add(Backend.obj("ExamTypeId", exam.get("ExamTypeId"), "ExamTypeName", exam.get("ExamTypeName"),
                            "StandardDivision", className(cls.get("StandardDivId")),
                            "StandardDivRollId", student.get("StandardDivisionRollNoId"),
                            "RollNo", student.get("RollNo"), "StudentName", AccountApi.name(student)));
        return rows;
    }
}
