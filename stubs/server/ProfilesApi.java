import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: profiles. A child's profile for the parent and its update, a
 * student's profile for teachers and the update of names and roll number, the teacher's own
 * profile and its update, and the profile pictures: PUT stores a file under /Uploads/ProfilePic/
 * (table ProfilePics, Base64), GET serves it, DELETE removes it, ChangeProfilePic gives a stored
 * one to a student.
 */
final class ProfilesApi {

    static final String PICTURES = "/Uploads/ProfilePic/";
    /** The student fields whose share filled in is the profile score. */
    static final String[] SCORED = {"FirstName", "LastName", "Gender", "DOB", "MobileNo", "EmergencyNumber",
            "BloodGroup", "EmailId", "AadharNumber", "ResidentialAddress", "ProfilePic"};

    static void register() {
        Backend.get("/api/parent/Account/GetProfile", ProfilesApi::childProfile);
        Backend.post("/api/parent/Account/UpdateProfile", ProfilesApi::updateChild);
        Backend.post("/api/parent/Account/ChangeProfilePic", ProfilesApi::changePicture);
        Backend.get("/api/teacher/Account/GetStudentProfile", ProfilesApi::studentProfile);
        Backend.post("/api/teacher/Account/UpdateStudentInfo", ProfilesApi::updateStudentInfo);
        Backend.get("/api/teacher/Account/GetProfile", ProfilesApi::teacherProfile);
        Backend.post("/api/teacher/Account/UpdateProfile", ProfilesApi::updateTeacher);
        Backend.put(PICTURES, ProfilesApi::storePicture);
        Backend.get(PICTURES, ProfilesApi::picture);
        Backend.delete(PICTURES, ProfilesApi::deletePicture);
    }

    /** Percent of the SCORED fields a student has filled in. */
    static int profileScore(Map<String, Object> student) {
        int filled = 0;
        for (String field : SCORED)
            if (student.get(field) != null && !student.get(field).toString().isEmpty())
                filled++;
        return filled * 100 / SCORED.length;
    }

    /** Copies body values into a row: pairs of row field and body key. */
    private static void copy(Map<String, Object> row, Map<String, Object> body, String... fieldsAndKeys) {
        for (int i = 0; i < fieldsAndKeys.length; i += 2)
            row.put(fieldsAndKeys[i], String.valueOf(body.get(fieldsAndKeys[i + 1])));
    }

    private static Object childProfile(Backend.Request request) {
        Map<String, Object> student = Backend.find("Students", "StandardDivisionRollNoId", request.q("stdStdDivRollId"));
        if (student == null)
            return Backend.obj("Message", "No such student");
        Map<String, Object> profile = AccountApi.childVm(student);
        profile.put("ProfileScore", profileScore(student));
        return profile;
    }

    private static Object updateChild(Backend.Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> student = Backend.find("Students", "StandardDivisionRollNoId", body.get("StudMapStdDivId"));
        if (student == null)
            return "\"No such student\"";
        copy(student, body, "FirstName", "FirstName", "MiddleName", "MiddleName", "LastName", "LastName",
                "Gender", "Gender", "MobileNo", "PrimaryNumber", "EmergencyNumber", "EmergencyNumber",
                "BloodGroup", "BloodGroup", "DOB", "DateOfBirth", "EmailId", "EmailId",
                "ResidentialAddress", "ResidentialAddress", "AadharNumber", "AadharNumber");
        return Backend.SUCCESS;
    }

    private static Object changePicture(Backend.Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> student = Backend.find("Students", "StudentId", body.get("StudentRegId"));
        if (student == null || Backend.find("ProfilePics", "Name", body.get("Path")) == null)
            return "\"No such student or picture\"";
        student.put("ProfilePic", body.get("Path"));
        return Backend.SUCCESS;
    }

