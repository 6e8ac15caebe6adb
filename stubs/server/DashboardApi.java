import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the home pages and their tiles. The app version the school
 * requires (the update prompt), the school's details, the photo albums with their images under
 * /Uploads/Gallery/ (table GalleryImages, Base64), and the PT-connect messages a child's parent
 * receives.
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
        for (String role : new String[]{"parent", "teacher"}) {
            Backend.get("/api/" + role + "/Account/GetSchoolInfo", request -> schoolInfo());
            Backend.get("/api/" + role + "/Account/GetGallery", request -> albums(classes(request), null));
        }
        Backend.get(GALLERY, DashboardApi::image);
        Backend.get("/api/parent/PTConnect/GetParentMessage", DashboardApi::parentMessages);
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
        Map<String, Object> student = Backend.find("Students", "StandardDivisionRollNoId", request.q("stadDivRollNoId"));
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
        Object stdDivId = Backend.find("Students", "StandardDivisionRollNoId", child).get("StandardDivId");
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> row : Backend.table("PtMessages"))
            if (((List<Object>) row.get("Classes")).contains(stdDivId))
                messages.add(AcademicsApi.received(row, ((List<Object>) row.get("SeenBy")).contains(child)));
        return messages;
    }
}
