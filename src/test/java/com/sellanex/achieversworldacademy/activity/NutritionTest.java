/*
 * Drives the class teacher's Nutrition page under Robolectric. setUp logs in, picks the menu item
 * and waits for the list and its adapter. Each test then picks months from the month popup, reads
 * or filters rows, or opens a student's score screen from the intent the home activity started.
 * Expected counts come from fixed values or from the Nutrition and Months tables read back through
 * StandIn.fetch, and one test rewrites the Nutrition table before picking a month.
 */
package com.sellanex.achieversworldacademy.activity;

import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.fragments.MyProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    private MainActivityTeacher home;
    /**
     * Tests call getAdapter again after each wait rather than keeping an adapter reference, since
     * a month pick reloads the rows.
     */
    private RecyclerView list;

    /** The class teacher opens Nutrition from the menu and waits for the month it opens with. */
    @Before
    public void setUp() {
        StandIn.reset();
        home = Robolectric.buildActivity(MainActivityTeacher.class, LoginTest.login("9800000011", "1234")).setup().get();
        StandIn.loaded();
        StandIn.menu(home, R.id.menu_nutrition);
        // The RecyclerView can exist before its adapter is set, so both conditions are awaited
        // before the list is captured.
        StandIn.waitFor(() -> home.findViewById(R.id.recyclerView) != null && ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter() != null);
        list = (RecyclerView) home.findViewById(R.id.recyclerView);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Picks the month in the month popup and waits until its rows have loaded. */
    private void pickMonth(String month) {
        home.findViewById(R.id.select_fromdate_btn).performClick();
        ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
        // One entry per calendar month is expected.
        assertEquals(12, months.getAdapter().getCount());
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position. Every
            // position whose text matches is clicked, and the position also serves as the item id.
            if (text(months.getAdapter().getView(i, null, months)).equals(month))
                months.performItemClick(months.getAdapter().getView(i, null, months), i, i);
        }
        // This is whichever dialog is latest after the click, taken as the load's progress dialog.
        // Holding it in a local keeps the wait on that one dialog even if others open later.
        Dialog loader = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> !loader.isShowing());
    }

    /** Taps the list's first row and opens the student's detail. */
    private Student_NutritionScore openFirstRow() {
        // findViewHolderForAdapterPosition returns null until row 0 is laid out and bound, so the
        // click below waits for it.
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts a separate activity. Its intent is taken from the home activity and used
        // to build the score screen directly.
        Intent intent = StandIn.opened(home);
        return Robolectric.buildActivity(Student_NutritionScore.class, intent).setup().get();
    }

    @Test
    public void theTeacherFindsAStudentOfAMonthAndOpensTheScores() {
        pickMonth("March");
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(" 5th A", text(home.findViewById(R.id.classdiv)));
        assertEquals("2 | Kabir Rao | 4.5", row(home.getWindow().getDecorView(), R.id.recyclerView, 1));

        ((SearchView) home.findViewById(R.id.searchbtn)).setQuery("isha", false);
        assertEquals(1, list.getAdapter().getItemCount());
        Student_NutritionScore screen = openFirstRow();
        assertEquals("Isha Nair 3 10 F 5th A 7.0", text(screen.findViewById(R.id.toolbar_title)) + " "
                + text(screen.findViewById(R.id.Student_RollNo)) + " " + text(screen.findViewById(R.id.Student_Age)) + " "
                + text(screen.findViewById(R.id.Student_Gender)) + " " + text(screen.findViewById(R.id.classDivStd)) + " "
                + text(screen.findViewById(R.id.score)));
        // 7.0 is in the orange band; taller and heavier than required, both bars fill to the requirement.
        assertEquals(Color.parseColor("#F57F17"), ((TextView) screen.findViewById(R.id.score)).getCurrentTextColor());
        assertEquals("TALL OBESE", text(screen.findViewById(R.id.height_status)) + " " + text(screen.findViewById(R.id.weight_status)));
        MyProgressBar height = (MyProgressBar) screen.findViewById(R.id.pb), weight = (MyProgressBar) screen.findViewById(R.id.weightbar);
        // Progress is polled rather than read once, since the bars may reach their values after
        // setup returns.
        StandIn.waitFor(() -> height.getProgress() == 79 && weight.getProgress() == 50);
        assertEquals("165 160 55 51", text(screen.findViewById(R.id.actual_ht)) + " " + text(screen.findViewById(R.id.req_ht)) + " "
                + text(screen.findViewById(R.id.actual_wt)) + " " + text(screen.findViewById(R.id.req_wt)));
    }

    @Test
    public void aStudentAtTheRequirementIsNormalAndHealthyInGreen() {
        pickMonth("March");
        // With no search applied, the first March row is the student whose height and weight match
        // the requirement.
        Student_NutritionScore screen = openFirstRow();
        assertEquals("NORMAL HEALTHY", text(screen.findViewById(R.id.height_status)) + " " + text(screen.findViewById(R.id.weight_status)));
        int green = Color.parseColor("#388E3C");
        assertEquals(green, ((TextView) screen.findViewById(R.id.actual_ht)).getCurrentTextColor());
        assertEquals(green, ((TextView) screen.findViewById(R.id.actual_wt)).getCurrentTextColor());
        assertEquals(green, ((TextView) screen.findViewById(R.id.score)).getCurrentTextColor());
    }

    @Test
    public void eachMonthShowsItsOwnDataAndAMonthWithoutDataSaysSo() {
        pickMonth("April");
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // April holds two rows, and the same student's score differs from March's, so the April
        // rows replaced March's.
        assertEquals("2 | Kabir Rao | 3.9", row(home.getWindow().getDecorView(), R.id.recyclerView, 1));

        pickMonth("June");
        // June has no rows, so the dialog with a no button is awaited instead of a row count.
        // Tapping that button must close it.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.no) != null);
        Dialog noData = ShadowDialog.getLatestDialog();
        noData.findViewById(R.id.no).performClick();
        assertEquals(false, noData.isShowing());
    }

    @Test
    public void aMonthWhoseStudentsAreNotYetWeighedSaysItHasNoData() throws Exception {
        // Rows with MonthId 11 get Weight set to JSONObject.NULL, so the key stays present with a
        // null value. The edited array is then posted back to the same table path before the month
        // is picked.
        JSONArray rows = new JSONArray(StandIn.fetch("/stub/data?table=Nutrition"));
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt("MonthId") == 11)
                rows.getJSONObject(i).put("Weight", JSONObject.NULL);
        StandIn.post("/stub/data?table=Nutrition", rows.toString());
        pickMonth("April");
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.no) != null);
    }

    /** How many nutrition rows the stand-in holds for the month. */
    private static int rows(String month) throws Exception {
        JSONArray months = new JSONArray(StandIn.fetch("/stub/data?table=Months")), rows = new JSONArray(StandIn.fetch("/stub/data?table=Nutrition"));
        String id = "";
        // Both ids are read with getString, which turns numbers into text, so a numeric MonthId
        // matches a MonthNumber with the same digits. If several months share the name, the last
        // one's number wins.
        for (int i = 0; i < months.length(); i++)
            if (months.getJSONObject(i).getString("MonthName").equals(month))
                id = months.getJSONObject(i).getString("MonthNumber");
        int count = 0;
        for (int i = 0; i < rows.length(); i++)
            count += rows.getJSONObject(i).getString("MonthId").equals(id) ? 1 : 0;
        return count;
    }

    @Test
    public void theCurrentMonthLoadsAtOpenAndAnyMonthPickedLoadsItsRows() throws Exception {
        // MMMM gives the full month name in the default locale. The expected count comes from the
        // tables rather than a fixed number, because it depends on the month the test runs in.
        String current = new SimpleDateFormat("MMMM").format(new Date());
        assertEquals(current, text(home.findViewById(R.id.from_date_txt)));
        assertEquals(rows(current), list.getAdapter().getItemCount());

        pickMonth("December");
        StandIn.waitFor(() -> text(home.findViewById(R.id.from_date_txt)).equals("December") && list.getAdapter().getItemCount() == 2);
        assertEquals("3 | Isha Nair | 6.8", row(home.getWindow().getDecorView(), R.id.recyclerView, 1));
    }
}
