/*
 * Covers the fee screens opened from the Fees menu item, for a parent and for the principal. The
 * expected figures are recomputed in the test from StandIn's Months, Students and Fees tables.
 * records keeps the fees of the given roll ids up to the current month, found by the device's
 * month name, and figures sums those into collected, due and fines due. Other tests check a
 * changed locale, a recreated activity, reopening the page and a lost network. Two tests set a
 * French default locale, so tearDown restores the one saved when the test instance was built.
 */
package com.sellanex.achieversworldacademy.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.activity.LoginTest;
import com.sellanex.achieversworldacademy.activity.MainActivityParent;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Captured when the test instance is built, before any test sets France. A locale left behind
     * would change the month name that later tests look up.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static <T extends Activity> T home(String number, Class<T> home) {
        // Logs in with the number and password "1234" and starts the given home activity;
        // StandIn.loaded then lets its startup loads finish.
        T activity = Robolectric.buildActivity(home, LoginTest.login(number, "1234")).setup().get();
        StandIn.loaded();
        return activity;
    }

    /** Opens "Fees" from the home's menu. */
    private static <T extends Activity> T openFees(T home) {
        // Returns the same home, since the fees views are found inside it afterwards.
        StandIn.menu(home, R.id.menu_fees);
        return home;
    }

    /** The stand-in's fee records of these students up to the device's month. */
    private static List<JSONObject> records(List<String> rolls) throws Exception {
        JSONArray months = new JSONArray(StandIn.fetch("/stub/data?table=Months"));
        // The month name is formatted in the default locale, so under France it is a French name
        // that Months does not contain, and month stays 0.
        String name = new SimpleDateFormat("MMMM").format(new Date());
        // Stays 0 if no name matches, which then keeps only records whose MonthNumber is 0 or
        // less.
        int month = 0;
        for (int i = 0; i < months.length(); i++)
            if (months.getJSONObject(i).getString("MonthName").equals(name))
                month = months.getJSONObject(i).getInt("MonthNumber");
        JSONArray fees = new JSONArray(StandIn.fetch("/stub/data?table=Fees"));
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < fees.length(); i++)
            if (rolls.contains(fees.getJSONObject(i).getString("StandardDivisionRollNoId")) && fees.getJSONObject(i).getInt("MonthNumber") <= month)
                records.add(fees.getJSONObject(i));
        return records;
    }

    /** Collected, due and fines due of the students of one class, or of all with null. */
    private static String[] figures(String stdDivId) throws Exception {
        // null takes every student; otherwise only the students whose StandardDivId equals the
        // given id are taken.
        JSONArray students = new JSONArray(StandIn.fetch("/stub/data?table=Students"));
        List<String> rolls = new ArrayList<>();
        for (int i = 0; i < students.length(); i++)
            if (stdDivId == null || stdDivId.equals(students.getJSONObject(i).getString("StandardDivId")))
                rolls.add(students.getJSONObject(i).getString("StandardDivisionRollNoId"));
        long paid = 0, due = 0, fines = 0;
        for (JSONObject record : records(rolls)) {
            // A record with PaidOn adds amount plus fine to collected; one without it adds its
            // amount to due and its fine to fines due. For example, a paid 1000 with fine 50 and
            // an unpaid 1000 with fine 50 give "Collected: 1050", "Due: 1000", "Fines due: 50".
            if (record.has("PaidOn")) {
                paid += record.getLong("Amount") + record.getLong("Fine");
            } else {
                due += record.getLong("Amount");
                fines += record.getLong("Fine");
            }
        }
        // These strings must equal the three TextViews' texts exactly, in the order shown reads
        // them.
        return new String[]{"Collected: " + paid, "Due: " + due, "Fines due: " + fines};
    }

    private static String[] shown(View view) {
        return new String[]{((TextView) view.findViewById(R.id.fees_paid)).getText().toString(),
                ((TextView) view.findViewById(R.id.fees_unpaid)).getText().toString(),
                ((TextView) view.findViewById(R.id.fees_fine)).getText().toString()};
    }

    @Test
    public void aParentSeesPaidAndUnpaidFeesAndGetsAReceipt() throws Exception {
        MainActivityParent home = openFees(home("9800000001", MainActivityParent.class));
        // The fees page asks for a permission once it has loaded, so that request marks the end of
        // loading.
        StandIn.waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        List<JSONObject> records = records(Collections.singletonList(
                ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id()));
        float due = 0;
        List<JSONObject> paid = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.has("PaidOn"))
                paid.add(record);
            else
                due += record.getInt("Amount") + record.getInt("Fine");
        }
        // The data must hold both paid and unpaid records, or the checks below would prove
        // nothing.
        assertTrue(due > 0 && !paid.isEmpty());
        ListView list = home.findViewById(R.id.list_view);
        View page = (View) list.getParent();
        assertEquals(" " + due, ((TextView) page.findViewById(R.id.amount)).getText().toString());

        // The parent allows the storage permission the screen asks for: the paid list appears.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only paid records are listed, one row each; a row shows the PaidOn date and amount plus
        // fine as a double, e.g. 1000 and 50 give "1050.0".
        assertEquals(paid.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(paid.get(0).getString("PaidOn"), ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(String.valueOf((double) paid.get(0).getInt("Amount") + paid.get(0).getInt("Fine")),
                ((TextView) row.findViewById(R.id.amount)).getText().toString());

        // Tapping the attachment writes the receipt under SchoolFees in external storage and posts
        // a notification with id 1.
        row.findViewById(R.id.attachment).performClick();
        File receipt = new File(Environment.getExternalStorageDirectory(), "SchoolFees/AB12345.pdf");
        // Read as ISO-8859-1 so each byte becomes one char, and the PDF's text, written in
        // parentheses, can be searched as a string.
        String pdf = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("(Student: Aarav Sharma)") && pdf.contains("(Date: " + paid.get(0).getString("PaidOn") + ")")
                && pdf.contains("(Amount: " + ((TextView) row.findViewById(R.id.amount)).getText() + ")"));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Pdf Download Successfully", shadowOf(manager).getNotification(1).extras.getString("android.title"));
    }

    @Test
    public void thePrincipalSeesOverallAndPerStandardFigures() throws Exception {
        MainActivityTeacher home = openFees(home("9800000021", MainActivityTeacher.class));
        View data = home.findViewById(R.id.principal_fees_data);
        // fees_paid doesn't exist until the overall page is added and stays empty until the
        // figures arrive, so the test waits on both.
        StandIn.waitFor(() -> home.findViewById(R.id.fees_paid) != null && ((TextView) home.findViewById(R.id.fees_paid)).length() > 0);
        // figures(null) sums over every student, and the overall page must show those same sums.
        assertArrayEquals(figures(null), shown(data));

        // Switches to the per-class list, which also loads before it gets an adapter.
        home.findViewById(R.id.standard).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.fees_standards) != null
                && ((ListView) home.findViewById(R.id.fees_standards)).getAdapter() != null);
        ListView list = home.findViewById(R.id.fees_standards);
        // Three classes are listed; the first, 5th A, must match the sums of class id "11".
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5th A", ((TextView) row.findViewById(R.id.std_div)).getText().toString());
        assertArrayEquals(figures("11"), shown(row));
    }

    @Test
    public void aMonthNameTheListLacksGivesNoFigures() {
        MainActivityParent parent = home("9800000001", MainActivityParent.class);
        // Set after login, so only the fees page sees the French month name. The month lookup then
        // fails, the due stays " 0.0" and the no-internet message is toasted.
        Locale.setDefault(Locale.FRANCE);
        openFees(parent);
        StandIn.waitFor(() -> shadowOf(parent).getLastRequestedPermission() != null);
        assertEquals(" 0.0", ((TextView) ((View) parent.findViewById(R.id.list_view).getParent()).findViewById(R.id.amount)).getText().toString());
        assertEquals(parent.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParentTurningTheDeviceWhileTheFeesLoadSeesThemAfter() {
        ActivityController<MainActivityParent> parent = Robolectric.buildActivity(MainActivityParent.class, LoginTest.login("9800000001", "1234")).setup();
        StandIn.loaded();
        openFees(parent.get());
        // Recreating the activity while the fees load must still end in the permission request on
        // the new instance; the test passes only once that request is seen.
        parent.recreate();
        StandIn.waitFor(() -> shadowOf(parent.get()).getLastRequestedPermission() != null);
    }

    @Test
    public void thePrincipalBackInFeesHasOneOverallPage() {
        MainActivityTeacher principal = openFees(home("9800000021", MainActivityTeacher.class));
        StandIn.loaded();
        // Going back and reopening Fees must leave exactly one Fragment_Principal_Fees_Overall,
        // not a second page stacked on the first.
        principal.onBackPressed();
        StandIn.loaded();
        openFees(principal);
        StandIn.loaded();
        int pages = 0;
        for (Fragment page : principal.getFragmentManager().getFragments())
            pages += page instanceof Fragment_Principal_Fees_Overall ? 1 : 0;
        assertEquals(1, pages);
    }

    @Test
    public void thePrincipalsFiguresNeedTheMonthInTheList() {
        MainActivityTeacher principal = home("9800000021", MainActivityTeacher.class);
        // Under France the principal's figures can't find the month, so a toast appears and
        // fees_paid stays empty.
        Locale.setDefault(Locale.FRANCE);
        openFees(principal);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(principal.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) principal.findViewById(R.id.fees_paid)).getText().toString());
    }

    @Test
    public void thePrincipalsFeesSayWhenOffline() {
        MainActivityTeacher principal = home("9800000021", MainActivityTeacher.class);
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the toast is checked right after opening, without waiting for
        // any load.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openFees(principal);
        assertEquals(context.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
    }
}
