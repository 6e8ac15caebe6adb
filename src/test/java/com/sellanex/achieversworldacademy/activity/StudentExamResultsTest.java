/*
 * Checks how StudentExamResults shows one student's exam marks when reached by the principal.
 * setUp opens the principal's exam results page, and open turns one of that page's row labels into
 * the intent that starts the screen. The screen loads its data after starting, so open waits for
 * the RecyclerView's adapter before any view is read. The tests cover a published result, an
 * unpublished exam, a failing grade, and the two cases where the screen closes with a toast.
 */
package com.sellanex.achieversworldacademy.activity;

import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.openRow;
import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.principalPage;
import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentExamResultsTest {

    private MainActivityTeacher home;

    @Before
    public void setUp() {
        StandIn.reset();
        // Row labels are matched exactly as shown, with two spaces between exam, class, roll
        // number and name.
        home = principalPage(R.id.menu_exam_results);
    }

    /** Opens the results of the row and waits for them. */
    private StudentExamResults open(String row) {
        StudentExamResults screen = Robolectric.buildActivity(StudentExamResults.class, openRow(home, row)).setup().get();
        // The adapter is set only once the marks have loaded, so its presence marks the end of
        // loading.
        StandIn.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.exam_results_rcv)).getAdapter() != null);
        return screen;
    }

    private static String text(StudentExamResults screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePrincipalSeesAStudentsPublishedResults() {
        StudentExamResults screen = open("First Term  5th A  1  Aarav Sharma");
        assertEquals("First Term", text(screen, R.id.examType_title));
        assertEquals("Roll No : 1", text(screen, R.id.roll_no));
        assertEquals("Name : Aarav Sharma", text(screen, R.id.name));
        // The three stats views are joined with spaces: 88.5 + 60 gives 148.5 of 200, which is
        // 74.25%, graded C. Each subject's mark is written plus oral (70.5 + 18 = 88.5), and an
        // oral of "A" adds nothing (60 + A = 60).
        assertEquals("Percentage\n74.25% Total\n148.5/200 Grade\nC",
                text(screen, R.id.per_tv) + " " + text(screen, R.id.total_tv) + " " + text(screen, R.id.grade_tv));
        View root = screen.getWindow().getDecorView();
        assertEquals("Mathematics | Marks : 88.5/100 | Scholastic\nWritten : 70.5/80\nOral : 18/20 | Grade : B",
                row(root, R.id.exam_results_rcv, 0));
        assertEquals("English | Marks : 60/100 | Scholastic\nWritten : 60/80\nOral : A/20 | Grade : C",
                row(root, R.id.exam_results_rcv, 1));
    }

    @Test
    public void anUnpublishedExamShowsOnlyPublishedMarksAndAFailIsRed() {
        StudentExamResults screen = open("Second Term  5th A  1  Aarav Sharma");
        // For the unpublished term, the stats block is hidden and only the one subject that has
        // marks is listed. Its total and grade show "-" while its written mark is still shown.
        assertEquals(View.GONE, screen.findViewById(R.id.stats_ll).getVisibility());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.exam_results_rcv)).getAdapter().getItemCount());
        assertEquals("Mathematics | Marks : - | Scholastic\nWritten : 64/80 | Grade : -",
                row(screen.getWindow().getDecorView(), R.id.exam_results_rcv, 0));

        screen = open("First Term  5th A  2  Kabir Rao");
        // Kabir's first-term grade is F and is drawn in color_failed; his second subject shows an
        // oral mark of "Ex".
        assertEquals("Grade\nF", text(screen, R.id.grade_tv));
        assertEquals(screen.getResources().getColor(R.color.color_failed), ((TextView) screen.findViewById(R.id.grade_tv)).getCurrentTextColor());
        assertTrue(row(screen.getWindow().getDecorView(), R.id.exam_results_rcv, 1).contains("Oral : Ex/20"));
    }

    @Test
    public void withoutMarksOrPublishedMarksTheScreenCloses() {
        Intent intent = openRow(home, "First Term  5th A  3  Isha Nair");
        StudentExamResults screen = Robolectric.buildActivity(StudentExamResults.class, intent).setup().get();
        // With nothing to show, the screen finishes itself after loading. The toast tells which
        // case applied: no marks at all (Isha, first term) or marks not yet published (Kabir,
        // second term).
        StandIn.waitFor(screen::isFinishing);
        assertEquals("Subject Marks are not yet submiited", ShadowToast.getTextOfLatestToast());

        screen = Robolectric.buildActivity(StudentExamResults.class, openRow(home, "Second Term  5th A  2  Kabir Rao")).setup().get();
        StandIn.waitFor(screen::isFinishing);
        assertEquals("Result is not yet published", ShadowToast.getTextOfLatestToast());
    }
}
