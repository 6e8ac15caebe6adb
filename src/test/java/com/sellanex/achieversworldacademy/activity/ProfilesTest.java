/*
 * Logs in a parent or a teacher and opens a profile page, either from the menu or from a student
 * row, then drives its editor and the photo pick and crop. The home field keeps the controller
 * that openFromMenu built, so save can pause, stop, restart and resume that page after an edit.
 * Saved values are checked on screen and in the tables read by row, which returns a table's first
 * matching record. Native graphics mode lets decoded pictures report their real pixel sizes.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.fragments.TeacherDashboardTest;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * The profiles: the parent's child profile (with its editor and the photo change), the teacher's
 * own profile and its editor, and a student's profile opened from a student row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilesTest {

    /**
     * Set by openFromMenu and passed to save by the parent and teacher edit tests; the student-row
     * tests pass their own controller instead.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() {
        StandIn.reset();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Logs in, opens the home and picks the menu item. */
    private Activity openFromMenu(String number, Class<? extends Activity> host, int item) {
        // setup runs create, start and resume before StandIn.loaded and the menu pick.
        home = Robolectric.buildActivity(host, LoginTest.login(number, "1234")).setup();
        StandIn.loaded();
        StandIn.menu(home.get(), item);
        return home.get();
    }

    private Activity parentProfile() {
        Activity screen = openFromMenu("9800000001", MainActivityParent.class, R.id.menu_profile);
        // A non-empty roll number is taken as the sign that the child's data has arrived.
        StandIn.waitFor(() -> text(screen, R.id.roll_no).length() > 0);
        return screen;
    }

    private Activity teacherProfile() {
        Activity screen = openFromMenu("9800000011", MainActivityTeacher.class, R.id.menu_my_profile);
        StandIn.waitFor(() -> text(screen, R.id.qualification_tv).length() > 0);
        return screen;
    }

    /** Taps the page's edit icon and opens the editor it starts, loaded. */
    private <T extends Activity> T editor(Activity screen, Class<T> cls, int loaded) {
        screen.findViewById(R.id.edit_icon).performClick();
        Intent intent = StandIn.opened(screen);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T editor = Robolectric.buildActivity(cls, intent).setup().get();
        // The loaded view's non-empty text marks the editor's data as filled in, for example
        // mobileno_tv for the child's editor.
        StandIn.waitFor(() -> text(editor, loaded).length() > 0);
        return editor;
    }

    /** Saves the editor and comes back to the page, which loads again. */
    private void save(Activity editor, ActivityController<? extends Activity> page) {
        editor.findViewById(R.id.checkmark).performClick();
        StandIn.waitFor(() -> "Profile Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // One second of main-looper time runs so that any finish posted with a delay has happened
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(editor.isFinishing());
        // The cycle passes through restart and resume, where the page is expected to load its data
        // again.
        page.pause().stop().restart().resume();
    }

    /** Opens the profile that a student row started, loaded. */
    private static ActivityController<StudentProfile> profile(Intent row) {
        ActivityController<StudentProfile> profile = Robolectric.buildActivity(StudentProfile.class, row).setup();
        StandIn.waitFor(() -> text(profile.get(), R.id.birth_date_tv).length() > 0);
        return profile;
    }

    /** Kabir Rao's profile, opened by his class teacher from the PT connect page's students. */
    private static ActivityController<StudentProfile> studentRow() {
        MainActivityTeacher home = TeacherDashboardTest.home("9800000011");
        home.findViewById(R.id.message_stats_ll).performClick();
        ListView students = home.findViewById(R.id.list_lv);
        StandIn.waitFor(() -> students.getAdapter() != null);
        // Position 1 is the list's second student, and the tap starts that student's profile from
        // the home activity.
        students.performItemClick(null, 1, 1);
        return profile(StandIn.opened(home));
    }

    /**
     * Returns the first record whose field equals value, or null when none does; some tests rely
     * on that null to show a record is absent.
     */
    private static JSONObject row(String table, String field, String value) throws Exception {
        JSONArray rows = new JSONArray(StandIn.fetch("/stub/data?table=" + table));
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).optString(field).equals(value))
                return rows.getJSONObject(i);
        return null;
    }

    @Test
    public void aParentSeesTheChildsProfileFromTheMenu() {
        Activity screen = parentProfile();
        assertEquals("Profile", text(screen, R.id.toolbar_title));
        assertEquals("Aarav Sharma", text(screen, R.id.student_name_tv));
        assertEquals(" 5th A", text(screen, R.id.class_name));
        assertEquals("1", text(screen, R.id.roll_no));
        assertEquals("9800000001", text(screen, R.id.contact_no));
        assertEquals("O +", text(screen, R.id.blood_group));
        assertEquals(" 12 Lake View Road\nPune\nMaharashtra\nIndia", text(screen, R.id.address));
        // Six seconds of looper time run before the circular bar is read, so a progress set after
        // a delay has settled. The delta of 0 requires the exact value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(90, ((CircularProgressBar) screen.findViewById(R.id.CircularProgressbar2)).getProgress(), 0);
    }

    @Test
    public void aParentEditsTheChildsProfileAndSeesItOnReturn() throws Exception {
        Activity screen = parentProfile();
        UpdateMyProfile editor = editor(screen, UpdateMyProfile.class, R.id.mobileno_tv);
        assertEquals("Aarav", text(editor, R.id.firstname_tv));
        assertEquals("sharma.family@mail.example", text(editor, R.id.emailid_tv));
        editor.findViewById(R.id.bloodgrp_tv).performClick();
        // Item 2 of the blood group list is the one the page later shows as A +.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        type(editor, R.id.emailid_tv, "aarav.s@yahoo.co.in");
        type(editor, R.id.address_tv, "12-B Lake View Road");
        save(editor, home);

        StandIn.waitFor(() -> text(screen, R.id.blood_group).equals("A +"));
        assertEquals(" 12-B Lake View Road\nPune\nMaharashtra\nIndia", text(screen, R.id.address));
        // The email is also checked in the Students table, so the edit must reach the stored
        // record and not only the screen.
        assertEquals("aarav.s@yahoo.co.in", row("Students", "StudentId", "501").getString("EmailId"));
    }

    /** Picks a picture from the gallery as the profile page's photo and crops it; the crop's result. */
    private static Intent changePhoto(Activity screen, View page) throws Exception {
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        // A real 60 by 40 JPEG is written to the app's cache as the gallery result. Its non-square
        // shape lets the tests see the crop change the size.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // The permission is granted up front so the gallery path does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        page.findViewById(R.id.imageView_round).performClick();
        // Item 1 of the photo source dialog is the gallery choice, which the ACTION_PICK check
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The pick result comes back against the same intent the screen started, with the
        // picture's file URI as data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The gallery result makes the screen start the cropper; that intent is used to build
        // CropImageActivity.
        Intent crop = StandIn.opened(screen);
        // The click below goes to the second child of the cropper's first content view, which the
        // test uses to finish the crop with a result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The cropper's result code and intent are handed back against the crop intent, as the
        // screen would receive them from the system.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        return cropped;
    }

    private static View page(Activity screen) {
        // The profile page is the first fragment of the parent home, and its view is where the
        // page's own image view is found.
        return ((MainActivityParent) screen).getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void aParentChangesThePhotoFromTheGallery() throws Exception {
        Activity screen = parentProfile();
        View page = page(screen);
        Intent cropped = changePhoto(screen, page);
        StandIn.waitFor(() -> "Profile picture updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The uploaded file's name is the cropped URI's last path segment. The Students table, the
        // ParentDetails list and the local database must all hold that name.
        String name = cropped.getData().getLastPathSegment();
        // Under native graphics the drawable reports real pixels. The 60 by 40 source comes back
        // 40 wide, a square of the shorter side.
        assertEquals(40, ((ImageView) page.findViewById(R.id.imageView_round)).getDrawable().getIntrinsicWidth());
        assertEquals(40, ((ImageView) screen.findViewById(R.id.imageView_round)).getDrawable().getIntrinsicWidth());
        // The served upload is read back over its URL and must also be 40 by 40.
        BufferedImage served = ImageIO.read(new URL("http://school.example/Uploads/ProfilePic/" + name));
        assertEquals(40, served.getWidth());
        assertEquals(40, served.getHeight());
        assertEquals(name, row("Students", "StudentId", "501").getString("ProfilePic"));
        assertEquals(null, row("ProfilePics", "Name", "501.png"));
        assertEquals(name, ParentDetails.getChildDatas().get(0).getProfile_pic());
        assertEquals(name, new DbHandler(screen).getMyChildrens().get(0).getProfile_pic());
    }

    @Test
    public void aPhotoTheServerRefusesClosesTheLoadingDialog() throws Exception {
        Activity screen = parentProfile();
        // the school's server no longer holds the child
        StandIn.post("/stub/data?table=Students", "[]");
        changePhoto(screen, page(screen));
        // The dialog that is latest after the crop is taken as the upload's loader. The test needs
        // both the no-internet toast and that dialog closed.
        Dialog loader = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> screen.getString(R.string.no_working_internet_msg).equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> !loader.isShowing());
    }

    @Test
    public void aTeacherSeesTheOwnProfileFromTheMenu() {
        Activity screen = teacherProfile();
        assertEquals("Profile", text(screen, R.id.toolbar_title));
        assertEquals("Meera Iyer", text(screen, R.id.name_tv));
        assertEquals("Female", text(screen, R.id.gender_tv));
        assertEquals("M.Sc. Mathematics", text(screen, R.id.qualification_tv));
        assertEquals("8", text(screen, R.id.experience_tv));
        assertEquals("9800000011", text(screen, R.id.mobile_no_tv));
        assertEquals("1985-07-14", text(screen, R.id.birth_date_tv));
        assertEquals("meera.iyer@school.example", text(screen, R.id.email_tv));
        assertEquals("7 Temple Road, Pune", text(screen, R.id.address_tv));
    }

    @Test
    public void aTeacherEditsTheOwnProfileAndSeesItOnReturn() {
        Activity screen = teacherProfile();
        UpdateTeacherProfile editor = editor(screen, UpdateTeacherProfile.class, R.id.firstname_tv);
        assertEquals("1985-07-14", text(editor, R.id.birthdate_tv));
        type(editor, R.id.qualification_tv, "Ph.D. Mathematics");
        type(editor, R.id.experience_tv, "9");
        type(editor, R.id.emailid_tv, "meera@mail.school.example");
        save(editor, home);

        StandIn.waitFor(() -> text(screen, R.id.qualification_tv).equals("Ph.D. Mathematics"));
        assertEquals("9", text(screen, R.id.experience_tv));
        assertEquals("meera@mail.school.example", text(screen, R.id.email_tv));
    }

    @Test
    public void aTeacherSeesAndEditsAStudentFromAStudentRow() throws Exception {
        ActivityController<StudentProfile> profile = studentRow();
        StudentProfile screen = profile.get();
        assertEquals("Kabir Rao", text(screen, R.id.toolbar_title));
        assertEquals("2014-08-03", text(screen, R.id.birth_date_tv));
        assertEquals("Male", text(screen, R.id.gender_tv));
        assertEquals("9800000002", text(screen, R.id.mobile_no_tv));
        assertEquals("4 Hill Street", text(screen, R.id.address_tv));

        UpdateStudentProfile editor = editor(screen, UpdateStudentProfile.class, R.id.rollno_tv);
        assertEquals("Kabir", text(editor, R.id.firstname_tv));
        assertEquals("2", text(editor, R.id.rollno_tv));
        type(editor, R.id.middlename_tv, "Dev");
        type(editor, R.id.rollno_tv, "5");
        save(editor, profile);

        // The name now has three parts, showing the profile reloaded the saved middle name.
        StandIn.waitFor(() -> text(screen, R.id.student_name_tv).equals("Kabir Dev Rao"));
        assertEquals("Dev 5", row("Students", "StudentId", "503").getString("MiddleName") + " " + row("Students", "StudentId", "503").getString("RollNo"));
        screen.findViewById(R.id.edit_icon).performClick();
        // The edit icon's new intent carries the saved roll number, so the page passes its
        // reloaded values rather than those it was opened with.
        assertEquals("5", StandIn.opened(screen).getStringExtra("Roll_No"));
    }

    @Test
    public void thePrincipalSeesAStudentWithoutTheEditIcon() {
        ClassDetail detail = Robolectric.buildActivity(ClassDetail.class,
                ClassDetailTest.openRow(ClassDetailTest.principalPage(R.id.menu_class_details), "5th A")).setup().get();
        // Position 1 of the principal's class detail is the same student the teacher's row opens,
        // as the name check shows.
        StudentProfile screen = profile(ClassDetailTest.studentRow(detail, 1)).get();
        assertEquals("Kabir Rao", text(screen, R.id.student_name_tv));
        // GONE rather than INVISIBLE: the principal's profile leaves no room for an edit entry at
        // all.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_icon).getVisibility());
    }

    @Test
    public void aStudentsProfileTurnedWhileLoadingClosesItsLoadingDialog() {
        ClassDetail detail = Robolectric.buildActivity(ClassDetail.class,
                ClassDetailTest.openRow(ClassDetailTest.principalPage(R.id.menu_class_details), "5th A")).setup().get();
        Intent row = ClassDetailTest.studentRow(detail, 1);
        // A slow reply: the profile is still loading when the screen turns.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ActivityController<StudentProfile> profile = Robolectric.buildActivity(StudentProfile.class, row).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate destroys this instance and builds a new one, and by then the old instance's
        // loading dialog must be closed.
        profile.recreate();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aLastNameWithNullInsideItReachesTheStudentsEditor() throws Exception {
        JSONArray students = new JSONArray(StandIn.fetch("/stub/data?table=Students"));
        // The new last name contains the letters null in its middle, and the editor must show it
        // whole.
        for (int i = 0; i < students.length(); i++)
            if (students.getJSONObject(i).getString("StudentId").equals("503"))
                students.getJSONObject(i).put("LastName", "Kannullil");
        StandIn.post("/stub/data?table=Students", students.toString());
        UpdateStudentProfile editor = editor(studentRow().get(), UpdateStudentProfile.class, R.id.rollno_tv);
        assertEquals("Kannullil", text(editor, R.id.lastname_tv));
    }

    @Test
    public void theChildsEditorSendsNothingWithAMalformedEmailOrAShortMobile() throws Exception {
        UpdateMyProfile child = editor(parentProfile(), UpdateMyProfile.class, R.id.mobileno_tv);
        // The address lacks a dot after the at sign and is refused; the mobile check is reached
        // only once the email passes.
        type(child, R.id.emailid_tv, "aarav@mail");
        child.findViewById(R.id.checkmark).performClick();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        type(child, R.id.emailid_tv, "aarav@mail.example");
        type(child, R.id.mobileno_tv, "98000");
        child.findViewById(R.id.checkmark).performClick();
        assertEquals("Not Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        // A second of looper time lets any delayed finish happen, yet the editor stays open and
        // the stored email is unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(child.isFinishing());
        assertEquals("sharma.family@mail.example", row("Students", "StudentId", "501").getString("EmailId"));
    }

    @Test
    public void theTeachersEditorRefusesAFutureBirthDate() {
        UpdateTeacherProfile own = editor(teacherProfile(), UpdateTeacherProfile.class, R.id.firstname_tv);
        own.findViewById(R.id.birthdate_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of next year is in the future on whatever day the test runs.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the picker's callback before the toast and the field are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't select the future dates", ShadowToast.getTextOfLatestToast());
        assertEquals("1985-07-14", text(own, R.id.birthdate_tv));
    }

    @Test
    public void theStudentsEditorSendsNothingWithoutARollNumber() throws Exception {
        UpdateStudentProfile student = editor(studentRow().get(), UpdateStudentProfile.class, R.id.rollno_tv);
        type(student, R.id.rollno_tv, "");
        student.findViewById(R.id.checkmark).performClick();
        assertEquals("Please Provide Roll No", ShadowToast.getTextOfLatestToast());
        // As with the child's editor, a second of looper time passes, the editor stays open, and
        // the stored roll number keeps its earlier value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(student.isFinishing());
        assertEquals("2", row("Students", "StudentId", "503").getString("RollNo"));
    }
}
