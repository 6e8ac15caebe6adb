import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the notices each role sees (a notice goes to its Classes) and who
 * saw them (SeenBy holds students' StandardDivisionRollNoIds, TeachersSeen teachers' ids), the
 * principal's parent-teacher messages and who saw them, and the devices' push tokens, which
 * RegisterToken adds to Tokens and DeregisterToken removes.
 */
final class NoticesApi {

    static void register() {
        Backend.get("/api/parent/Calendar/GetNoticeSubject", NoticesApi::parentNotices);
        Backend.get("/api/teacher/Calendar/GetNoticeSubject", NoticesApi::teacherNotices);
        Backend.get("/api/principal/Events/GetNoticeSubjectNew", NoticesApi::principalNotices);
        Backend.get("/api/principal/Notice/GetNoticeTeacherViewsByPrincipal",
                request -> teacherViews(Backend.find("Notices", "NoticeId", request.q("nid"))));
        Backend.get("/api/principal/PTMessage/GetPtMessages", NoticesApi::ptMessages);
        Backend.get("/api/principal/PTMessage/GetStudentViews", NoticesApi::studentViews);
        Backend.get("/api/principal/PTMessage/GetptmessageTeacherViewsByPrincipal",
                request -> teacherViews(ptMessage(request.q("pid"), request.q("groupid"))));
        Backend.post("/api/teacher/Account/RegisterToken", NoticesApi::registerToken);
        Backend.post("/api/teacher/Account/DeregisterToken", NoticesApi::deregisterToken);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> row, String field) {
        return (List<Object>) row.get(field);
    }

    /** Whether the teacher is the class teacher of the class or has lectures in it. */
    private static boolean teaches(Map<String, Object> teacher, Object stdDivId) {
        if (list(teacher, "ClassTeacherOf").contains(stdDivId))
            return true;
        for (Map<String, Object> lecture : Backend.all("TimeTable", "TeacherId", teacher.get("TeacherId")))
            if (lecture.get("StandardDivId").equals(stdDivId))
                return true;
        return false;
    }

    private static List<Object> images(Map<String, Object> notice, String key) {
        List<Object> images = new ArrayList<>();
        for (Object image : list(notice, "Images"))
            images.add(Backend.obj(key, image));
        return images;
    }

    /** The students of a class, each with whether they saw the notice or message. */
    private static List<Object> students(Map<String, Object> row, Object stdDivId) {
        List<Object> students = new ArrayList<>();
        for (Map<String, Object> student : Backend.all("Students", "StandardDivId", stdDivId))
            students.add(Backend.obj("Student_Mapping_StandardDivisionRollNoId", student.get("StandardDivisionRollNoId"),
                    "StudentName", AccountApi.name(student), "RollNo", student.get("RollNo"),
                    "Acknowledge", list(row, "SeenBy").contains(student.get("StandardDivisionRollNoId"))));
        return students;
    }

    /** A notice as the teacher's and the principal's lists carry it. */
    private static Map<String, Object> notice(Map<String, Object> notice) {
        return Backend.obj("CreateDate", notice.get("CreateDate"), "NoticeDescription", notice.get("Description"),
                "NoticeRef", notice.get("Ref"), "NoticeSubject", notice.get("Subject"), "NoticeDate", notice.get("Date"),
                "SenderName", notice.get("Sender"), "RoleName", notice.get("SenderRole"), "NoticeImages", images(notice, "ImageName"));
    }

    private static Object parentNotices(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        for (Map<String, Object> notice : Backend.table("Notices"))
            if (list(notice, "Classes").contains(request.q("StdDivId")))
                reply.add(Backend.obj("NoticeId", notice.get("NoticeId"), "Ack", list(notice, "SeenBy").contains(request.q("StdDivRollId")),
                        "Desc", notice.get("Description"), "Ref", notice.get("Ref"), "Subject", notice.get("Subject"),
                        "Date", notice.get("Date"), "Sender", notice.get("Sender"), "Role", notice.get("SenderRole"),
                        "Images", images(notice, "Image")));
        return reply;
    }

    /** The notices of the classes the teacher teaches, with those classes' students. */
    private static Object teacherNotices(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        Map<String, Object> teacher = Backend.find("Teachers", "TeacherId", request.q("tchrId"));
        for (Map<String, Object> notice : teacher == null ? new ArrayList<Map<String, Object>>() : Backend.table("Notices")) {
            List<Object> students = null;
            for (Object stdDivId : list(notice, "Classes"))
                if (teaches(teacher, stdDivId)) {
                    students = students == null ? new ArrayList<>() : students;
                    students.addAll(students(notice, stdDivId));
                }
            if (students == null)
                continue;
            Map<String, Object> row = notice(notice);
            row.put("TeacherAck", list(notice, "TeachersSeen").contains(teacher.get("TeacherId")));
            row.put("SchoolNoticeBoardId", notice.get("NoticeId"));
            row.put("Ack", students);
            reply.add(row);
        }
        return reply;
    }

