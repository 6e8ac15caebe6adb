/*
 * Drives LoginScreen against the seeded backend and checks which home starts for each role and
 * what login stores: static data holders, shared preferences and the SQLite tables DbHandler
 * manages. login is also the helper other test classes use to get a home intent: it fills both
 * fields, taps done and returns the started screen. One test rewrites the database to schema
 * version 1 by hand to check that DbHandler upgrades it on the next login. Another checks that a
 * saved session skips the login form until logout clears it.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.dlogic.PrincipalData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** Logs in from the start screen and returns the home it opens. */
    public static Intent login(String number, String pin) {
        LoginScreen screen = Robolectric.setupActivity(LoginScreen.class);
        ((EditText) screen.findViewById(R.id.mobile_number)).setText(number);
        ((EditText) screen.findViewById(R.id.pin)).setText(pin);
        screen.findViewById(R.id.done_btn).performClick();
        // StandIn.opened waits, so the returned intent exists only after the backend has replied.
        return StandIn.opened(screen);
    }

    @Test
    public void aWrongPinOrAShortNumberIsRefused() {
        LoginScreen screen = Robolectric.setupActivity(LoginScreen.class);
        ((EditText) screen.findViewById(R.id.mobile_number)).setText("98000");
        screen.findViewById(R.id.done_btn).performClick();
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.mobile_number)).setText("9800000001");
        ((EditText) screen.findViewById(R.id.pin)).setText("9999");
        screen.findViewById(R.id.done_btn).performClick();
        // A wrong PIN is known only after the backend answers, hence the wait; no screen may
        // start.
        StandIn.waitFor(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aParentOpensTheParentsHomeWithTheChildren() {
        assertEquals(MainActivityParent.class.getName(), login("9800000001", "1234").getComponent().getClassName());
        // login only returns the intent; starting the home is what fills the static holders
        // checked next.
        Robolectric.setupActivity(MainActivityParent.class);
        assertEquals(2, ParentDetails.getChildDatas().size());
        assertEquals("Aarav Sharma", ParentDetails.getChildDatas().get(0).getStudent_name());
        assertEquals("5th A", ParentDetails.getChildDatas().get(0).getStd_div_name());
        assertEquals("http://school.example/api/parent", SchoolHelper.parent_api_path);
        assertEquals("Achievers World Academy", SchoolHelper.school_name);
    }

    @Test
    public void aTeacherOpensTheTeachersHomeWithClassesAndTimetable() {
        assertEquals(MainActivityTeacher.class.getName(), login("9800000011", "1234").getComponent().getClassName());
        Robolectric.setupActivity(MainActivityTeacher.class);
        assertEquals("31", Teacher.getTeacher_id());
        assertEquals(1, Teacher.getClass_teacher_count());
        // An empty default means a missing preference fails the check instead of throwing.
        assertEquals("11", prefs().getString("ClsTchrStadDivId", ""));
        // The three Monday timetable rows are read from the local table, so they must have been
        // stored during login or home start.
        assertEquals(3, new DbHandler(RuntimeEnvironment.getApplication()).getTimeTableOfDay("Monday").size());
    }

    @Test
    public void anInstallAtVersion1IsUpgradedAndLogsIn() {
        Context context = RuntimeEnvironment.getApplication();
        // Opening and closing once creates the current schema on disk, which is then reopened raw
        // so it can be rewritten.
        new DbHandler(context).getWritableDatabase().close();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("schoolStuffDb").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Dropping the later tables and recreating stats and marks_data without their newer
        // columns shapes the file like a version 1 install. setVersion(1) then makes the helper
        // run its upgrade on the next open.
        for (String table : new String[]{"school", "fav_remark", "notification", "stats", "marks_data"}) {
            old.execSQL("DROP TABLE " + table);
        }
        old.execSQL("CREATE TABLE stats(hw_date TEXT, leave_date TEXT, event_date TEXT, notice_date TEXT)");
        old.execSQL("CREATE TABLE marks_data(rollno TEXT, student_name TEXT, std_div_roll_id TEXT, total_marks TEXT, marks_obtained TEXT, exam_id INTEGER)");
        old.setVersion(1);
        old.close();

        assertEquals(MainActivityTeacher.class.getName(), login("9800000011", "1234").getComponent().getClassName());
        DbHandler db = new DbHandler(context);
        assertEquals("http://school.example/api/teacher", db.getTeacherApiPath());
        assertEquals(3, db.getFavRemarks().size());
        // The query compiles only if the upgrade added category_id to marks_data; no rows are
        // needed, so the cursor is closed at once.
        db.getReadableDatabase().rawQuery("SELECT category_id FROM marks_data", null).close();
    }

    @Test
    public void thePrincipalOpensTheHomeWithThePrincipalsId() {
        assertEquals(MainActivityTeacher.class.getName(), login("9800000021", "1234").getComponent().getClassName());
        Robolectric.setupActivity(MainActivityTeacher.class);
        assertEquals("41", PrincipalData.getPrincipal_id());
        assertEquals("http://school.example/api/principal", SchoolHelper.principal_api_path);
    }

    @Test
    public void aSecondStartGoesHomeAndLogoutReturnsToTheLogin() {
        login("9800000001", "1234");
        // With a saved session, starting the login screen forwards straight to the parent home.
        LoginScreen again = Robolectric.setupActivity(LoginScreen.class);
        assertEquals(MainActivityParent.class.getName(), StandIn.opened(again).getComponent().getClassName());

        MainActivityParent home = Robolectric.setupActivity(MainActivityParent.class);
        StandIn.loaded();
        StandIn.menu(home, R.id.menu_logout);
        assertEquals(LoginScreen.class.getName(), StandIn.opened(home).getComponent().getClassName());
        // Logout empties role_name and the local children table, and a new login screen shows its
        // form again instead of forwarding.
        assertEquals("", prefs().getString("role_name", ""));
        assertTrue(new DbHandler(home).getMyChildrens().isEmpty());
        assertNotNull(Robolectric.setupActivity(LoginScreen.class).findViewById(R.id.mobile_number));
    }

    private static android.content.SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.spref_name), Activity.MODE_PRIVATE);
    }
}
