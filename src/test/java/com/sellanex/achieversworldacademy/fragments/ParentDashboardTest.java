/*
 * Exercises the parent's home page end to end under Robolectric, starting from a login as the
 * parent of two children. openHome builds MainActivityParent, stores it in the home field and
 * waits for the dashboard, so every test calls it before text or tile read any view. tile clicks a
 * dashboard view and returns the page shown in the pager, and pickMonth then drives that page's
 * month dialog. StandIn.reset runs before each test, and some tests call StandIn.fetch or
 * StandIn.post before openHome to change what the activity loads. Dialogs, toasts and started
 * intents are read back through Robolectric shadows.
 */
package com.sellanex.achieversworldacademy.fragments;

import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.activity.LoginTest;
import com.sellanex.achieversworldacademy.activity.MainActivityParent;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * The parent's home page: the selected child's dashboard for today and for a picked date, its
 * tiles, the photo change, and the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParentDashboardTest {

    /**
     * Set only by openHome; text, tile and every assertion read views from it, so each test must
     * call openHome first.
     */
    private MainActivityParent home;

    @Before
    public void setUp() {
        StandIn.reset();
    }

    private String text(int id) {
        // Throws a ClassCastException or NullPointerException if the id is not a TextView on the
        // current screen, which makes a wrong page fail loudly.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Logs in as the parent of Aarav and Diya and waits for the dashboard, counters included. */
    private void openHome() {
        home = Robolectric.buildActivity(MainActivityParent.class, LoginTest.login("9800000001", "1234")).setup().get();
        // An empty attendance status means the dashboard's data has not arrived yet.
        StandIn.waitFor(() -> text(R.id.attendance_status).length() > 0);
        // Advances the main looper's clock by two seconds so that tasks posted with a delay also
        // run before the counters are asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the dashboard's tile and returns the page it opens, loaded. */
    private View tile(int id, String title) {
        home.findViewById(id).performClick();
        // Both halves are checked because the list view exists before its adapter is set, and the
        // rows are only readable once the adapter is there.
        StandIn.waitFor(() -> home.findViewById(R.id.tile_rcv) != null && ((RecyclerView) home.findViewById(R.id.tile_rcv)).getAdapter() != null);
        assertEquals(title, text(R.id.toolbar_title));
        // The pager's first child is taken as the opened page, so later lookups stay inside that
        // page.
        return ((ViewGroup) home.findViewById(R.id.pager)).getChildAt(0);
    }

    /** Picks the month on a monthly page and waits for that many rows. */
    private static void pickMonth(View page, int month, int rows) {
        page.findViewById(R.id.month_tv).performClick();
        ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv);
        // Months are 1-based for callers but list positions are 0-based, so month 3 clicks
        // position 2.
        months.performItemClick(null, month - 1, month - 1);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.tile_rcv);
        // The caller supplies the expected row count, which doubles as the signal that the month's
        // rows have loaded.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void theDashboardShowsTheChildForToday() {
        openHome();
        Date today = new Date();
        assertEquals("Dashboard", text(R.id.toolbar_title));
        // The toolbar uses the "dd LLL yyyy" pattern, so any day reads as two digits, a short
        // month and a four-digit year.
        assertEquals(new SimpleDateFormat("dd LLL yyyy").format(today), text(R.id.toolbar_date));
        assertTrue(StandIn.dateShown(home));
        assertEquals("ACHIEVERS WORLD ACADEMY", text(R.id.school_name));
        assertEquals("Aarav Sharma 5th A 1", text(R.id.student_name_tv) + " " + text(R.id.class_name) + " " + text(R.id.rollno_name));
        // Nothing is marked for the current day in the data loaded here, so the status reads NOT
        // MARKED.
        assertEquals("Aarav is NOT MARKED", text(R.id.student_name) + " " + text(R.id.is_tv) + " " + text(R.id.attendance_status));
        assertEquals(new SimpleDateFormat("LLL ''yy").format(today) + " Trend", text(R.id.month_name));
        // With no attendance, homework, remarks or messages this month, every counter shows zero.
        assertEquals("0% 0% 0 0 0", text(R.id.present_per) + " " + text(R.id.absent_per) + " "
                + text(R.id.hw_count) + " " + text(R.id.remark_count) + " " + text(R.id.message_count));
        assertEquals("Annual Day", text(R.id.gallery_name));
        // The latest album shows one image in the flipper, while the album for the picked day in
        // the next test shows three.
        assertEquals(1, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getChildCount());
        // The two leading spaces are part of the shown text, so the comparison includes them.
        assertEquals("  90%", text(R.id.profile_percent));
    }

    @Test
    public void aPickedDateShowsThatDaysStatusMonthCountersAndAlbum() {
        openHome();
        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so index 2 is March, which the toolbar then shows as
        // Mar.
        picker.updateDate(2025, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The status only becomes Present once the picked day's data has replaced the current
        // day's.
        StandIn.waitFor(() -> text(R.id.attendance_status).equals("Present"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10 Mar 2025 | 10 Mar | Mar '25 Trend", text(R.id.toolbar_date) + " | " + text(R.id.date_tv) + " | " + text(R.id.month_name));
        // These match the month report's 10 days for March: 6 present, 2 absent, 1 late and 1 half
        // day give 60, 20, 10 and 10 percent.
        assertEquals("60% 20% 10% 10%", text(R.id.present_per) + " " + text(R.id.absent_per) + " " + text(R.id.late_per) + " " + text(R.id.halfday_per));
        assertEquals("2 2 1", text(R.id.hw_count) + " " + text(R.id.remark_count) + " " + text(R.id.message_count));
        assertEquals("Science Fair", text(R.id.gallery_name));
        assertEquals(3, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getChildCount());
    }

    @Test
    public void theSchoolNameOpensAboutSchoolAndBackReturnsToTheDashboard() {
        openHome();
        View page = tile(R.id.school_name, "About School");
        // Fields of a row are joined with " | ", so the first segment is the school name.
        assertEquals("Achievers World Academy", row(page, R.id.tile_rcv, 0).split(" \\| ")[0]);
        // The date picker is hidden on tile pages, and the back press brings it back.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.toolbar_date).getVisibility());
        home.onBackPressed();
        // After the back press the dashboard view is rebuilt, so the attendance view itself has to
        // exist again before its text can be read.
        StandIn.waitFor(() -> home.findViewById(R.id.attendance_status) != null && text(R.id.attendance_status).length() > 0);
        assertEquals("Dashboard", text(R.id.toolbar_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_date).getVisibility());
        assertTrue(StandIn.dateShown(home));
    }

    @Test
    public void theParentPicksTheSecondChildAndTheDashboardShowsThatChild() {
        openHome();
        // Index 1 selects the second child, and the whole dashboard then reloads for that child.
        StandIn.pickChild(home, 1);
        StandIn.waitFor(() -> text(R.id.attendance_status).length() > 0);
        assertEquals("Diya Sharma 6th A 3", text(R.id.student_name_tv) + " " + text(R.id.class_name) + " " + text(R.id.rollno_name));
        assertEquals("Diya", text(R.id.student_name));
        View page = tile(R.id.viewFlipper, "Gallery");
        // The second child's class has two albums, against three for the first child's class.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());
    }

    @Test
    public void theMonthCardOpensTheReportOfEachMonth() {
        openHome();
        View page = tile(R.id.month_attendance_ll, "My Report");
        // One row per month, in month order, each giving the four shares and the number of days
        // counted.
        assertEquals("February 2025 | Present 80.0%, Absent 20.0%, Late 0.0%, Half day 0.0% | 5 days", row(page, R.id.tile_rcv, 0));
        assertEquals("March 2025 | Present 60.0%, Absent 20.0%, Late 10.0%, Half day 10.0% | 10 days", row(page, R.id.tile_rcv, 1));
    }

    @Test
    public void theStatusCardOpensTheAttendanceOfAMonth() {
        // Called before openHome: without it, picking month 3 yields no rows, as
        // aMonthMeansThatMonthOfTheCurrentSchoolYear shows.
        StandIn.fetch("/stub/today?Date=2025-03-20");
        openHome();
        View page = tile(R.id.date_attendance_ll, "My Attendance");
        pickMonth(page, 3, 10);
        assertEquals("March", ((TextView) page.findViewById(R.id.month_tv)).getText().toString());
        // Rows 2 and 6 are the month's single late day and single half day, matching the 10 and 10
        // percent in the report.
        assertEquals("2025-03-05 |  | Late", row(page, R.id.tile_rcv, 2));
        assertEquals("2025-03-11 |  | Half Day", row(page, R.id.tile_rcv, 6));
    }

    @Test
    public void aMonthMeansThatMonthOfTheCurrentSchoolYear() {
        openHome();
        View page = tile(R.id.date_attendance_ll, "My Attendance");
        page.findViewById(R.id.month_tv).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv)).performItemClick(null, 2, 2);
        // A zero count cannot serve as a loaded signal, so this waits on StandIn.loaded instead of
        // a row count.
        StandIn.loaded();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());
    }

    @Test
    public void theHomeworkCounterOpensTheHomeworkOfAMonth() {
        StandIn.fetch("/stub/today?Date=2025-03-20");
        openHome();
        View page = tile(R.id.hw_stats_ll, "My Homework");
        pickMonth(page, 3, 2);
        // The trailing " | " is an empty last field of the row.
        assertEquals("Mathematics | 2025-03-05, Wednesday | Exercise 4.2, questions 1 to 10 | ", row(page, R.id.tile_rcv, 0));
        assertEquals("English | 2025-03-10, Monday | Read chapter 6 aloud | ", row(page, R.id.tile_rcv, 1));
    }

    @Test
    public void theRemarksCounterOpensTheRemarksOfAMonth() {
        StandIn.fetch("/stub/today?Date=2025-03-20");
        openHome();
        View page = tile(R.id.remarks_stats_ll, "My Remarks");
        pickMonth(page, 3, 2);
        assertEquals("Meera Iyer (Teacher) | 2025-03-05 | Did not bring the geometry box | ", row(page, R.id.tile_rcv, 0));
        assertEquals("Dr. Anjali Kapoor (Principal) | 2025-03-20 | Late to the Mathematics period | ", row(page, R.id.tile_rcv, 1));
    }

    @Test
    public void theMessagesCounterOpensTheMessagesToTheChildsClass() {
        openHome();
        View page = tile(R.id.message_stats_ll, "PT Connect");
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());
        // The second row carries the subject and body on two lines, an attachment name, and a Seen
        // marker on its own line.
        assertEquals("Meera Iyer (Teacher) | 2025-03-10, Monday | Parent meeting\nPT meeting on Saturday at 10 am"
                + " | schedule.pdf\nSeen", row(page, R.id.tile_rcv, 1));
    }

    @Test
    public void theGalleryOpensTheAlbumsOfTheChildsClass() {
        openHome();
        View page = tile(R.id.viewFlipper, "Gallery");
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());
        assertEquals("Science Fair | 2025-02-15", row(page, R.id.tile_rcv, 1));
        // Counts the image views bound for album row 1, three for that album.
        assertEquals(3, SharedTilesTest.images(page, 1));
    }

    @Test
    public void theChecklistShowsWhatTheProfileLacksAndARowOpensTheProfile() {
        openHome();
        home.findViewById(R.id.profile_info).performClick();
        ListView checklist = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.profile_info_list);
        // The checklist has 11 rows, and row 8 is the Aadhar number.
        assertEquals(11, checklist.getAdapter().getCount());
        View aadhar = checklist.getAdapter().getView(8, null, checklist);
        assertEquals("Aadhar Number", ((TextView) aadhar.findViewById(R.id.particular_data)).getText().toString());
        // An incomplete field is marked by the incomplete drawable set as the status view's
        // background.
        assertEquals(R.drawable.incomplete, shadowOf(aadhar.findViewById(R.id.particular_status).getBackground()).getCreatedFromResId());
        aadhar.performClick();
        // Clicking a checklist row opens the profile page; its roll number is filled only once the
        // profile has loaded.
        StandIn.waitFor(() -> home.findViewById(R.id.roll_no) != null && text(R.id.roll_no).length() > 0);
        assertEquals("Profile", text(R.id.toolbar_title));
    }

    @Test
    public void thePhotoTappedIsReplacedByTheCroppedPicture() throws Exception {
        openHome();
        File picked = new File(home.getCacheDir(), "picked.jpg");
        // Writes a real 60 by 40 JPEG so the gallery result points at a file that can actually be
        // decoded and cropped.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // The permission is granted before the photo is tapped, so the tap runs with the
        // permission already present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ViewGroup) home.findViewById(R.id.pager)).findViewById(R.id.imageView_round).performClick();
        // Item 1 of the chooser dialog leads to the gallery pick, whose started intent is read
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // Answers the gallery request as if the written file had been picked, which makes the
        // activity start the cropper.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = StandIn.opened(home);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Passes the cropper's result back to home under the crop intent, which starts the upload
        // that ends in the success toast.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        StandIn.waitFor(() -> "Profile picture updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        String name = shadowOf(cropper).getResultIntent().getData().getLastPathSegment();
        // The stored ProfilePic of the first Students row must equal the file name of the cropped
        // image.
        assertEquals(name, new JSONArray(StandIn.fetch("/stub/data?table=Students")).getJSONObject(0).getString("ProfilePic"));
    }

    /** How many times the update prompt was shown. */
    private static long prompts() {
        // Counts every dialog shown during the test that contains an update button, so a second
        // prompt at any time raises the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.update_btn) != null).count();
    }

    @Test
    public void theUpdatePromptAppearsOnceWhenTheSchoolRequiresANewerVersion() {
        // Sets the required version so the update check on login finds the installed version too
        // old.
        StandIn.fetch("/stub/version?RequiredVersion=1.0.1");
        openHome();
        // Waits until the count reaches exactly one rather than checking right after the login.
        StandIn.waitFor(() -> prompts() == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the app's store page with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.sellanex.achieversworldacademy", store.getDataString());

        // The login asks for one check: the dashboard shown again does not ask.
        home.findViewById(R.id.toolbar_refresh).performClick();
        StandIn.waitFor(() -> text(R.id.attendance_status).length() > 0);
        tile(R.id.viewFlipper, "Gallery");
        // Both the refresh and the tile reload the page, yet the count stays at one.
        assertEquals(1, prompts());
    }

    @Test
    public void theSameVersionIsNotPromptedAndAFutureDateIsRefused() {
        openHome();
        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date far in the future is refused, so the toolbar keeps the current day.
        picker.updateDate(2100, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't select the future dates", ShadowToast.getTextOfLatestToast());
        assertEquals(new SimpleDateFormat("dd LLL yyyy").format(new Date()), text(R.id.toolbar_date));
        // A tile's call runs after the update check's, so the check has answered by then.
        tile(R.id.viewFlipper, "Gallery");
        // Zero prompts here means the check answered without prompting, since the tile's call
        // comes after it.
        assertEquals(0, prompts());
    }
}
