import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the login, which checks the PIN that SetUserPin stored and replies
 * with the role and what the app keeps: the school's paths, the parent's children, the teacher's
 * classes and timetable, or the principal's id. Also builds the rows other calls share.
 */
final class AccountApi {

    /** A timetable row whose Weekdays is "*" runs on each of these days. */
    static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    static void register() {
        Backend.get("/api/Account/Login", AccountApi::login);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> school() {
        return (Map<String, Object>) Backend.data.get("School");
    }

    private static Object login(Backend.Request request) {
        Map<String, Object> user = Backend.find("Users", "MobileNo", request.q("MobNo"));
        if (user == null)
            return Backend.obj("StatusCode", "1001", "Status", "This mobile number is not registered with the school");
        if (user.get("Pin") == null)
            return Backend.obj("StatusCode", "1003", "Status", "Please set your PIN first");
        if (!user.get("Pin").equals(request.q("PIN")))
            return Backend.obj("StatusCode", "1002", "Status", "Wrong PIN");
        Map<String, Object> reply = Backend.obj("StatusCode", "1000", "Status", "Login successful",
                "Role", user.get("Role"), "UserName", user.get("UserName"));
        reply.putAll(school());
        String mobile = (String) user.get("MobileNo");
        if (user.get("Role").equals("Parents")) {
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> student : Backend.all("Students", "ParentMobile", mobile))
                children.add(childVm(student));
            reply.put("ChildVm", children);
        } else if (user.get("Role").equals("Teacher")) {
            Map<String, Object> teacher = Backend.find("Teachers", "MobileNo", mobile);
            reply.put("Loginvm", loginVm(teacher));
            reply.put("ClassTeacher", classTeacher(teacher));
            reply.put("TimeTable", timeTable(teacher));
        } else {
            reply.put("PrincipalId", Backend.find("Principals", "MobileNo", mobile).get("PrincipalId"));
        }
        return reply;
    }

    /** A student's full name. */
    static String name(Map<String, Object> student) {
        return (student.get("FirstName") + " " + student.get("MiddleName") + " " + student.get("LastName")).replaceAll(" +", " ").trim();
    }

    /** A child as the parent's replies carry it. */
    static Map<String, Object> childVm(Map<String, Object> student) {
        Map<String, Object> cls = Backend.find("Classes", "StandardDivId", student.get("StandardDivId"));
        Map<String, Object> child = Backend.obj(
                "StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"),
                "StandardDivId", cls.get("StandardDivId"), "StandardId", cls.get("StandardId"),
                "StandardName", cls.get("StandardName"), "DivisionName", cls.get("DivisionName"),
                "RollNo", student.get("RollNo"), "Name", name(student),
                "ProfilePicPath", "", "ProfilePic", student.get("ProfilePic"), "StudentId", student.get("StudentId"));
        for (String key : new String[]{"FatherName", "MotherName", "Gender", "DOB", "MobileNo", "BloodGroup"})
            child.put(key, student.get(key));
        List<Object> address = new ArrayList<>();
        address.add(Backend.obj("ResidentialAddress", student.get("ResidentialAddress"), "CityName", student.get("CityName"),
                "StateName", student.get("StateName"), "CountryName", student.get("CountryName"),
                "Nationality", student.get("Nationality")));
        child.put("Add", address);
        return child;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> loginVm(Map<String, Object> teacher) {
        return Backend.obj("TeacherName", teacher.get("TeacherName"), "TeacherId", teacher.get("TeacherId"),
                "ProfilePic", teacher.get("ProfilePic"),
                "ClassTeacherCount", String.valueOf(((List<Object>) teacher.get("ClassTeacherOf")).size()));
    }

    /** The classes of which the teacher is class teacher. */
    @SuppressWarnings("unchecked")
    static List<Object> classTeacher(Map<String, Object> teacher) {
        List<Object> classes = new ArrayList<>();
        for (Object stdDivId : (List<Object>) teacher.get("ClassTeacherOf")) {
            Map<String, Object> cls = Backend.find("Classes", "StandardDivId", stdDivId);
            classes.add(Backend.obj("ClsTchrStadId", cls.get("StandardId"), "ClsTchrStandard", cls.get("StandardName"),
                    "ClsTchrDivId", cls.get("DivisionId"), "ClsTchrDivision", cls.get("DivisionName"),
                    "ClsTchrStadDivId", cls.get("StandardDivId")));
        }
        return classes;
    }

    /** The teacher's lectures, one row per weekday. */
    static List<Object> timeTable(Map<String, Object> teacher) {
        List<Object> lectures = new ArrayList<>();
        for (Map<String, Object> row : Backend.all("TimeTable", "TeacherId", teacher.get("TeacherId"))) {
            Map<String, Object> cls = Backend.find("Classes", "StandardDivId", row.get("StandardDivId"));
            Map<String, Object> subject = Backend.find("Subjects", "SubjectId", row.get("SubjectId"));
            String days = (String) row.get("Weekdays");
            for (String day : days.equals("*") ? WEEKDAYS : days.split(","))
                lectures.add(Backend.obj("LectureNo", row.get("LectureNo"), "TeacherId", row.get("TeacherId"),
                        "WeekdayName", day, "StandardName", cls.get("StandardName"), "DivisionName", cls.get("DivisionName"),
                        "SubjectName", subject.get("SubjectName"), "SubjectId", row.get("SubjectId"),
                        "StandardDivId", row.get("StandardDivId"), "StartTime", row.get("StartTime"),
                        "EndTime", row.get("EndTime")));
        }
        return lectures;
    }
}
