/*
 * Drives the teacher's dashboard, the screens its tiles open, and the way the teacher's entries
 * show up on the parent's side. home logs a teacher in and settles; settle waits on StandIn.loaded
 * and then advances the main looper three seconds. text, rows and parentTile flatten views into
 * strings for single assertions, and parentHome logs the teacher out and the parent in within the
 * same test. Several tests change data through the teacher's screens and then check it in the
 * local database, in StandIn.fetch results and on the parent's dashboard.
 */
package com.sellanex.achieversworldacademy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.activity.Attendance;
import com.sellanex.achieversworldacademy.activity.ClassDetailTest;
import com.sellanex.achieversworldacademy.activity.LoginTest;
import com.sellanex.achieversworldacademy.activity.MainActivityParent;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;
import com.sellanex.achieversworldacademy.activity.PTCTeacherPastMsg;
import com.sellanex.achieversworldacademy.activity.PastRemarks;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.support.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;

/** The teacher's dashboard, MainActivityTeacher's home page, and the screens its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDashboardTest {

    /**
     * Formatted once when the class loads, in the yyyy-MM-dd form that the stored rows and the
     * list rows use.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** Logs the teacher in and returns the home once its dashboard has loaded and counted up. */
    public static MainActivityTeacher home(String number) {
        MainActivityTeacher home = Robolectric.buildActivity(MainActivityTeacher.class, LoginTest.login(number, "1234")).setup().get();
        // Without settling, the counters and the lecture card may still hold their initial values.
        settle();
        return home;
    }

    private static void settle() {
        StandIn.loaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(Activity screen, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids)
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) screen.findViewById(id)).getText().toString().trim());
        return texts.toString();
    }

    /** The rows of a list once its task filled it. */
    private static String rows(ListView list) {
        // The adapter is set by the screen's loading task, so counting rows before it is set would
        // fail.
        StandIn.waitFor(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(i > 0 ? " | " : "").append(list.getAdapter().getItem(i));
        return rows.toString();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list_lv);
    }

    /** Logs the teacher out and the parent of Aarav and Diya in; returns the home once its dashboard has loaded. */
    private static MainActivityParent parentHome(Activity teacherHome) {
        // The logout menu starts another activity, and StandIn.opened takes that intent before the
        // parent's login is built.
        StandIn.menu(teacherHome, R.id.menu_logout);
        StandIn.opened(teacherHome);
        MainActivityParent home = Robolectric.buildActivity(MainActivityParent.class, LoginTest.login("9800000001", "1234")).setup().get();
        // As in ParentDashboardTest, an empty status means the parent's dashboard has not loaded
        // yet.
        StandIn.waitFor(() -> text(home, R.id.attendance_status).length() > 0);
        settle();
        return home;
    }

    /** The rows of the parent's tile page (this month's), once loaded. */
    private static String parentTile(MainActivityParent home, int tile) {
        home.findViewById(tile).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.tile_rcv) != null && ((RecyclerView) home.findViewById(R.id.tile_rcv)).getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) home.findViewById(R.id.tile_rcv)).getAdapter().getItemCount(); i++)
            rows.append(ClassDetailTest.row(home.getWindow().getDecorView(), R.id.tile_rcv, i)).append("\n");
        return rows.toString();
    }

    /** Opens the tile's page and returns its list. */
    public static ListView tile(MainActivityTeacher home, int tile, String title) {
        home.findViewById(tile).performClick();
        // Only runs pending main-looper tasks, with no wait for loading; callers that need rows go
        // through rows, which does wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, text(home, R.id.toolbar_title));
        // Returns the list_lv view, which the homework, remarks, reports and PT Connect pages use
        // for their rows.
        return list(home);
    }

    @Test
    public void theDashboardShowsTodayAndAPickedDate() {
        MainActivityTeacher home = home("9800000011");
        assertEquals("ACHIEVERS WORLD ACADEMY|Meera Iyer|5th A", text(home, R.id.school_name, R.id.teacher_name_tv, R.id.class_name));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(home, R.id.weekday_tv));
        // Which lecture the card shows depends on the clock, so any of the three classes or the
        // end-of-day text is accepted.
        assertTrue(Arrays.asList("5th A", "6th A", "5th B", "School Day\nEnds").contains(text(home, R.id.current_lecture_class)));
        // Three students in the class and nothing recorded yet for the current day.
        assertEquals("3|0|0|0|0|0", text(home, R.id.student_count, R.id.total_present, R.id.total_absent, R.id.hw_count, R.id.remark_count, R.id.message_count));
        assertEquals("Annual Day", text(home, R.id.gallery_name));
        assertEquals(new SimpleDateFormat("dd LLL yyyy").format(new Date()), text(home, R.id.toolbar_date));
        assertTrue(StandIn.dateShown(home));

        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 2 is March, because DatePicker months are zero-based.
        picker.updateDate(2025, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("10 Mar 2025|Mar '25 Trend|10 Mar", text(home, R.id.toolbar_date, R.id.month_name, R.id.date_tv));
        assertEquals("58%|25%|8%|8%", text(home, R.id.present_per, R.id.absent_per, R.id.late_per, R.id.halfday_per));
        // On the picked day two of the three students were present and one absent.
        assertEquals("3|2|1|0|0", text(home, R.id.student_count, R.id.total_present, R.id.total_absent, R.id.total_late, R.id.total_halfday));
        assertEquals("1|1|0|Science Fair", text(home, R.id.hw_count, R.id.remark_count, R.id.message_count, R.id.gallery_name));
        assertEquals(3, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getChildCount());

        home.findViewById(R.id.toolbar_date).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date far in the future is refused with a toast.
        picker.updateDate(2100, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't select the future dates", ShadowToast.getTextOfLatestToast());
    }

    private static String lecture(String no, String stdDivId, LocalTime start, LocalTime end) {
        // LocalTime values truncated to minutes print as HH:mm, so start and end go into the JSON
        // in that form; Weekdays is "*".
        return "{\"TeacherId\": \"31\", \"LectureNo\": \"" + no + "\", \"Weekdays\": \"*\", \"StandardDivId\": \"" + stdDivId
                + "\", \"SubjectId\": \"1\", \"StartTime\": \"" + start + "\", \"EndTime\": \"" + end + "\"}";
    }

    @Test
    public void betweenTwoLecturesTheCardShowsTheNextOne() throws Exception {
        // The second lecture starts two minutes from now, within the same day.
        while (LocalTime.now().isBefore(LocalTime.of(0, 2)) || LocalTime.now().isAfter(LocalTime.of(23, 56)))
            Thread.sleep(1000);
        LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
        StandIn.post("/stub/data?table=TimeTable", "[" + lecture("1", "11", LocalTime.of(0, 0), LocalTime.of(0, 1))
                + ", " + lecture("2", "21", now.plusMinutes(2), now.plusMinutes(3)) + "]");
        MainActivityTeacher home = home("9800000011");
        // The first lecture has ended and the second has not begun, so the card shows the second
        // lecture's class.
        assertEquals("6th A", text(home, R.id.current_lecture_class));
    }

    @Test
    public void theDaysAttendanceIsTakenKeptAndCounted() {
        MainActivityTeacher home = home("9800000011");
        home.findViewById(R.id.date_attendance_ll).performClick();
        // The tile's intent is taken with StandIn.opened and the Attendance screen is built from
        // it by hand.
        Intent intent = StandIn.opened(home);
        assertEquals("11", intent.getStringExtra("std_div_id"));
        Attendance screen = Robolectric.buildActivity(Attendance.class, intent).setup().get();
        assertEquals("Attendance 5th A", text(screen, R.id.toolbar_title));
        assertEquals("1  Aarav Sharma  Present | 2  Kabir Rao  Present | 3  Isha Nair  Present", rows(list(screen)));
        // Each click moves a row's status one step: row 0, clicked twice, goes Present to Absent
        // to Late, and row 2, clicked once, ends Absent.
        list(screen).performItemClick(null, 0, 0);
        list(screen).performItemClick(null, 0, 0);
        list(screen).performItemClick(null, 2, 2);
        screen.findViewById(R.id.action_btn).performClick();
        // The screen finishes once the save has been done.
        StandIn.waitFor(screen::isFinishing);
        assertEquals("Attendance saved", ShadowToast.getTextOfLatestToast());
        // The local database row for the first student holds Late.
        assertEquals("Late", new DbHandler(screen).getAttendanceData("11", TODAY).get(0).getStatus());
        // The remote Attendance rows hold the third student's Absent for the current day.
        assertTrue(StandIn.fetch("/stub/data?table=Attendance").contains("{\"StandardDivisionRollNoId\":\"1103\",\"Date\":\"" + TODAY + "\",\"Status\":\"Absent\"}"));

        Attendance again = Robolectric.buildActivity(Attendance.class, intent).setup().get();
        // Building the screen again with the same intent shows the saved statuses, not the
        // defaults.
        assertEquals("1  Aarav Sharma  Late | 2  Kabir Rao  Present | 3  Isha Nair  Absent", rows(list(again)));

        home.findViewById(R.id.toolbar_refresh).performClick();
        settle();
        // After the refresh the counts are 3 students, 1 present, 1 absent, 1 late and 0 half day.
        assertEquals("3|1|1|1|0", text(home, R.id.student_count, R.id.total_present, R.id.total_absent, R.id.total_late, R.id.total_halfday));

        // The parent sees the first child's status as the teacher saved it; pipes from text are
        // swapped for spaces.
        assertEquals("Aarav is Late", text(parentHome(home), R.id.student_name, R.id.is_tv, R.id.attendance_status).replace("|", " "));
    }

    @Test
    public void homeworkIsGivenForALectureOfTodayAndTheParentSeesIt() {
        MainActivityTeacher home = home("9800000011");
        ListView lectures = tile(home, R.id.hw_stats_ll, "Homework");
        // The current day's three lectures, in time order.
        assertEquals("09:00 - 09:45  Mathematics  5th A | 10:00 - 10:45  Mathematics  6th A | 11:30 - 12:15  Science  5th B", rows(lectures));
        lectures.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Homework goes to the whole class, so the student list is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.students_lv).getVisibility());
        dialog.findViewById(R.id.send_btn).performClick();
        // Sending with no text is refused with a toast and nothing is sent.
        assertEquals("Please enter the homework", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.text_et)).setText("Exercise 5.1, sums 1 to 8");
        dialog.findViewById(R.id.send_btn).performClick();
        StandIn.waitFor(() -> "Homework sent".equals(ShadowToast.getTextOfLatestToast()));
        // The first row gains a Given marker once its homework is sent.
        assertTrue(rows(lectures).startsWith("09:00 - 09:45  Mathematics  5th A  Given | 10:00"));
        assertTrue(StandIn.fetch("/stub/data?table=Homework").contains("{\"TeacherId\":\"31\",\"StandardDivId\":\"11\",\"SubjectId\":\"1\",\"Date\":\""
                + TODAY + "\",\"Homework\":\"Exercise 5.1, sums 1 to 8\"}"));

        MainActivityParent parent = parentHome(home);
        // The new homework raises the parent's count to 1.
        assertEquals("1", text(parent, R.id.hw_count));
        assertTrue(parentTile(parent, R.id.hw_stats_ll).contains("Mathematics | " + TODAY + ", " + new SimpleDateFormat("EEEE").format(new Date())
                + " | Exercise 5.1, sums 1 to 8"));
    }

    @Test
    public void aRemarkIsGivenToTheChosenStudentsAndTheirParentsSeeIt() {
        MainActivityTeacher home = home("9800000011");
        ListView lectures = tile(home, R.id.remarks_stats_ll, "Remarks");
        lectures.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView favourites = (ListView) dialog.findViewById(R.id.fav_lv);
        ListView students = (ListView) dialog.findViewById(R.id.students_lv);
        // The remark dialog lists the class's students so some of them can be chosen.
        assertEquals("1  Aarav Sharma | 2  Kabir Rao | 3  Isha Nair", rows(students));
        favourites.performItemClick(null, 0, 0);
        // Clicking a favourite copies its text into the remark field.
        assertEquals(favourites.getAdapter().getItem(0), ((TextView) dialog.findViewById(R.id.text_et)).getText().toString());
        ((TextView) dialog.findViewById(R.id.text_et)).setText("Neat notebook & diagrams");
        dialog.findViewById(R.id.send_btn).performClick();
        // Text alone is not enough; at least one student must be checked.
        assertEquals("Please choose the students", ShadowToast.getTextOfLatestToast());
        // Checks only the first student, so the remark goes to that student alone.
        students.setItemChecked(0, true);
        dialog.findViewById(R.id.send_btn).performClick();
        StandIn.waitFor(() -> "Remark sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(lectures).startsWith("09:00 - 09:45  Mathematics  5th A  Given"));
        assertTrue(StandIn.fetch("/stub/data?table=Remarks").contains("{\"SenderRole\":\"Teacher\",\"SenderId\":\"31\",\"StandardDivId\":\"11\",\"SubjectId\":\"1\",\"RemarkDate\":\""
                + TODAY + "\",\"Remark\":\"Neat notebook & diagrams\",\"Students\":[\"1101\"],\"SeenBy\":[]}"));

        lectures.performItemClick(null, 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        // The remark just sent is added at the end of the favourites.
        assertTrue(rows((ListView) dialog.findViewById(R.id.fav_lv)).endsWith("Neat notebook & diagrams"));
        dialog.findViewById(R.id.past_btn).performClick();
        Intent past = StandIn.opened(home);
        // The past-remarks intent carries the class and subject ids, and Helper.getMy_Class holds
        // the class name.
        assertEquals(PastRemarks.class.getName() + " 11 1 5th A", past.getComponent().getClassName() + " "
                + past.getStringExtra("std_div_id") + " " + past.getStringExtra("subject_id") + " " + Helper.getMy_Class());
        // Closes the dialog before the logout so it does not stay open over the teacher's screen.
        dialog.dismiss();

        // The first child's parent sees the remark, labelled with the teacher's role.
        assertTrue(parentTile(parentHome(home), R.id.remarks_stats_ll).contains("Meera Iyer (Teacher) | " + TODAY + " | Neat notebook & diagrams"));
    }

    @Test
    public void theReportPtConnectAndProfileTilesOpenWithTheirData() {
        MainActivityTeacher home = home("9800000011");
        ListView months = tile(home, R.id.month_attendance_ll, "Reports");
        assertEquals("Class 5th A Attendance", text(home, R.id.class_name_tv));
        // One row per month, each with its days, its students and rounded shares.
        assertEquals("February 2025\n5 days, 3 students\nP 80%  A 20%  L 0%  HD 0% | March 2025\n10 days, 3 students\nP 58%  A 25%  L 8%  HD 8%", rows(months));

        // Going back to the dashboard shows the date picker again before the next tile is opened.
        home.onBackPressed();
        settle();
        assertTrue(StandIn.dateShown(home));
        ListView students = tile(home, R.id.message_stats_ll, "PT Connect");
        assertEquals("1  Aarav Sharma | 2  Kabir Rao | 3  Isha Nair", rows(students));
        // The action button on the PT Connect page opens the past-messages screen.
        home.findViewById(R.id.action_btn).performClick();
        assertEquals(PTCTeacherPastMsg.class.getName(), StandIn.opened(home).getComponent().getClassName());

        home.onBackPressed();
        settle();
        // The profile view opens the teacher's profile, whose qualification field is filled once
        // loading ends.
        home.findViewById(R.id.tchprofile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Profile", text(home, R.id.toolbar_title));
        StandIn.waitFor(() -> text(home, R.id.qualification_tv).length() > 0);
        assertEquals("M.Sc. Mathematics", text(home, R.id.qualification_tv));
    }

    @Test
    public void aTeacherWithoutAClassGetsNoAttendanceAndTheReceivedMessages() {
        MainActivityTeacher home = home("9800000012");
        // A teacher without a class does not get the class-selection card.
        assertEquals(View.GONE, home.findViewById(R.id.select_class_cardview).getVisibility());
        tile(home, R.id.message_stats_ll, "PT Connect");
        // Such a teacher's PT Connect page shows a tile_rcv list instead of the student list.
        StandIn.waitFor(() -> home.findViewById(R.id.tile_rcv) != null);
    }
}
