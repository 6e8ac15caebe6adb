/*
 * Checks the notice and parent-teacher message screens for a parent, a teacher and the principal.
 * Screens are chained by following started intents: open clicks a view, StandIn.opened captures
 * the intent, and start builds the activity its component names, so each screen runs with the
 * extras the app put in. seenRows turns a list of people into one string marked "+" or "-" from
 * the drawable behind each acknowledgement icon, so a single assertion covers names, order and
 * seen state. The last test removes the network mid-session and checks the toast shown when
 * notices are reopened.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** Logs in and opens the home. */
    static Activity home(String number) {
        // start builds whichever home the login chose, and loaded waits for its loading dialog to
        // close.
        Activity home = start(LoginTest.login(number, "1234"));
        StandIn.loaded();
        return home;
    }

    /** Starts the screen the intent names. */
    static Activity start(Intent intent) {
        try {
            // Resolving the class by name lets one helper start any screen; asSubclass throws if
            // the named class is not an Activity.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen a view opens. */
    static Activity open(Activity from, View view) {
        view.performClick();
        return start(StandIn.opened(from));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The notice rows the home's Notices page shows, once loaded. */
    private static RecyclerView notices(Activity home) {
        // The list may not exist until the notices page is inflated, so the wait handles both null
        // and empty, looking the view up again on each try.
        StandIn.waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.noticerv);
            return list != null && list.getChildCount() > 0;
        });
        return home.findViewById(R.id.noticerv);
    }

    /** A list's rows as "name +;" (seen) or "name -;" (unseen), once its task filled it. */
    private static String seenRows(ListView list) {
        StandIn.waitFor(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Seen state comes only from the resource the acknowledgement view's background was
            // created from; any drawable other than seen counts as unseen.
            boolean seen = shadowOf(row.findViewById(R.id.student_ack).getBackground()).getCreatedFromResId() == R.drawable.seen;
            rows.append(text(row, R.id.studentname_item)).append(seen ? " +;" : " -;");
        }
        return rows.toString();
    }

    private static Activity openRow(Activity from, ListView rows, int position) {
        // A row view is built through getView and passed to the click, since the ListView's rows
        // are not laid out here.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return start(StandIn.opened(from));
    }

    @Test
    public void aParentSeesTheChildsNoticesAndOpensOneWithItsAttachments() {
        Activity home = home("9800000001");
        StandIn.menu(home, R.id.menu_notices);
        RecyclerView list = notices(home);
        assertEquals("Notices / Circulars", text(home, R.id.toolbar_title));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Sports Day", text(row, R.id.notice_subject));
        // A parent's notice row hides the teachers_seen control.
        assertEquals(View.GONE, row.findViewById(R.id.teachers_seen).getVisibility());

        Activity notice = open(home, row);
        assertEquals("Ref.No. AWA/N/12", text(notice, R.id.refno));
        assertEquals("Date : 20/12/2024", text(notice, R.id.notice_date));
        assertEquals("Sports Day is on 20 December. Students come in their house colours.", text(notice, R.id.notice_desc));
        assertEquals("From Principal\nDr. Anjali Kapoor", text(notice, R.id.sender_tv));
        ListView files = notice.findViewById(R.id.files_lv);
        // The parent sees two attachments and no view count.
        assertEquals(2, files.getAdapter().getCount());
        assertEquals("sports_day.pdf", ((TextView) files.getAdapter().getView(0, null, files)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.views_tv).getVisibility());
        notice.findViewById(R.id.back_btn).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void aTeacherSeesTheNoticesOfTheClassesTheyTeach() {
        Activity home = home("9800000012");
        StandIn.menu(home, R.id.menu_notices);
        RecyclerView list = notices(home);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the teacher's own notice; it has no attachments, so its file list is hidden.
        assertEquals("From Teacher Meera Iyer", text(list.getChildAt(1), R.id.sender_tv));
        Activity notice = open(home, list.getChildAt(1));
        assertEquals("Science Exhibition", text(notice, R.id.notice_subject));
        assertEquals(View.GONE, notice.findViewById(R.id.files_lv).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.views_tv).getVisibility());
    }

    @Test
    public void thePrincipalsHomeListsTheNoticesAndShowsWhoSawOne() {
        Activity home = home("9800000021");
        // The principal's home opens on the notices page without any menu pick.
        RecyclerView list = notices(home);
        assertEquals("Notices / Circulars", text(home, R.id.toolbar_title));
        assertEquals(2, list.getAdapter().getItemCount());

        Activity notice = open(home, list.getChildAt(0));
        TextView views = notice.findViewById(R.id.views_tv);
        assertEquals("3 Views", views.getText().toString());
        // Tapping the count opens a dialog listing the notice's students and teachers separately,
        // each with its class in brackets.
        views.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sports Day", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("1. Aarav Sharma (5th A) +;2. Kabir Rao (5th A) -;3. Isha Nair (5th A) -;3. Diya Sharma (6th A) -;",
                seenRows((ListView) dialog.findViewById(R.id.student_lv)));
        assertEquals("Meera Iyer (5th A) +;Rahul Verma (5th A) -;Meera Iyer (6th A) +;",
                seenRows((ListView) dialog.findViewById(R.id.teachers_lv)));
        dialog.findViewById(R.id.close_icon).performClick();
        assertFalse(dialog.isShowing());

        // teachers_seen on the list row opens a separate screen that lists the teachers by name
        // only.
        Activity teachers = open(home, list.getChildAt(0).findViewById(R.id.teachers_seen));
        assertEquals("Meera Iyer +;Rahul Verma -;", seenRows((ListView) teachers.findViewById(R.id.studentseen_lv)));
    }

    @Test
    public void thePrincipalTurningTheDeviceWhileTheNoticesLoadSeesThemAfter() {
        // The controller is kept so the home can be recreated after the notices request has
        // started. notices then waits on the new instance, which must fill its own list.
        ActivityController<MainActivityTeacher> home = Robolectric.buildActivity(MainActivityTeacher.class, LoginTest.login("9800000021", "1234")).setup();
        StandIn.loaded();
        StandIn.menu(home.get(), R.id.menu_notices);
        home.recreate();
        notices(home.get());
    }

    @Test
    public void thePrincipalSeesWhoSawAParentTeacherMessageByMessageAndByClass() {
        Activity home = home("9800000021");
        StandIn.menu(home, R.id.menu_pt_messages);
        Activity messages = start(StandIn.opened(home));
        ListView rows = messages.findViewById(R.id.studentseen_lv);
        StandIn.waitFor(() -> rows.getAdapter() != null);
        // Of the six rows, the test opens the first three: row 0 leads to the parents' seen list,
        // row 1 to the teachers' and row 2 to a single class.
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals("Parent-teacher meeting: 5th A", rows.getAdapter().getItem(2));

        Activity parents = openRow(messages, rows, 0);
        assertEquals("Aarav Sharma +;Kabir Rao -;Isha Nair +;Diya Sharma -;", seenRows((ListView) parents.findViewById(R.id.studentseen_lv)));
        Activity teachers = openRow(messages, rows, 1);
        assertEquals("Meera Iyer -;Rahul Verma +;", seenRows((ListView) teachers.findViewById(R.id.studentseen_lv)));
        Activity oneClass = openRow(messages, rows, 2);
        assertEquals("5th A", text(oneClass, R.id.toolbar_title));
        // The class view lists only the students of that class.
        assertEquals("Aarav Sharma +;Kabir Rao -;Isha Nair +;", seenRows((ListView) oneClass.findViewById(R.id.studentseen_lv)));
    }

    @Test
    public void aNoticeNobodySawOpensNoListAndWithoutNetworkNoNoticesLoad() {
        Activity home = home("9800000021");
        StandIn.menu(home, R.id.menu_notices);
        Activity notice = open(home, notices(home).getChildAt(1));
        TextView views = notice.findViewById(R.id.views_tv);
        assertEquals("0 Views", views.getText().toString());
        views.performClick();
        // With no views, tapping the count shows no seen-list dialog; the latest dialog has no
        // title_tv.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.title_tv));

        // The network is removed on the running home, so the next menu tap meets the connectivity
        // check and shows the no-internet toast.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StandIn.menu(home, R.id.menu_notices);
        assertEquals(home.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
    }
}
