/*
 * Opens the past-remarks screen, either from the teacher's lecture or from the principal's class
 * row. It switches months through the month popup, then reads remark groups, their student
 * children and the student search dialog. showMonth waits first for the initial adapter and then
 * for a different adapter object after the pick, so every check reads the chosen month rather than
 * the one shown at open.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.fragments.TeacherDashboardTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PastRemarksTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** The class teacher opens Remarks from the dashboard, today's 5th A Mathematics lecture and its past remarks. */
    private static Intent fromLecture() {
        MainActivityTeacher home = TeacherDashboardTest.home("9800000011");
        // The tile yields the lecture list. Position 0 is the lecture the remarks belong to, and
        // the past button in the dialog it shows starts the screen.
        TeacherDashboardTest.tile(home, R.id.remarks_stats_ll, "Remarks").performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.past_btn).performClick();
        return StandIn.opened(home);
    }

    /** Opens the screen and, once the current month is shown, picks the month (1-12). */
    private static PastRemarks showMonth(Intent intent, int month) {
        PastRemarks screen = Robolectric.buildActivity(PastRemarks.class, intent).setup().get();
        ExpandableListView remarks = (ExpandableListView) screen.findViewById(R.id.past_remark_elv);
        StandIn.waitFor(() -> remarks.getExpandableListAdapter() != null);
        ExpandableListAdapter shown = remarks.getExpandableListAdapter();
        screen.findViewById(R.id.att_month_title).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv)).performItemClick(null, month - 1, month - 1);
        // The adapter is compared by identity, so the wait ends only once a new adapter object is
        // set, not when the old one changes its data.
        StandIn.waitFor(() -> remarks.getExpandableListAdapter() != shown);
        return screen;
    }

    /** The texts of a remark as the list shows it. */
    private static String remark(PastRemarks screen, int group) {
        ExpandableListView remarks = (ExpandableListView) screen.findViewById(R.id.past_remark_elv);
        // A null convertView makes the adapter inflate a fresh group view, which can be read
        // without expanding the group.
        View view = remarks.getExpandableListAdapter().getGroupView(group, false, null, remarks);
        return text(view, R.id.first_tv) + " | " + text(view, R.id.second_tv) + " | " + text(view, R.id.third_tv);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theTeacherSeesAMonthsRemarksWithTheirStudentsAndSearchesThem() {
        PastRemarks screen = showMonth(fromLecture(), 3);
        ExpandableListView remarks = (ExpandableListView) screen.findViewById(R.id.past_remark_elv);
        assertEquals("5th A March", text(screen.getWindow().getDecorView(), R.id.att_class_title) + " "
                + text(screen.getWindow().getDecorView(), R.id.att_month_title));
        assertEquals(2, remarks.getExpandableListAdapter().getGroupCount());
        assertEquals("Meera Iyer (Teacher) | 2025-03-18 | 100% in the unit test", remark(screen, 1));
        // Child 1 of group 0 is the second student line of the first remark, showing roll, name
        // and seen status.
        View child = remarks.getExpandableListAdapter().getChildView(0, 1, false, null, remarks);
        assertEquals("1 Aarav Sharma Seen", text(child, R.id.first_tv) + " " + text(child, R.id.second_tv) + " " + text(child, R.id.third_tv));
        remarks.expandGroup(0);
        remarks.expandGroup(1);
        // Expanding group 1 after group 0 is expected to collapse group 0, leaving at most one
        // remark open.
        assertFalse(remarks.isGroupExpanded(0));

        screen.findViewById(R.id.search_student).performClick();
        RecyclerView students = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.students_rcv);
        assertEquals("1 | Aarav Sharma | ", ClassDetailTest.row(students, R.id.students_rcv, 0));
        assertEquals(3, students.getAdapter().getItemCount());
        ((SearchView) ShadowDialog.getLatestDialog().findViewById(R.id.search_student)).setQuery("kab", false);
        // The query, set without submitting, narrows the dialog's three students to one and is
        // checked with no wait.
        assertEquals(1, students.getAdapter().getItemCount());
    }

    @Test
    public void aRemarkClosedByATapOpensAgainOnTheNextTap() {
        ExpandableListView remarks = (ExpandableListView) showMonth(fromLecture(), 3).findViewById(R.id.past_remark_elv);
        // Three taps alternate open, closed, open, so group 0 ends expanded; two taps would leave
        // it closed.
        for (int tap = 0; tap < 3; tap++)
            remarks.performItemClick(null, 0, 0);
        assertTrue(remarks.isGroupExpanded(0));
    }

    @Test
    public void thePrincipalSeesEveryonesRemarksOfAClassSubject() {
        // The label has two spaces between class and subject, matching the row text on the
        // principal page.
        Intent intent = ClassDetailTest.openRow(ClassDetailTest.principalPage(R.id.menu_past_remarks), "5th A  Mathematics");
        PastRemarks screen = showMonth(intent, 3);
        assertEquals("5th A Mathematics", text(screen.getWindow().getDecorView(), R.id.att_class_title));
        // The principal sees three remarks for the class subject, one more than the teacher's view
        // of the same month.
        assertEquals(3, ((ExpandableListView) screen.findViewById(R.id.past_remark_elv)).getExpandableListAdapter().getGroupCount());
        assertEquals("Dr. Anjali Kapoor (Principal) | 2025-03-20 | Late to the Mathematics period", remark(screen, 2));
    }

    @Test
    public void aMonthWithoutRemarksLeavesNothingToSearch() {
        // January has no remarks, so a toast is shown and the search has no students to list.
        PastRemarks screen = showMonth(fromLecture(), 1);
        assertEquals("No remark assigned in this month", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.search_student).performClick();
        assertEquals("No students to search", ShadowToast.getTextOfLatestToast());
    }
}