    private static Object studentProfile(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        Map<String, Object> student = Backend.find("Students", "StudentId", request.q("StudentRegId"));
        if (student != null)
            reply.add(Backend.obj("StudentName", AccountApi.name(student), "FirstName", student.get("FirstName"),
                    "MiddleName", student.get("MiddleName"), "LastName", student.get("LastName"),
                    "RollNo", student.get("RollNo"), "BirthDate", student.get("DOB"), "Gender", student.get("Gender"),
                    "FatherMobileNo", student.get("MobileNo"), "Address", student.get("ResidentialAddress"),
                    "ProfilePic", student.get("ProfilePic"), "EmergencyContactNumber", student.get("EmergencyNumber"),
                    "BloodGroup", student.get("BloodGroup"), "EmailId", student.get("EmailId"),
                    "AadharNumber", student.get("AadharNumber")));
        return reply;
    }

    private static Object updateStudentInfo(Backend.Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> student = Backend.find("Students", "StandardDivisionRollNoId", body.get("StudMapStdDivId"));
        if (student == null)
            return "\"No such student\"";
        copy(student, body, "FirstName", "FirstName", "MiddleName", "MiddleName", "LastName", "LastName", "RollNo", "RollNo");
        return Backend.SUCCESS;
    }

    private static Object teacherProfile(Backend.Request request) {
        Map<String, Object> teacher = Backend.find("Teachers", "TeacherId", request.q("tchrId"));
        if (teacher == null)
            return Backend.obj("Message", "No such teacher");
        List<Object> profile = new ArrayList<>();
        profile.add(Backend.obj("FirstName", teacher.get("FirstName"), "MiddleName", teacher.get("MiddleName"),
                "LastName", teacher.get("LastName"), "Gender", teacher.get("Gender"),
                "Qualification", teacher.get("Qualification"), "Exprience", teacher.get("Experience"),
                "MobileNo", teacher.get("MobileNo"), "BirthDate", teacher.get("BirthDate"),
                "EmailId", teacher.get("EmailId"), "ResidentialAddress", teacher.get("ResidentialAddress")));
        return Backend.obj("TeacherProfile", profile);
    }

    /** The mobile number is also the teacher's login, so the user row follows it. */
    private static Object updateTeacher(Backend.Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> teacher = Backend.find("Teachers", "TeacherId", body.get("Teacher_RegId"));
        if (teacher == null)
            return "\"No such teacher\"";
        Map<String, Object> user = Backend.find("Users", "MobileNo", teacher.get("MobileNo"));
        copy(user, body, "MobileNo", "MobileNumber", "UserName", "MobileNumber");
        copy(teacher, body, "FirstName", "FirstName", "MiddleName", "MiddleName", "LastName", "LastName",
                "Gender", "Gender", "Qualification", "Qualification", "Experience", "YearOfExperience",
                "MobileNo", "MobileNumber", "BirthDate", "DateOfBirth", "EmailId", "EmailId",
                "ResidentialAddress", "ResidentialAddress");
        teacher.put("TeacherName", AccountApi.name(teacher));
        return Backend.SUCCESS;
    }

    private static String fileName(Backend.Request request) throws Exception {
        return URLDecoder.decode(request.path.substring(PICTURES.length()), "UTF-8");
    }

    private static Object storePicture(Backend.Request request) throws Exception {
        String name = fileName(request);
        deletePicture(request);
        Backend.table("ProfilePics").add(Backend.obj("Name", name,
                "Data", Base64.getEncoder().encodeToString(request.body.getBytes(StandardCharsets.ISO_8859_1))));
        return "";
    }

    private static Object picture(Backend.Request request) throws Exception {
        Map<String, Object> file = Backend.find("ProfilePics", "Name", fileName(request));
        if (file == null)
            throw new FileNotFoundException(request.path);
        return Base64.getDecoder().decode((String) file.get("Data"));
    }

    private static Object deletePicture(Backend.Request request) throws Exception {
        String name = fileName(request);
        Backend.table("ProfilePics").removeIf(file -> name.equals(file.get("Name")));
        return "";
    }
}