    /** Every notice, class by class with its students and teachers. */
    private static Object principalNotices(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        if (Backend.find("Principals", "PrincipalId", request.q("staffId")) == null)
            return reply;
        for (Map<String, Object> notice : Backend.table("Notices")) {
            List<Object> classes = new ArrayList<>();
            for (Object stdDivId : list(notice, "Classes")) {
                List<Object> teachers = new ArrayList<>();
                for (Map<String, Object> teacher : Backend.table("Teachers"))
                    if (teaches(teacher, stdDivId))
                        teachers.add(Backend.obj("Teacher_RegistrationId", teacher.get("TeacherId"), "TeacherName", teacher.get("TeacherName"),
                                "Acknowledge", list(notice, "TeachersSeen").contains(teacher.get("TeacherId"))));
                classes.add(Backend.obj("StandardDivision", AcademicsApi.className(stdDivId), "Parents", students(notice, stdDivId), "Teachers", teachers));
            }
            Map<String, Object> row = notice(notice);
            row.put("School_NoticeBoardId", notice.get("NoticeId"));
            row.put("StandardDivision", classes);
            reply.add(row);
        }
        return reply;
    }

    /** The teachers of a notice's or message's classes, each with whether they saw it. */
    private static Object teacherViews(Map<String, Object> row) {
        List<Object> reply = new ArrayList<>();
        for (Map<String, Object> teacher : row == null ? new ArrayList<Map<String, Object>>() : Backend.table("Teachers"))
            for (Object stdDivId : list(row, "Classes"))
                if (teaches(teacher, stdDivId)) {
                    reply.add(Backend.obj("TeacherName", teacher.get("TeacherName"),
                            "Ack", String.valueOf(list(row, "TeachersSeen").contains(teacher.get("TeacherId")))));
                    break;
                }
        return reply;
    }

    /** A message by id, or null when the group is neither "0" (any) nor the message's. */
    private static Map<String, Object> ptMessage(String pid, String groupId) {
        Map<String, Object> message = Backend.find("PtMessages", "MessageId", pid);
        return message != null && (groupId.equals("0") || groupId.equals(message.get("GroupId"))) ? message : null;
    }

    private static Object ptMessages(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        for (Map<String, Object> message : Backend.all("PtMessages", "SenderId", request.q("staffId"))) {
            List<Object> classes = new ArrayList<>();
            for (Object stdDivId : list(message, "Classes"))
                classes.add(Backend.obj("StandardDivision", AcademicsApi.className(stdDivId), "StandardDivId", stdDivId));
            reply.add(Backend.obj("PtMessageId", message.get("MessageId"), "GroupId", message.get("GroupId"),
                    "Subject", message.get("Subject"), "Date", message.get("Date"), "StandardDivision", classes));
        }
        return reply;
    }

    /** The students of a message's classes (stdDivID "0": all of them), each with whether they saw it. */
    private static Object studentViews(Backend.Request request) {
        List<Object> reply = new ArrayList<>();
        Map<String, Object> message = ptMessage(request.q("pid"), request.q("groupId"));
        for (Object stdDivId : message == null ? new ArrayList<Object>() : list(message, "Classes"))
            if (request.q("stdDivID").equals("0") || request.q("stdDivID").equals(stdDivId))
                for (Map<String, Object> student : Backend.all("Students", "StandardDivId", stdDivId)) {
                    String seen = String.valueOf(list(message, "SeenBy").contains(student.get("StandardDivisionRollNoId")));
                    reply.add(Backend.obj("StudentName", AccountApi.name(student), "Acknowledge", seen,
                            "StandardName", AcademicsApi.className(stdDivId), "Ack", seen));
                }
        return reply;
    }

    private static Object registerToken(Backend.Request request) {
        Map<String, Object> body = request.json();
        Object token = body.get("GCM_Token");
        if (Backend.find("Users", "UserName", body.get("UserName")) == null || token == null || token.equals(""))
            return "\"Failed\"";
        Backend.table("Tokens").remove(Backend.find("Tokens", "GCM_Token", token));
        Backend.table("Tokens").add(Backend.obj("UserName", body.get("UserName"), "GCM_Token", token, "AndroidUser", body.get("AndroidUser")));
        return Backend.SUCCESS;
    }

    private static Object deregisterToken(Backend.Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> row = Backend.find("Tokens", "GCM_Token", body.get("GCM_Token"));
        if (row == null || !row.get("UserName").equals(body.get("UserName")))
            return "\"Not registered\"";
        Backend.table("Tokens").remove(row);
        return Backend.SUCCESS;
    }
}
