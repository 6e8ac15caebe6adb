/*
 * Covers the principal's class-detail screen. principalPage logs in as the principal and opens a
 * menu page. openRow taps the row with a given text in the ViewPager's first ListView and returns
 * the intent that tap started, from which the test builds ClassDetail. row binds a fresh RowHolder
 * straight from the adapter, so rows can be read whether or not they are laid out. studentRow
 * forces a layout so there are real child views to click.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.adapter.RowHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** Logs in as the principal and opens the page of that menu item. */
    public static MainActivityTeacher principalPage(int menuId) {
        MainActivityTeacher home = Robolectric.buildActivity(MainActivityTeacher.class, LoginTest.login("9800000021", "1234")).setup().get();
        StandIn.loaded();
        StandIn.menu(home, menuId);
        return home;
    }

    /** Taps the row of the principal's page with that text and returns the screen it opens. */
    public static Intent openRow(MainActivityTeacher home, String text) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The pager's first page is a ListView filled asynchronously, so the wait covers both the
        // page being added and its adapter being set.
        StandIn.waitFor(() -> pager.getChildCount() > 0 && ((ListView) pager.getChildAt(0)).getAdapter() != null);
        ListView list = (ListView) pager.getChildAt(0);
        // Every row whose item equals the text is clicked, not only the first; StandIn.opened then
        // returns the earliest started screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(text))
                list.performItemClick(null, i, i);
        return StandIn.opened(home);
    }

    /** The texts of a row of the screen's list, as its adapter shows them. */
    @SuppressWarnings("unchecked")
    public static String row(View screen, int id, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        StandIn.waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RowHolder> adapter = list.getAdapter();
        // Creating and binding a holder directly skips RecyclerView layout, so the row can be read
        // even if it is off screen or not yet laid out.
        RowHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        StringBuilder texts = new StringBuilder();
        // Missing text views are skipped, but present ones are joined with " | " even when empty.
        // Two filled slots and an empty third therefore end in a trailing " | ".
        for (TextView text : new TextView[]{holder.first_tv, holder.second_tv, holder.third_tv, holder.fourth_tv})
            if (text != null)
                texts.append(texts.length() > 0 ? " | " : "").append(text.getText());
        return texts.toString();
    }

    /** Taps the class's student row and returns the profile it opens. */
    public static Intent studentRow(ClassDetail screen, int position) {
        RecyclerView students = (RecyclerView) screen.findViewById(R.id.students_rcv);
        StandIn.waitFor(() -> students.getAdapter() != null);
        // A manual measure and layout at 480x800 makes the RecyclerView create child views, so
        // getChildAt is non-null. Note that position here counts laid-out children, not adapter
        // positions.
        students.measure(0, 0);
        students.layout(0, 0, 480, 800);
        students.getChildAt(position).performClick();
        return StandIn.opened(screen);
    }

    private static String text(ClassDetail screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePrincipalOpensAClassWithItsTeacherStudentsAndSubjectTeachers() {
        Intent intent = openRow(principalPage(R.id.menu_class_details), "5th A");
        ClassDetail screen = Robolectric.buildActivity(ClassDetail.class, intent).setup().get();
        // The teacher's name is filled after the fetch, so the test waits for it before reading
        // the other fields.
        StandIn.waitFor(() -> text(screen, R.id.teacher_name).equals("Meera Iyer"));
        assertEquals("5th A Detail", text(screen, R.id.toolbar_title));
        assertEquals("Qualification : M.Sc. Mathematics", text(screen, R.id.qualification_tv));
        assertEquals("Year of experience : 8", text(screen, R.id.experience_tv));
        // Total, male and female counts are joined so a single assertion checks all three.
        assertEquals("3 2 1", text(screen, R.id.student_count_tv) + " " + text(screen, R.id.student_male_count_tv)
                + " " + text(screen, R.id.student_female_count_tv));
        assertEquals("1 | Aarav Sharma | 90%", row(screen.getWindow().getDecorView(), R.id.students_rcv, 0));
        assertEquals("2 | Kabir Rao | 60%", row(screen.getWindow().getDecorView(), R.id.students_rcv, 1));
        Intent profile = studentRow(screen, 1);
        assertEquals("503 1102", profile.getStringExtra("student_reg_id") + " " + profile.getStringExtra("StadDivRollNoId"));

        // The teachers button reuses students_rcv and the header views for subject teachers, so
        // the same ids now hold different content.
        screen.findViewById(R.id.teachers_btn).performClick();
        assertEquals("Subject Teacher Name", text(screen, R.id.roll_no) + " " + text(screen, R.id.name));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.students_rcv)).getAdapter().getItemCount());
        assertEquals("English | Rahul Verma | ", row(screen.getWindow().getDecorView(), R.id.students_rcv, 1));
    }

    @Test
    public void aClassWithoutAClassTeacherHasNoDetails() {
        Intent intent = openRow(principalPage(R.id.menu_class_details), "5th B");
        Robolectric.buildActivity(ClassDetail.class, intent).setup();
        // A class without a class teacher produces only a toast after the fetch, so the test waits
        // on the toast itself.
        StandIn.waitFor(() -> "School details not available".equals(ShadowToast.getTextOfLatestToast()));
    }
}
