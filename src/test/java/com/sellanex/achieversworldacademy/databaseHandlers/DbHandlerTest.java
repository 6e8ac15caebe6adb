/*
 * Exercises DbHandler, the app's local store, through Robolectric's application context, one table
 * per test: school API paths, children, classes, timetable, attendance and favourite remarks. Each
 * test builds rows with the small factories at the end, then checks the write rules. These are
 * which field a write matches on, when a write updates, keeps or deletes a row, and what a lookup
 * returns when nothing matches.
 */
package com.sellanex.achieversworldacademy.databaseHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellanex.achieversworldacademy.dlogic.AttendanceData;
import com.sellanex.achieversworldacademy.dlogic.ChildData;
import com.sellanex.achieversworldacademy.dlogic.ClassTeacherClassData;
import com.sellanex.achieversworldacademy.dlogic.TimeTableData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {

    private DbHandler db;

    @Before
    public void setUp() {
        // A new handler for each test. The first checks in several tests, such as the empty parent
        // path and no timetable, rely on the store starting without those rows.
        db = new DbHandler(RuntimeEnvironment.getApplication());
    }

    @Test
    public void schoolPathsAreOneRowThatIsOverwritten() {
        // Before any insert, the path getter returns an empty string rather than null.
        assertEquals("", db.getParentApiPath());
        db.insertSchoolDetails("http://b", "http://t", "http://p", "http://r");
        // The second insert replaces the first instead of adding a row, so every getter returns
        // the latest value.
        db.insertSchoolDetails("http://b2", "http://t2", "http://p2", "http://r2");
        assertEquals("http://b2", db.getSchoolBackendPath());
        assertEquals("http://t2", db.getTeacherApiPath());
        assertEquals("http://p2", db.getParentApiPath());
        assertEquals("http://r2", db.getPrincipalApiPath());
    }

    @Test
    public void childUpsertKeysOnStdDivRollIdAndKeepsRowOnEmptyClass() {
        db.updateChild(child("11", "Asha", "5"));
        db.updateChild(child("12", "Ravi", "6"));
        ChildData renamed = child("11", "Asha K", "5");
        // Writing roll id 11 again renames Asha in place. The write for 12 with an empty class id
        // leaves Ravi as he was instead of renaming him.
        db.updateChild(renamed);
        ChildData noClass = child("12", "Nobody", "");
        db.updateChild(noClass);
        // The picture is matched by student id "S11", which the child factory derives from roll id
        // 11.
        db.updateProfilePic("S11", "new.jpg");

        ArrayList<ChildData> children = db.getMyChildrens();
        // Still two rows after four writes, listed as 11 then 12.
        assertEquals(2, children.size());
        assertEquals("Asha K", children.get(0).getStudent_name());
        assertEquals("new.jpg", children.get(0).getProfile_pic());
        assertEquals("Ravi", children.get(1).getStudent_name());
        db.deleteChildrens();
        assertTrue(db.getMyChildrens().isEmpty());
    }

    @Test
    public void classUpsertUpdatesAndDeletesOnEmptyStandard() {
        db.updateClass(cls("1", "I", "A", "101"));
        db.updateClass(cls("2", "II", "B", "102"));
        // Classes match on std_div_id: this write changes 101 from I A to I C, and the next one,
        // with an empty standard, deletes 102.
        db.updateClass(cls("1", "I", "C", "101"));
        db.updateClass(cls("", "", "", "102"));

        ArrayList<ClassTeacherClassData> classes = db.getMyClasses();
        assertEquals(1, classes.size());
        // toString joins the standard and division names with a space.
        assertEquals("I C", classes.get(0).toString());
    }

    @Test
    public void timetableOfADayMatchesTheExactWeekdayAndKeepsFlags() {
        assertFalse(db.isTimeTableAvailable());
        db.addTimeTable(lecture("Monday", "1", "09:00", true));
        db.addTimeTable(lecture("Monday", "2", "10:00", false));
        db.addTimeTable(lecture("Tuesday", "1", "09:00", false));

        ArrayList<TimeTableData> monday = db.getTimeTableOfDay("Monday");
        assertEquals(2, monday.size());
        assertEquals("09:00", monday.get(0).getStartTime());
        // The homework flag comes back true for the first Monday lecture and false for the second.
        assertTrue(monday.get(0).isHomewrok_present());
        assertFalse(monday.get(1).isHomewrok_present());
        // The weekday match is case-sensitive, so "monday" finds none of the Monday rows.
        assertTrue(db.getTimeTableOfDay("monday").isEmpty());
        assertTrue(db.isTimeTableAvailable());
    }

    @Test
    public void attendanceRoundTripUpdatesStatusesOfTheSameDay() {
        // A class with no attendance on a date gives null, not an empty list.
        assertNull(db.getAttendanceData("101", "2024-09-05"));
        assertTrue(db.addAttendance("101", new ArrayList<>(Arrays.asList(mark("1", "P"), mark("2", "A"))), "2024-09-05"));
        // Saving the same class and date again returns true and updates the statuses instead of
        // adding rows, so two marks remain and roll 1 now reads L.
        assertTrue(db.addAttendance("101", new ArrayList<>(Arrays.asList(mark("1", "L"), mark("2", "A"))), "2024-09-05"));

        ArrayList<AttendanceData> stored = db.getAttendanceData("101", "2024-09-05");
        assertEquals(2, stored.size());
        assertEquals("L", stored.get(0).getStatus());
        assertEquals("A", stored.get(1).getStatus());
        assertNull(db.getAttendanceData("101", "2024-09-06"));
    }

    @Test
    public void favouriteRemarksAreSeededAndKeptOnce() {
        // The remarks are seeded before any add. Adding the same text twice stores it once, so the
        // count rises by exactly one.
        ArrayList<String> seeded = db.getFavRemarks();
        assertTrue(seeded.contains("Homework not done"));
        db.addFavRemark("Very attentive");
        db.addFavRemark("Very attentive");
        assertEquals(seeded.size() + 1, db.getFavRemarks().size());
    }

    private static ChildData child(String stdDivRollId, String name, String stdDivId) {
        ChildData child = new ChildData();
        child.setStd_div_roll_id(stdDivRollId);
        // The student id is "S" plus the roll id, which the updateProfilePic call above relies on.
        child.setStudent_id("S" + stdDivRollId);
        child.setStudent_name(name);
        child.setStd_div_id(stdDivId);
        return child;
    }

    private static ClassTeacherClassData cls(String stdId, String std, String div, String stdDivId) {
        ClassTeacherClassData data = new ClassTeacherClassData();
        data.setStd_id(stdId);
        data.setStd_name(std);
        // Division id and name get the same value.
        data.setDiv_id(div);
        data.setDiv_name(div);
        data.setStd_div_id(stdDivId);
        return data;
    }

    private static TimeTableData lecture(String weekday, String no, String start, boolean homework) {
        TimeTableData data = new TimeTableData();
        data.setWeekdayName(weekday);
        data.setLecture_no(no);
        data.setStartTime(start);
        // The end time is set equal to the start time; only the weekday, number, start time and
        // homework flag are asserted.
        data.setEndTime(start);
        data.setHomewrok_present(homework);
        return data;
    }

    private static AttendanceData mark(String rollNo, String status) {
        AttendanceData data = new AttendanceData();
        data.setRollNo(rollNo);
        // The roll id is "R" plus the roll number.
        data.setStd_div_roll_id("R" + rollNo);
        data.setStudName("Student " + rollNo);
        data.setStatus(status);
        return data;
    }
}
