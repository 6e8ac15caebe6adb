/*
 * Keeps the app's local SQLite data. onCreate builds fifteen tables for profile, timetable,
 * attendance, marks, children, notes, homework, remarks, classes, stats, school paths, favourite
 * remarks and notifications; onUpgrade brings older installs to the same shape; onConfigure turns
 * on foreign keys so that the student rows of attendance and marks follow their parent rows. Each
 * public method gets the database from the helper, runs one query or a short run of writes built
 * from the column-name constants, and maps cursor rows to or from the dlogic data objects. Many
 * writers first read to choose between update and insert, so whether a matching row exists decides
 * what is written. Attendance and marks are saved in two levels: a parent row is inserted, its
 * generated key is looked up again by the same business values, and each student row carries that
 * key.
 */
package com.sellanex.achieversworldacademy.databaseHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sellanex.achieversworldacademy.dlogic.AttendanceData;
import com.sellanex.achieversworldacademy.dlogic.ChildData;
import com.sellanex.achieversworldacademy.dlogic.ClassTeacherClassData;
import com.sellanex.achieversworldacademy.dlogic.ExamSubmitMarksData;
import com.sellanex.achieversworldacademy.dlogic.HomeworkDataSqlite;
import com.sellanex.achieversworldacademy.dlogic.NotesData;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;
import com.sellanex.achieversworldacademy.dlogic.RemarksDataSqlite;
import com.sellanex.achieversworldacademy.dlogic.StatsData;
import com.sellanex.achieversworldacademy.dlogic.TimeTableData;

import java.util.ArrayList;

public class DbHandler extends SQLiteOpenHelper
{
    //--------------------------------------------------------------------------------
    private static final String DATABASE_NAME = "schoolStuffDb";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
     * version as oldVersion and this value as newVersion. A matching case must then be added to
     * the switch in onUpgrade, and onCreate must build the same final schema. Fresh installs run
     * only onCreate and never pass through the upgrade steps, so the two paths must end with
     * identical tables and columns.
     */
    private static final int DATABASE_VERSION = 3;

    // profile Table Name
    private static final String TABLE_PROFILE = "profile";
    // columns names
    private static final String KEY_USERID = "userid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USERROLE = "userrole";
    //--------------------------------------------------------------------------------
    // timetable Table Name
    private static final String TABLE_TIMETABLE = "timetable";
    // columns names
    private static final String KEY_WEEKDAYNAME = "weekday";
    private static final String KEY_STANDARDNAME = "standard";
    private static final String KEY_DIVISONNAME = "divison";
    private static final String KEY_SUBJECTNAME = "subject";
    /**
     * Lecture numbers are stored as text. Together with the weekday they pick the rows that
     * updateTimeTable rewrites, so two lectures with the same number on one weekday would both be
     * rewritten by one call.
     */
    private static final String KEY_LECTURE_NO = "lecture_no";
    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_STARTTIME = "starttime";
    private static final String KEY_ENDTIME = "endtime";
    /**
     * std_div_id appears in timetable, attendance, marks, my_childrens, homeworks, remarks and
     * my_class. It is the filter for attendance sheets, exam rows and class lookups. Every value
     * is stored and compared as text, so "5" and "05" are different keys.
     */
    private static final String KEY_STD_DIV_ID = "std_div_id";
    private static final String KEY_SUBJECT_ID = "subject_id";
    /**
     * addTimeTable stores this flag as the text "true" or "false". getTimeTableOfDay and
     * getLectures turn it back into a boolean by comparing with "true" while ignoring case, so any
     * other stored text reads as false.
     */
    private static final String KEY_HW_FLAG = "hw_flag";
    private static final String KEY_REMARK_FLAG = "remark_flag";
    //--------------------------------------------------------------------------------
    // attendance table
    private static final String TABLE_ATTENDANCE = "attendance";
    // columns names
    private static final String KEY_SRNO = "srno";
    /**
     * The attendance date is matched as exact text, together with std_div_id, to find a sheet. The
     * same day written in two formats therefore gives two separate sheets.
     */
    private static final String KEY_DATE = "att_date";
    /**
     * Declared with default 'N' in both the attendance and the marks table. The inserts in
     * addAttendance and addMarks do not set it, so the rows they create store 'N'.
     */
    private static final String KEY_PUBLISHED = "published";
    //--------------------------------------------------------------------------------
    // attendance_data table
    private static final String TABLE_ATTENDANCE_DATA = "attendance_data";
    // columns names
    private static final String KEY_STATUS = "status";
    /**
     * Per-student key used by attendance_data, marks_data, my_childrens and stats. The per-student
     * updates in addAttendance, addMarks, updateChild and updateStatsForStudent all match on it.
     */
    private static final String KEY_STD_DIV_ROLL_ID = "std_div_roll_id";
    //--------------------------------------------------------------------------------
    // marks table
    private static final String TABLE_MARKS = "marks";
    // columns names
    private static final String KEY_EXAM_ID = "exam_id";
    /**
     * Together with subject_id and std_div_id this column picks one exam row. getExamId looks the
     * row up by all three values, and addMarks inserts a new exam row when that lookup gives 0.
     */
    private static final String KEY_EXAM_TYPE_ID = "exam_type_id";
    //--------------------------------------------------------------------------------
    // marks_data table
    private static final String TABLE_MARKS_DATA = "marks_data";
    // columns names
    private static final String KEY_ROLLNO = "rollno";
    /**
     * The student name is copied into attendance_data, marks_data and my_childrens when a row is
     * written. The attendance and marks update branches change only the status or the marks, so
     * rows already stored keep the name they were written with.
     */
    private static final String KEY_STUDENTNAME = "student_name";
    private static final String KEY_TOTAL_MARKS = "total_marks";
    /**
     * Marks are kept as text, so non-numeric entries can be stored beside numbers. One branch of
     * addMarks upper-cases this text before saving it.
     */
    private static final String KEY_MARKS_OBTAINED = "marks_obtained";
    /**
     * The marks rows of one exam are split by category. addMarks, getMarksDataForCat, isMarksSaved
     * and clearMarksForCat filter on this column together with exam_id, and a category id of "0"
     * sends addMarks into its plain update branch.
     */
    private static final String KEY_CATEGORY_ID="category_id";
    private static final String KEY_CATEGORY_NAME="category_name";
    private static final String KEY_MAX_MARKS="max_marks";
    private static final String KEY_MIN_MARKS="min_marks";
    private static final String KEY_GROUP_ID="group_id";
    private static final String KEY_GROUP_NAME="group_name";

    //--------------------------------------------------------------------------------
    // My Childrens table
    private static final String TABLE_MY_CHILDRENS = "my_childrens";
    // columns names
    private static final String KEY_STUDENT_ID = "student_id";
    /**
     * updateProfilePic writes only this column and leaves profile_pic_path as it was. It finds the
     * child by student_id.
     */
    private static final String KEY_PROFILE_PIC = "profile_pic";
    private static final String KEY_PROFILE_PIC_PATH = "profile_pic_path";
    private static final String KEY_STD_DIV_NAME = "std_div_name";
    private static final String KEY_STD_ID = "std_id";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_MOBILE_NO = "mobile";
    private static final String KEY_BLOOD_GROUP = "bg";
    private static final String KEY_RESIDENTIAL_ADDRESS = "address";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_NATIONALITY = "nationality";
    /////////////////////////////////////////////////////////////////////////////
    // my notes table
    private static final String TABLE_MY_NOTES = "my_notes";
    /**
     * note_id is generated by AUTOINCREMENT and read back as an int in both getAllNotes overloads.
     * addNotes does not return it, so a new note's id is known only after reading it back.
     */
    private static final String KEY_NOTE_ID = "note_id";
    private static final String KEY_NOTE_DESCRIPTION = "note_desc";
    private static final String KEY_NOTE_STD_DIV_TITLE = "note_std_div_title";
    private static final String KEY_NOTE_TITLE = "note_title";
    private static final String KEY_NOTE_REMINDER_DATE = "reminder_date";
    private static final String KEY_NOTE_REMINDER_TIME = "reminder_time";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    /**
     * Notes are found by this date plus the start and end times, all matched as exact text in
     * getAllNotes(date, start_time, end_time).
     */
    private static final String KEY_NOTE_DATE = "note_date";
    /////////////////////////////////////////////////////////////////////////////
    // my homework table
    private static final String TABLE_HOMEWORKS = "homeworks";
    /**
     * homework_id is generated by the table, and getAllHomeworks reports it back to callers as
     * text.
     */
    private static final String KEY_HOMEWORK_ID = "homework_id";
    private static final String KEY_HOMEWORK_TITLE = "homework_title";
    private static final String KEY_HOMEWORK_DATE = "homework_date";
    /////////////////////////////////////////////////////////////////////////////
    // my remarks table
    private static final String TABLE_REMARKS = "remarks";
    /**
     * remark_id is generated by the table, and getAllRemarks reports it back as text, in the same
     * way as homework_id.
     */
    private static final String KEY_REMARK_ID = "remark_id";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_REMARK_DATE = "remark_date";
    /////////////////////////////////////////////////////////////////////////////
    // my Classes table
    private static final String TABLE_MY_CLASS = "my_class";
    private static final String KEY_STD_NAME = "std_name";
    private static final String KEY_DIV_ID = "div_id";
    private static final String KEY_DIV_NAME = "div_name";
    private static final String WHERE = "WHERE";
    private static final String TABLE_STATS = "stats";
    private static final String TABLE_SCHOOL = "school";
    /**
     * These four columns form the school table read by the path getters below. Each getter returns
     * "" while the table is empty.
     */
    private static final String KEY_BACKEND_PATH = "backend_path";
    private static final String KEY_TEACHER_API_PATH = "teacher_api_path";
    private static final String KEY_PRINCIPAL_API_PATH = "principal_api_path";
    private static final String KEY_PARENT_API_PATH = "parent_api_path";
    /**
     * The stats table keeps one date column per feature. getStats and updateStats treat it as a
     * single shared row. getStatsForStudent and updateStatsForStudent keep one row per
     * std_div_roll_id in the same table.
     */
    private static final String LAST_HOMEWORK_DATE = "hw_date";
    private static final String LAST_NOTICE_DATE = "notice_date";
    private static final String LAST_LEAVE_DATE = "leave_date";
    private static final String LAST_EVENTS_DATE = "event_date";
    /**
     * Holds the same column name as KEY_REMARK_DATE. The two constants serve different tables,
     * stats and remarks, so changing one name does not require changing the other.
     */
    private static final String LAST_REMARK_DATE = "remark_date";
    private static final String LAST_PTCONNECT_DATE = "pt_connect_date";
    /**
     * fav_remark has a single text column and no key. addFavRemark checks for the same text before
     * inserting, while the seeding in onCreate and onUpgrade inserts directly.
     */
    private static final String TABLE_FAV_REMARKS = "fav_remark";
    /**
     * Seed texts for fav_remark. Both onCreate and the version-1 upgrade step insert them, so
     * fresh and upgraded installs start with the same three suggestions. Editing a text here
     * changes only future seeds, not rows already stored.
     */
    private static final String REMARK_1 = "Homework not done";
    private static final String REMARK_2 = "Help to increase the academic";
    private static final String REMARK_3 = "Daily coming late";
    /**
     * The notification table has no key. updateNotification treats the message text as the key
     * when it decides between update and insert.
     */
    private static final String TABLE_NOTIFICATION_DATA = "notification";
    private static final String MESSAGE_DATA = "message";
    private static final String TITLE_DATA = "title";


    //--------------------------------------------------------------------------------
    public DbHandler(Context context)
    {
        // Only the name and the version are passed; the null argument selects the default cursor
        // factory. Opening is lazy: onConfigure, onCreate and onUpgrade run on the first
        // getReadableDatabase or getWritableDatabase call, not when the helper is constructed.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    // The ON DELETE CASCADE of attendance_data and marks_data runs only with foreign keys on.
    @Override
    public void onConfigure(SQLiteDatabase db)
    {
        // onConfigure runs each time a connection is opened, before onCreate or onUpgrade. The
        // setting therefore holds for every later open and for the schema steps as well.
        db.setForeignKeyConstraintsEnabled(true);
    }

    //--------------------------------------------------------------------------------
// Create Tables
//--------------------------------------------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //-------------------------------------------------------
        // Create the profile table
         String CREATE_PROFILE_TABLE = "CREATE TABLE " + TABLE_PROFILE + "("
                + KEY_USERID + " TEXT,"
                + KEY_USERNAME + " TEXT,"
                + KEY_USERROLE+ " TEXT"
                + ")";
        // The profile table has no key or unique constraint. Calling addUser twice with the same
        // id stores two rows, and isSameUser only asks whether any row has that id.
        db.execSQL(CREATE_PROFILE_TABLE);
        //-------------------------------------------------------
        // Create the timetable table
        String CREATE_TIME_TABLE = "CREATE TABLE " + TABLE_TIMETABLE + "("
                + KEY_LECTURE_NO + " TEXT,"
                + KEY_TEACHER_ID + " TEXT,"
                + KEY_WEEKDAYNAME + " TEXT,"
                + KEY_STANDARDNAME + " TEXT,"
                + KEY_DIVISONNAME + " TEXT,"
                + KEY_SUBJECTNAME + " TEXT,"
                + KEY_STARTTIME + " TEXT,"
                + KEY_STD_DIV_ID + " TEXT,"
                + KEY_SUBJECT_ID +" TEXT,"
                + KEY_HW_FLAG + " TEXT,"
                + KEY_REMARK_FLAG + " TEXT,"
                + KEY_ENDTIME + " TEXT"
                + ")";
        // The timetable has no key. updateTimeTable identifies a lecture by weekday plus
        // lecture_no, and the homework and remark flags hold text rather than integers.
        db.execSQL(CREATE_TIME_TABLE);
        //-------------------------------------------------------
        // Create the attendance table
        String CREATE_TABLE_ATTENDANCE = "CREATE TABLE " + TABLE_ATTENDANCE + "(" + KEY_SRNO
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_STD_DIV_ID + " TEXT," + KEY_DATE + " TEXT,"
                + KEY_PUBLISHED + " TEXT DEFAULT 'N'" + ")";
        // srno is generated by SQLite. Nothing in the schema stops two sheets for the same class
        // and date, so addAttendance checks with isAttendanceAlreadyAvailable before it inserts a
        // sheet.
        db.execSQL(CREATE_TABLE_ATTENDANCE);
        //-------------------------------------------------------
        // Create the attendance_data table
        String CREATE_TABLE_ATTENDANCE_DATA = "CREATE TABLE " + TABLE_ATTENDANCE_DATA + "(" + KEY_ROLLNO
                + " TEXT," + KEY_STUDENTNAME + " TEXT," + KEY_STATUS + " TEXT," + KEY_STD_DIV_ROLL_ID + " TEXT," + KEY_SRNO
                + " INTEGER," + "FOREIGN KEY (" + KEY_SRNO + ")" + " REFERENCES " + TABLE_ATTENDANCE
                + " (" + KEY_SRNO + ") ON DELETE CASCADE ON UPDATE CASCADE" + ")";
        // Each student's status row points at its sheet through srno, and
        // clearAttendance(std_div_id, date) relies on this cascade to remove a sheet's student
        // rows. With foreign keys on, inserting a row whose srno matches no sheet is rejected;
        // SQLiteDatabase.insert reports that as -1 rather than throwing.
        db.execSQL(CREATE_TABLE_ATTENDANCE_DATA);
        //-------------------------------------------------------
        // Create the marks table
        String CREATE_TABLE_MARKS = "CREATE TABLE " + TABLE_MARKS + "(" + KEY_EXAM_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_SUBJECT_ID + " TEXT," + KEY_STD_DIV_ID + " TEXT,"
                + KEY_PUBLISHED + " TEXT DEFAULT 'N'," + KEY_EXAM_TYPE_ID + " TEXT" + ")";
        // exam_id is the generated key for one exam type, subject and class, and getExamId finds
        // it again from those three values. AUTOINCREMENT keys start at 1, so getExamId's result
        // of 0 can only mean that no such row exists.
        db.execSQL(CREATE_TABLE_MARKS);
        //-------------------------------------------------------
        // Create the marks data table
        String CREATE_TABLE_MARKS_DATA = "CREATE TABLE " + TABLE_MARKS_DATA + "(" + KEY_ROLLNO
                + " TEXT," + KEY_STUDENTNAME + " TEXT," + KEY_STD_DIV_ROLL_ID + " TEXT," + KEY_TOTAL_MARKS
                + " TEXT," + KEY_MARKS_OBTAINED + " TEXT,"
                +KEY_CATEGORY_ID + " TEXT,"
                +KEY_CATEGORY_NAME + " TEXT,"
                +KEY_MAX_MARKS + " TEXT,"
                +KEY_MIN_MARKS + " TEXT,"
                +KEY_GROUP_ID + " TEXT,"
                +KEY_GROUP_NAME  + " TEXT,"

                + KEY_EXAM_ID + " INTEGER," + "FOREIGN KEY (" + KEY_EXAM_ID + ")" + " REFERENCES " + TABLE_MARKS
                + " (" + KEY_EXAM_ID + ") ON DELETE CASCADE ON UPDATE CASCADE" + ")";
        // The category and group columns are also added by the version-1 upgrade step; a column
        // added here must also go there or into a new step, or upgraded installs will lack it. The
        // cascade on exam_id lets clearMarks(exam_type_id, std_div_id, subject_id) remove the
        // students' rows by deleting only the exam row.
        db.execSQL(CREATE_TABLE_MARKS_DATA);

        //-------------------------------------------------------
        // Create the mychilds table
        String CREATE_TABLE_MY_CHILDRENS = "CREATE TABLE " + TABLE_MY_CHILDRENS + "("
                + KEY_STD_DIV_ROLL_ID + " TEXT," + KEY_STUDENT_ID + " TEXT,"
                + KEY_STUDENTNAME + " TEXT," + KEY_ROLLNO + " TEXT," + KEY_PROFILE_PIC + " TEXT,"
                + KEY_PROFILE_PIC_PATH + " TEXT," + KEY_STD_DIV_NAME + " TEXT," + KEY_STD_DIV_ID + " TEXT,"
                + KEY_STD_ID + " TEXT," + KEY_GENDER + " TEXT,"
                + KEY_MOBILE_NO + " TEXT," + KEY_BLOOD_GROUP + " TEXT," + KEY_RESIDENTIAL_ADDRESS
                + " TEXT," + KEY_CITY + " TEXT,"
                + KEY_STATE + " TEXT," + KEY_COUNTRY + " TEXT," + KEY_NATIONALITY + " TEXT"
                + ")";
        // No key here. updateChild looks a child up by std_div_roll_id and updateProfilePic looks
        // it up by student_id, so both columns must be filled for those paths to find the row.
        db.execSQL(CREATE_TABLE_MY_CHILDRENS);
        //-------------------------------------------------------
        // Create the mynotes table
        String CREATE_TABLE_MY_NOTES = "CREATE TABLE " + TABLE_MY_NOTES + "("
                + KEY_NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NOTE_STD_DIV_TITLE
                + " TEXT," + KEY_NOTE_TITLE + " TEXT," + KEY_NOTE_DESCRIPTION + " TEXT,"
                + KEY_NOTE_REMINDER_DATE + " TEXT,"
                + KEY_NOTE_REMINDER_TIME + " TEXT," + KEY_START_TIME + " TEXT," + KEY_END_TIME
                + " TEXT,"
                + KEY_NOTE_DATE + " TEXT"
                + ")";
        // note_id is generated, but notes are looked up by note_date, start_time and end_time
        // rather than by id.
        db.execSQL(CREATE_TABLE_MY_NOTES);
        //-------------------------------------------------------
        // Create the myhomework table
        String CREATE_TABLE_HOMEWORKS = "CREATE TABLE " + TABLE_HOMEWORKS + "("
                + KEY_HOMEWORK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_HOMEWORK_DATE
                + " TEXT,"
                + KEY_WEEKDAYNAME + " TEXT," + KEY_STD_DIV_ID + " TEXT," + KEY_STD_DIV_NAME
                + " TEXT,"
                + KEY_SUBJECT_ID + " TEXT," + KEY_SUBJECTNAME + " TEXT,"
                + KEY_START_TIME + " TEXT," + KEY_END_TIME + " TEXT,"
                + KEY_HOMEWORK_TITLE + " TEXT"
                + ")";
        // Homework rows copy the lecture's class, subject and times instead of pointing at a
        // timetable row. Editing the timetable later therefore does not change homework already
        // stored.
        db.execSQL(CREATE_TABLE_HOMEWORKS);
        //-------------------------------------------------------
        // Create the remarks table
        String CREATE_TABLE_REMARKS = "CREATE TABLE " + TABLE_REMARKS + "("
                + KEY_REMARK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_REMARK_DATE
                + " TEXT,"
                + KEY_WEEKDAYNAME + " TEXT," + KEY_STD_DIV_ID + " TEXT," + KEY_STD_DIV_NAME
                + " TEXT,"
                + KEY_SUBJECT_ID + " TEXT," + KEY_SUBJECTNAME + " TEXT,"
                + KEY_START_TIME + " TEXT," + KEY_END_TIME + " TEXT,"
                + KEY_REMARK + " TEXT"
                + ")";
        // Remarks use the same layout as homeworks, with the remark text in place of the title,
        // and are queried in the same way.
        db.execSQL(CREATE_TABLE_REMARKS);
        //-------------------------------------------------------
        // Create the myclass class table
        String CREATE_TABLE_MY_CLASS = "CREATE TABLE " + TABLE_MY_CLASS + "("
                + KEY_STD_ID + " TEXT," + KEY_STD_NAME + " TEXT,"
                + KEY_DIV_ID + " TEXT," + KEY_DIV_NAME + " TEXT,"
                + KEY_STD_DIV_ID + " TEXT"
                + ")";
        // my_class has no key. updateClass and clearMyClass find a class by std_div_id, and
        // getStandardId reads std_id from it.
        db.execSQL(CREATE_TABLE_MY_CLASS);
        //-------------------------------------------------------
        // Create the stats table
        String CREATE_TABLE_STATS = "CREATE TABLE " + TABLE_STATS + "("
                + LAST_HOMEWORK_DATE + " TEXT,"
                + LAST_LEAVE_DATE + " TEXT,"
                + LAST_EVENTS_DATE + " TEXT,"
                + KEY_STD_DIV_ROLL_ID + " TEXT,"
                + LAST_NOTICE_DATE + " TEXT,"
                + LAST_REMARK_DATE + " TEXT,"
                + LAST_PTCONNECT_DATE + " TEXT"
                + ")";
        // This column order differs from upgraded installs, where std_div_roll_id, remark_date and
        // pt_connect_date are appended at the end. Every read and write here goes by column name,
        // so the order does not affect the code.
        db.execSQL(CREATE_TABLE_STATS);
        //---------------------------------------------------------
        // Create the school details table
        String CREATE_SCHOOL_TABLE="CREATE TABLE "+TABLE_SCHOOL+"("
                +KEY_BACKEND_PATH+" TEXT,"
                +KEY_TEACHER_API_PATH+" TEXT,"
                +KEY_PRINCIPAL_API_PATH+" TEXT,"
                +KEY_PARENT_API_PATH+" TEXT"
                +")";
        // The school table holds the server paths. insertSchoolDetails keeps it to one row as long
        // as it is the only writer, and the four getters read the first row.
        db.execSQL(CREATE_SCHOOL_TABLE);
        // Create the fav remarks table
        String CREATE_TABLE_FAV_REMARKS = "CREATE TABLE " + TABLE_FAV_REMARKS + "(" + KEY_REMARK
                + " TEXT" + ")";
        // Same single-column layout as the table built in the version-1 upgrade step.
        db.execSQL(CREATE_TABLE_FAV_REMARKS);

        //---------------------------------------------------------
        // Create the notifications details table
        String CREATE_NOTIFICATION= "CREATE TABLE "+TABLE_NOTIFICATION_DATA+"("
                +TITLE_DATA+" TEXT,"
                +MESSAGE_DATA+" TEXT"
                +")";
        // title and message are separate text columns with no key.
        db.execSQL(CREATE_NOTIFICATION);
        //---------------------------------------------------------
        ContentValues contentValues = new ContentValues();
        // Seeding runs inside onCreate, so it happens once per fresh database. Changes made later
        // through addFavRemark or clearFavRemarks are kept when the database is reopened.
        contentValues.put(KEY_REMARK, REMARK_1);
        db.insert(TABLE_FAV_REMARKS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(KEY_REMARK, REMARK_2);
        db.insert(TABLE_FAV_REMARKS, null, contentValues);
        contentValues = new ContentValues();
        contentValues.put(KEY_REMARK, REMARK_3);
        db.insert(TABLE_FAV_REMARKS, null, contentValues);
        //---------------------------------------------------------
    }
    //---------------------------------------------------------------------------------
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The steps run from the installed version on: an install at version 1 takes the step to
        // version 2 and then the one to version 3, an install at version 2 the second alone.
        switch (oldVersion)
        {
            // The version-1 step adds the per-student stats columns, creates fav_remark and
            // notification, seeds the three default remarks, and adds the category and group
            // columns to marks_data. SQLiteOpenHelper runs onUpgrade inside a transaction, so an
            // exception anywhere here rolls the whole upgrade back and leaves the stored version
            // unchanged.
            case 1:
                // alter stats table
                String ALTER_TABLE_STATS = "ALTER TABLE " + TABLE_STATS + " ADD " + KEY_STD_DIV_ROLL_ID + " TEXT";
                // std_div_roll_id is added without a default, so stats rows that existed before
                // the upgrade hold null in it. getStatsForStudent compares with = ?, which does
                // not match null, so it does not find those rows.
                db.execSQL(ALTER_TABLE_STATS);
                ALTER_TABLE_STATS = "ALTER TABLE " + TABLE_STATS + " ADD " + LAST_REMARK_DATE + " TEXT DEFAULT ''";
                // These columns default to the empty string, so stats rows from before the upgrade
                // read "" rather than null in them. That is the same value the stats insert
                // branches write for a date not yet known.
                db.execSQL(ALTER_TABLE_STATS);
                ALTER_TABLE_STATS = "ALTER TABLE " + TABLE_STATS + " ADD " + LAST_PTCONNECT_DATE + " TEXT DEFAULT ''";
                db.execSQL(ALTER_TABLE_STATS);
                // Create the fav remarks table
                String CREATE_TABLE_FAV_REMARKS = "CREATE TABLE " + TABLE_FAV_REMARKS + "(" + KEY_REMARK
                        + " TEXT" + ")";
                // Mirrors the table built in onCreate, so both paths end with the same single text
                // column.
                db.execSQL(CREATE_TABLE_FAV_REMARKS);

                // Create the notification table
                String CREATE_TABLE_NOTIFICATION_DATA= "CREATE TABLE "+TABLE_NOTIFICATION_DATA+"("
                        +TITLE_DATA+" TEXT,"
                        +MESSAGE_DATA+" TEXT"
                        +")";
                db.execSQL(CREATE_TABLE_NOTIFICATION_DATA);


                // The same three default remarks as in onCreate are seeded here, so an upgraded
                // install offers the same suggestions as a fresh one.
                ContentValues contentValues = new ContentValues();

                contentValues.put(KEY_REMARK, REMARK_1);
                db.insert(TABLE_FAV_REMARKS, null, contentValues);
                contentValues = new ContentValues();
                contentValues.put(KEY_REMARK, REMARK_2);
                db.insert(TABLE_FAV_REMARKS, null, contentValues);
                contentValues = new ContentValues();
                contentValues.put(KEY_REMARK, REMARK_3);
                db.insert(TABLE_FAV_REMARKS, null, contentValues);
                // alter marks data table
                String ALTER_TABLE_MARKS = "ALTER TABLE " + TABLE_MARKS_DATA + " ADD " + KEY_CATEGORY_ID + " TEXT";
                // Marks rows that already exist get null in each new column. Queries that filter
                // on category_id with = ? skip them, so only rows written after the upgrade are
                // found by category.
                db.execSQL(ALTER_TABLE_MARKS);
                ALTER_TABLE_MARKS = "ALTER TABLE " + TABLE_MARKS_DATA + " ADD " + KEY_CATEGORY_NAME + " TEXT";
                db.execSQL(ALTER_TABLE_MARKS);
                ALTER_TABLE_MARKS = "ALTER TABLE " + TABLE_MARKS_DATA + " ADD " + KEY_MAX_MARKS + " TEXT";
                db.execSQL(ALTER_TABLE_MARKS);
                ALTER_TABLE_MARKS = "ALTER TABLE " + TABLE_MARKS_DATA + " ADD " + KEY_MIN_MARKS + " TEXT";
                db.execSQL(ALTER_TABLE_MARKS);
                ALTER_TABLE_MARKS = "ALTER TABLE " + TABLE_MARKS_DATA + " ADD " + KEY_GROUP_ID + " TEXT";
                db.execSQL(ALTER_TABLE_MARKS);
                ALTER_TABLE_MARKS = "ALTER TABLE " + TABLE_MARKS_DATA + " ADD " + KEY_GROUP_NAME + " TEXT";
                db.execSQL(ALTER_TABLE_MARKS);
            case 2:
                // Create the school details table
                db.execSQL("CREATE TABLE " + TABLE_SCHOOL + "(" + KEY_BACKEND_PATH + " TEXT," + KEY_TEACHER_API_PATH + " TEXT,"
                        + KEY_PRINCIPAL_API_PATH + " TEXT," + KEY_PARENT_API_PATH + " TEXT" + ")");
                // A step for a later version goes after this point as case 3, with this break
                // moved below it, so that installs at versions 1 and 2 still fall through every
                // following step.
                break;
        }
    }
//---------------------------------------------------------------------------------------

    public void insertSchoolDetails(String backend_path, String teacher_api_path, String parent_api_path, String principal_api_path)
    {
        // Reads first to choose between update and insert. If any school row is present, every row
        // is rewritten, since the update has no WHERE clause; if none is present, a single row is
        // inserted. The table therefore holds one row as long as only this method adds to it.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_SCHOOL;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount()>0)
        {
            db = this.getWritableDatabase();
            ContentValues updatevalues = new ContentValues();
            // The parameters arrive as backend, teacher, parent, principal, which is not the
            // table's column order of backend, teacher, principal, parent. A caller that passes
            // them in column order would swap the parent and principal paths.
            updatevalues.put(KEY_PARENT_API_PATH, parent_api_path);
            updatevalues.put(KEY_TEACHER_API_PATH, teacher_api_path);
            updatevalues.put(KEY_BACKEND_PATH, backend_path);
            updatevalues.put(KEY_PRINCIPAL_API_PATH, principal_api_path);
            db.update(TABLE_SCHOOL, updatevalues, null, null);

        }
        else
        {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_PARENT_API_PATH, parent_api_path);
            values.put(KEY_TEACHER_API_PATH, teacher_api_path);
            values.put(KEY_BACKEND_PATH, backend_path);
            values.put(KEY_PRINCIPAL_API_PATH, principal_api_path);
            // Insert Row
            db.insert(TABLE_SCHOOL, null, values);
            db.close();
        }
    }
    //---------------------------------------------------------------------------------------
    public void clearSchoolDetails()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the stored paths, after which each of the four path getters returns "".
        db.execSQL("DELETE FROM "+TABLE_SCHOOL);
        db.close();
    }
    //---------------------------------------------------------------------------------------
    public String getSchoolBackendPath()
    {
        // Returns "" when the school table is empty and the first row's backend_path otherwise. A
        // stored null comes back as null from getString rather than as "". The three getters below
        // follow the same steps for the other path columns.
        String path="";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_BACKEND_PATH+" FROM "+TABLE_SCHOOL;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                path = cursor.getString(cursor.getColumnIndex(KEY_BACKEND_PATH));
            }
        }
        cursor.close();
        db.close();
        return path;
    }
    //---------------------------------------------------------------------------------------
    public String getTeacherApiPath()
    {
        // Reads teacher_api_path with the same steps and the same empty-table result as
        // getSchoolBackendPath.
        String path="";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_TEACHER_API_PATH+" FROM "+TABLE_SCHOOL;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                path = cursor.getString(cursor.getColumnIndex(KEY_TEACHER_API_PATH));
            }
        }
        cursor.close();
        db.close();
        return path;
    }
    //---------------------------------------------------------------------------------------
    public String getParentApiPath()
    {
        // Reads parent_api_path, which insertSchoolDetails takes from its third argument, and
        // returns "" while the table is empty.
        String path="";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_PARENT_API_PATH+" FROM "+TABLE_SCHOOL;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                path = cursor.getString(cursor.getColumnIndex(KEY_PARENT_API_PATH));
            }
        }
        cursor.close();
        db.close();
        return path;
    }
    public String getPrincipalApiPath()
    {
        // Reads principal_api_path, which insertSchoolDetails takes from its fourth argument, and
        // returns "" while the table is empty.
        String path="";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_PRINCIPAL_API_PATH+" FROM "+TABLE_SCHOOL;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                path = cursor.getString(cursor.getColumnIndex(KEY_PRINCIPAL_API_PATH));
            }
        }
        cursor.close();
        db.close();
        return path;
    }
    //---------------------------------------------------------------------------------------
    public String getTitleData()
    {
        // Returns the title of the first row the query yields, or "" when there are no
        // notifications. With no ORDER BY, SQLite decides which row comes first, so with several
        // notifications stored the result is not guaranteed to be the newest.
        String title="";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+TITLE_DATA+" FROM "+TABLE_NOTIFICATION_DATA;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                title = cursor.getString(cursor.getColumnIndex(TITLE_DATA));
            }
        }
        cursor.close();
        db.close();
        return title;
    }
    //---------------------------------------------------------------------------------------
    public String getMessageData()
    {
        // Runs its own query, separate from getTitleData, and returns the message of the first row
        // the query yields, or "" when the table is empty.
        String message="";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+MESSAGE_DATA+" FROM "+TABLE_NOTIFICATION_DATA;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                message = cursor.getString(cursor.getColumnIndex(MESSAGE_DATA));
            }
        }
        cursor.close();
        db.close();
        return message;
    }
    //---------------------------------------------------------------------------------
    public ArrayList<NotificationData> getAllNotification()
    {
        // Returns every notification as title and message pairs, or an empty list, not null, when
        // none is stored.
        ArrayList<NotificationData> notificationDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+TITLE_DATA+","+MESSAGE_DATA+" FROM "+TABLE_NOTIFICATION_DATA;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                // moveToFirst has already placed the cursor on the first row, so the do-while
                // reads that row before it advances.
                do
                {
                    NotificationData notificationData=new NotificationData();
                    notificationData.setTitle(cursor.getString(cursor.getColumnIndex(TITLE_DATA)));
                    notificationData.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE_DATA)));
                    notificationDatas.add(notificationData);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return notificationDatas;
    }
    //---------------------------------------------------------------------------------
    public StatsData getStats()
    {
        // Reads the first stats row without a filter, so once per-student rows exist it returns
        // whichever row SQLite yields first. With an empty table the StatsData keeps the values
        // its constructor sets. std_div_roll_id is neither selected nor set here.
        StatsData statsData=new StatsData();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+LAST_HOMEWORK_DATE+","+LAST_LEAVE_DATE+","+LAST_EVENTS_DATE+","+LAST_NOTICE_DATE+","+LAST_REMARK_DATE+","+LAST_PTCONNECT_DATE+" FROM "+TABLE_STATS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                statsData.setLast_homework_date(cursor.getString(cursor.getColumnIndex(LAST_HOMEWORK_DATE)));
                statsData.setLast_leave_date(cursor.getString(cursor.getColumnIndex(LAST_LEAVE_DATE)));
                statsData.setLast_event_date(cursor.getString(cursor.getColumnIndex(LAST_EVENTS_DATE)));
                statsData.setLast_notice_date(cursor.getString(cursor.getColumnIndex(LAST_NOTICE_DATE)));
                statsData.setLast_remark_date(cursor.getString(cursor.getColumnIndex(LAST_REMARK_DATE)));
                statsData.setLast_ptc_date(cursor.getString(cursor.getColumnIndex(LAST_PTCONNECT_DATE)));
            }
        }
        cursor.close();
        db.close();
        return statsData;
    }

    public StatsData getStatsForStudent(String std_div_roll_id)
    {
        // Reads one student's row. When no row exists, the returned StatsData keeps its
        // constructor values, and std_div_roll_id is set only from a row that was found.
        StatsData statsData=new StatsData();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+LAST_HOMEWORK_DATE+","+LAST_LEAVE_DATE+","+LAST_EVENTS_DATE+","+LAST_NOTICE_DATE+","+LAST_REMARK_DATE+","+LAST_PTCONNECT_DATE+","+KEY_STD_DIV_ROLL_ID+" FROM "+TABLE_STATS+" WHERE "+KEY_STD_DIV_ROLL_ID+"=?";
        // String.valueOf turns a null id into the text "null", so a null argument searches for
        // rows holding that text instead of throwing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_roll_id)});
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                statsData.setLast_homework_date(cursor.getString(cursor.getColumnIndex(LAST_HOMEWORK_DATE)));
                statsData.setLast_leave_date(cursor.getString(cursor.getColumnIndex(LAST_LEAVE_DATE)));
                statsData.setLast_event_date(cursor.getString(cursor.getColumnIndex(LAST_EVENTS_DATE)));
                statsData.setLast_notice_date(cursor.getString(cursor.getColumnIndex(LAST_NOTICE_DATE)));
                statsData.setLast_remark_date(cursor.getString(cursor.getColumnIndex(LAST_REMARK_DATE)));
                statsData.setLast_ptc_date(cursor.getString(cursor.getColumnIndex(LAST_PTCONNECT_DATE)));
                statsData.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
            }
        }
        cursor.close();
        db.close();
        return statsData;
    }
    //---------------------------------------------------------------------------------
    public void clearAllStats()
    {
        // Removes both the shared row and every per-student row, because they live in the same
        // table.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_STATS);
        db.close();
    }
    //---------------------------------------------------------------------------------
    public void clearNotification()
    {
        // Removes every notification, after which getTitleData and getMessageData return "".
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NOTIFICATION_DATA);
        db.close();
    }
    //--------------------------------------------------------------------------------------
    public void updateStats(StatsData statsData)
    {
        // Works as an upsert of the shared row. When the table has any row, each non-empty date in
        // statsData overwrites its column. When the table is empty, one row of empty dates is
        // inserted and the dates passed in are not stored. Example: on an empty table, a call with
        // event date "e" inserts a row whose event_date is "", and a second call sets it to "e".
        // Remark and ptc dates are not written by this method.
        boolean update_flag=false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_STATS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0)
        {
            update_flag=true;
        }
        if(update_flag)
        {
            // update event date
            if(!statsData.getLast_event_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_EVENTS_DATE, statsData.getLast_event_date());
                // The update has no WHERE clause, so per-student rows in the same table receive
                // the date too.
                db.update(TABLE_STATS, updatevalues, null, null);
            }

            // update notice date
            if(!statsData.getLast_notice_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_NOTICE_DATE, statsData.getLast_notice_date());
                db.update(TABLE_STATS, updatevalues, null, null);
            }

            // update leave date
            if(!statsData.getLast_leave_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_LEAVE_DATE, statsData.getLast_leave_date());
                db.update(TABLE_STATS, updatevalues, null, null);
            }

            // update homework date
            if(!statsData.getLast_homework_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_HOMEWORK_DATE, statsData.getLast_homework_date());
                db.update(TABLE_STATS, updatevalues, null, null);
            }
        }
        else
        {
            // The insert leaves remark_date, pt_connect_date and std_div_roll_id unset, so those
            // columns take their defaults: null on a fresh install, and "" for the two dates on an
            // upgraded one.
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(LAST_HOMEWORK_DATE, "");
            values.put(LAST_LEAVE_DATE, "");
            values.put(LAST_EVENTS_DATE, "");
            values.put(LAST_NOTICE_DATE, "");
            // Inserting Row
            db.insert(TABLE_STATS, null, values);
        }
        db.close();
    }

    public void updateStatsForStudent(StatsData statsData)
    {
        // Per-student form of updateStats. Each of the six dates that is non-empty overwrites its
        // column in this student's row only. A student with no row gets a new row holding the id
        // and empty dates, and the dates passed in are stored only by a later call. Example: the
        // first call for id "12" with homework date "h" inserts a row whose hw_date is "", and a
        // second call sets it to "h".
        boolean update_flag=false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_STATS+" WHERE "+KEY_STD_DIV_ROLL_ID+"=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(statsData.getStd_div_roll_id())});
        if (cursor.getCount() > 0)
        {
            update_flag=true;
        }
        if(update_flag)
        {
            // update event date
            if(!statsData.getLast_event_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_EVENTS_DATE, statsData.getLast_event_date());
                db.update(TABLE_STATS, updatevalues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(statsData.getStd_div_roll_id())});
            }

            // update notice date
            if(!statsData.getLast_notice_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_NOTICE_DATE, statsData.getLast_notice_date());
                db.update(TABLE_STATS, updatevalues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(statsData.getStd_div_roll_id())});
            }

            // update leave date
            if(!statsData.getLast_leave_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_LEAVE_DATE, statsData.getLast_leave_date());
                db.update(TABLE_STATS, updatevalues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(statsData.getStd_div_roll_id())});
            }
            // update homework date
            if(!statsData.getLast_homework_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_HOMEWORK_DATE, statsData.getLast_homework_date());
                db.update(TABLE_STATS, updatevalues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(statsData.getStd_div_roll_id())});
            }
            // update remarks date
            if(!statsData.getLast_remark_date().equalsIgnoreCase(""))
            {
                // The remark and ptc dates are written only on this per-student path; updateStats
                // leaves them untouched.
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_REMARK_DATE, statsData.getLast_remark_date());
                db.update(TABLE_STATS, updatevalues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(statsData.getStd_div_roll_id())});
            }
            // update ptc date
            if(!statsData.getLast_ptc_date().equalsIgnoreCase(""))
            {
                db = this.getWritableDatabase();
                ContentValues updatevalues = new ContentValues();
                updatevalues.put(LAST_PTCONNECT_DATE, statsData.getLast_ptc_date());
                db.update(TABLE_STATS, updatevalues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(statsData.getStd_div_roll_id())});
            }
        }
        else
        {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(LAST_HOMEWORK_DATE,"");
            values.put(LAST_LEAVE_DATE, "");
            values.put(LAST_EVENTS_DATE, "");
            values.put(LAST_NOTICE_DATE, "");
            // The id is written here so that later calls and getStatsForStudent can find this row.
            values.put(KEY_STD_DIV_ROLL_ID,statsData.getStd_div_roll_id());
            values.put(LAST_REMARK_DATE, "");
            values.put(LAST_PTCONNECT_DATE, "");
            // Inserting Row
            db.insert(TABLE_STATS, null, values);
        }
        db.close();
    }

    //-----------------------------------------------------------------------------------------
    // Add Classes
    public void addClass(ClassTeacherClassData classTeacherClassData)
    {
        // Inserts without checking for an existing std_div_id. Two calls store the class twice,
        // and getMyClasses then returns both rows; updateClass is the variant that checks first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STD_ID, classTeacherClassData.getStd_id());
        values.put(KEY_STD_NAME, classTeacherClassData.getStd_name());
        values.put(KEY_DIV_ID, classTeacherClassData.getDiv_id());
        values.put(KEY_DIV_NAME, classTeacherClassData.getDiv_name());
        values.put(KEY_STD_DIV_ID, classTeacherClassData.getStd_div_id());
        db.insert(TABLE_MY_CLASS, null, values);
        db.close();
    }

    // Add Notification
    public void addNotification(NotificationData notificationData)
    {
        // Inserts without checking for an existing message; updateNotification is the variant that
        // checks first and keys on the message text.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TITLE_DATA, notificationData.getTitle());
        values.put(MESSAGE_DATA, notificationData.getMessage());

        db.insert(TABLE_NOTIFICATION_DATA, null, values);
        Log.e("notification_ins"," "+values);
        db.close();
    }
    //------------------------------------------------------------------------------------------
    public void updateClass(ClassTeacherClassData classTeacherClassData)
    {
        // Keyed by std_div_id. A stored class is overwritten when std_id is non-empty and deleted
        // when std_id is empty. An unknown std_div_id is inserted as given, even with an empty
        // std_id. Example: with class "5" stored, passing std_div_id "5" and std_id "" deletes it,
        // while passing std_id "2" rewrites all five of its columns.
        String id;
        boolean update_flag=false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_MY_CLASS+" WHERE "+KEY_STD_DIV_ID+"=?";
        Log.e("select query--"," "+selectQuery);
        Cursor cursor=db.rawQuery(selectQuery,new String[]{String.valueOf(classTeacherClassData.getStd_div_id())});
        if(cursor.getCount()>0)
        {
            update_flag=true;
        }

        if(update_flag)
        {
            // A null std_id throws NullPointerException here, after the lookup has already run.
            if(!classTeacherClassData.getStd_id().equalsIgnoreCase(""))
                {
                id = classTeacherClassData.getStd_div_id();
                db = this.getWritableDatabase();
                ContentValues updateValues = new ContentValues();
                updateValues.put(KEY_STD_ID, classTeacherClassData.getStd_id());
                updateValues.put(KEY_STD_NAME, classTeacherClassData.getStd_name());
                updateValues.put(KEY_DIV_ID, classTeacherClassData.getDiv_id());
                updateValues.put(KEY_DIV_NAME, classTeacherClassData.getDiv_name());
                updateValues.put(KEY_STD_DIV_ID, classTeacherClassData.getStd_div_id());
                Log.e("Update_Values", " " + updateValues);
                // The update matches every row with that std_div_id, so duplicate rows left by
                // addClass are all rewritten to the same values.
                db.update(TABLE_MY_CLASS, updateValues, KEY_STD_DIV_ID + " = ?", new String[]{String.valueOf(id)});
            }
            else if(classTeacherClassData.getStd_id().equalsIgnoreCase(""))
                {
                // An empty std_id acts as the removal marker for a stored class, and every row
                // with that std_div_id is deleted.
                id = classTeacherClassData.getStd_div_id();
                db = this.getWritableDatabase();
                String deleteQuery = "DELETE FROM " + TABLE_MY_CLASS + " WHERE " + KEY_STD_DIV_ID + " = ?";
                Log.e("Delete query "," "+deleteQuery);
                db.execSQL(deleteQuery, new Object[]{String.valueOf(id)});
            }
        }
        else
            {
                // The insert branch does not look at std_id, so a call with an empty std_id for a
                // class that is not stored adds a row whose std_id is empty.
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(KEY_STD_ID, classTeacherClassData.getStd_id());
                values.put(KEY_STD_NAME, classTeacherClassData.getStd_name());
                values.put(KEY_DIV_ID, classTeacherClassData.getDiv_id());
                values.put(KEY_DIV_NAME, classTeacherClassData.getDiv_name());
                values.put(KEY_STD_DIV_ID, classTeacherClassData.getStd_div_id());
                Log.e("Inserting_New", " " + values);
                db.insert(TABLE_MY_CLASS, null, values);
        }
        db.close();
    }
    //----------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------
    public void updateNotification(NotificationData notificationData)
    {
        // The message text acts as the key. A stored notification with the same message has its
        // title replaced; otherwise a new row is inserted. An empty message that matches a stored
        // empty message writes nothing, and a null message is searched for as the text "null".
        String Message;
        boolean update_flag=false;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NOTIFICATION_DATA + " WHERE "+MESSAGE_DATA+"=?";

        Log.e("notif_select"," "+selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(notificationData.getMessage())});
        Log.e("notif_cursor--"," "+cursor);
        if(cursor.getCount()>0)
        {
            update_flag=true;
        }

        if(update_flag)
        {
            if(!notificationData.getMessage().equalsIgnoreCase(""))
            {
                Message = notificationData.getMessage();
                db = this.getWritableDatabase();
                ContentValues updateValues = new ContentValues();
                updateValues.put(TITLE_DATA, notificationData.getTitle());
                updateValues.put(MESSAGE_DATA, notificationData.getMessage());
                Log.e("Update_Values", " " + updateValues);
                // Every row carrying that message is rewritten, so duplicates added by
                // addNotification all receive the new title.
                db.update(TABLE_NOTIFICATION_DATA, updateValues, MESSAGE_DATA + " = ?", new String[]{Message});
            }
        }
        else
        {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(TITLE_DATA, notificationData.getTitle());
            values.put(MESSAGE_DATA, notificationData.getMessage());

            db.insert(TABLE_NOTIFICATION_DATA, null, values);
            Log.e("notification_ins_new", " " + values);
        }
        db.close();
    }
    //----------------------------------------------------------------------------------------------
    // Delete classes
    public void clearMyClass(ClassTeacherClassData classTeacherClassData)
    {
        boolean delete_flag=false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_MY_CLASS+" WHERE "+KEY_STD_DIV_ID+"=?";
        Log.e("select query--"," "+selectQuery);
        Cursor cursor=db.rawQuery(selectQuery,new String[]{String.valueOf(classTeacherClassData.getStd_div_id())});
        Log.e("cursor--"," "+cursor);
        cursor.getCount();
        if(cursor.getCount()>0)
        {
            delete_flag=true;
        }
        if(delete_flag)
        {
            String id = classTeacherClassData.getStd_div_id();
            if(classTeacherClassData.getStd_div_id().equalsIgnoreCase(" "))
            {
                db = this.getWritableDatabase();
                String deleteQuery = "DELETE FROM " + TABLE_MY_CLASS + " WHERE " + KEY_STD_DIV_ID + " = ?";
                Log.e("Delete query "," "+deleteQuery);
                db.execSQL(deleteQuery, new Object[]{String.valueOf(id)});
            }
        }
        db.close();
    }
    //------------------------------------------------------------------------------------------
    // get All Classes
    public ArrayList<ClassTeacherClassData> getMyClasses()
    {
        // Returns every stored class in storage order, or an empty list, not null, when none is
        // stored. The columns are read by name, so the order of the SELECT list does not matter.
        ArrayList<ClassTeacherClassData> classTeacherClassDatas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_STD_ID + "," + KEY_STD_NAME + "," + KEY_DIV_ID + "," + KEY_DIV_NAME + "," + KEY_STD_DIV_ID + " FROM " + TABLE_MY_CLASS;
        Log.e("Sel_Initial"," "+selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, null);

        Log.e("cursor---I"," "+cursor);
        if (cursor.getCount() > 0)
        {

            if (cursor.moveToFirst())
            {
                do {

                    ClassTeacherClassData classTeacherClassData = new ClassTeacherClassData();
                    classTeacherClassData.setStd_id(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));
                    classTeacherClassData.setStd_name(cursor.getString(cursor.getColumnIndex(KEY_STD_NAME)));
                    classTeacherClassData.setDiv_id(cursor.getString(cursor.getColumnIndex(KEY_DIV_ID)));
                    classTeacherClassData.setDiv_name(cursor.getString(cursor.getColumnIndex(KEY_DIV_NAME)));
                    classTeacherClassData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));

                    classTeacherClassDatas.add(classTeacherClassData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return classTeacherClassDatas;
    }
    //--------------------------------------------------------------------------------------------------
    // get Update Classes
    public ArrayList<ClassTeacherClassData> getUpdMyClasses()
    {
        // Runs the same query and mapping as getMyClasses and returns an equal list; only its log
        // tags differ.
        ArrayList<ClassTeacherClassData> classTeacherClassDatas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_STD_ID + "," + KEY_STD_NAME + "," + KEY_DIV_ID + "," + KEY_DIV_NAME + "," + KEY_STD_DIV_ID + " FROM " + TABLE_MY_CLASS;
        Log.e("Sel_Update"," "+selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, null);

        Log.e("cursor--U"," "+cursor);
        if (cursor.getCount() > 0)
        {

            if (cursor.moveToFirst())
            {
                do {

                    ClassTeacherClassData classTeacherClassData = new ClassTeacherClassData();
                    classTeacherClassData.setStd_id(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));
                    classTeacherClassData.setStd_name(cursor.getString(cursor.getColumnIndex(KEY_STD_NAME)));
                    classTeacherClassData.setDiv_id(cursor.getString(cursor.getColumnIndex(KEY_DIV_ID)));
                    classTeacherClassData.setDiv_name(cursor.getString(cursor.getColumnIndex(KEY_DIV_NAME)));
                    classTeacherClassData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));

                    classTeacherClassDatas.add(classTeacherClassData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return classTeacherClassDatas;
    }
    //---------------------------------------------------------------------------------------------------

    public int getStandardId(String std_div_id)
    {
        // Parses std_id of the first class with that std_div_id, and returns 0 when none matches.
        // Example: a stored std_id of "7" gives 7. An empty or null std_id makes Integer.parseInt
        // throw NumberFormatException, which this method does not catch.
        int std_id = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_STD_ID+" FROM "+TABLE_MY_CLASS+" WHERE "+KEY_STD_DIV_ID+"=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_id)});
        if(cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                std_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));
            }
        }
        cursor.close();
        db.close();
        return
                std_id;
    }
    //---------------------------------------------------------------------------------
    public void clearAllClass()
    {
        // Removes every class row, after which getStandardId returns 0 for any id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_MY_CLASS);
        db.close();
    }
    //---------------------------------------------------------------------------------
    // Add Homework
    public void addHomework(HomeworkDataSqlite homeworkDataSqlite)
    {
        // Stores one homework for a lecture slot. homework_id is generated by the table and is not
        // returned here; getAllHomeworks reports it back as text.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_HOMEWORK_TITLE, homeworkDataSqlite.getHomework_title());
        values.put(KEY_HOMEWORK_DATE, homeworkDataSqlite.getHomework_date());
        values.put(KEY_WEEKDAYNAME, homeworkDataSqlite.getWeekday_name());
        values.put(KEY_STD_DIV_ID, homeworkDataSqlite.getStd_div_id());
        values.put(KEY_STD_DIV_NAME, homeworkDataSqlite.getStd_div_name());
        values.put(KEY_SUBJECT_ID, homeworkDataSqlite.getSubject_id());
        values.put(KEY_SUBJECTNAME, homeworkDataSqlite.getSubject_name());
        values.put(KEY_START_TIME, homeworkDataSqlite.getStart_time());
        values.put(KEY_END_TIME, homeworkDataSqlite.getEnd_time());
        db.insert(TABLE_HOMEWORKS, null, values);
        db.close();
    }
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Get All homeworks of a particular lecture
    public ArrayList<HomeworkDataSqlite> getAllHomeworks(String date, String start_time, String end_time)
    {
        // Returns the homeworks whose date, start_time and end_time equal the arguments as exact
        // text, or an empty list when none match. Class and subject are not part of the filter, so
        // homeworks of different classes in the same slot on that date come back together.
        ArrayList<HomeworkDataSqlite> homeworkDataSqlite = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "+ KEY_HOMEWORK_ID +","+ KEY_HOMEWORK_TITLE +","+ KEY_HOMEWORK_DATE +","+ KEY_WEEKDAYNAME +","+ KEY_STD_DIV_ID +","+ KEY_STD_DIV_NAME +","+ KEY_SUBJECT_ID +","+ KEY_SUBJECTNAME +","+ KEY_START_TIME +","+ KEY_END_TIME + " FROM " + TABLE_HOMEWORKS + " WHERE " + KEY_HOMEWORK_DATE + "=?" + " AND " + KEY_START_TIME + "=?" + " AND " + KEY_END_TIME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(start_time), String.valueOf(end_time)});
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    HomeworkDataSqlite homeworkData = new HomeworkDataSqlite();
                    // homework_id is read as an int and turned into text by concatenation, so id
                    // 14 becomes "14".
                    homeworkData.setHomework_id(""+cursor.getInt(cursor.getColumnIndex(KEY_HOMEWORK_ID)));
                    homeworkData.setHomework_title(cursor.getString(cursor.getColumnIndex(KEY_HOMEWORK_TITLE)));
                    homeworkData.setHomework_date(cursor.getString(cursor.getColumnIndex(KEY_HOMEWORK_DATE)));
                    homeworkData.setWeekday_name(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    homeworkData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    homeworkData.setStd_div_name(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_NAME)));
                    homeworkData.setSubject_id(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    homeworkData.setSubject_name(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    homeworkData.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    homeworkData.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
                    homeworkDataSqlite.add(homeworkData);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return homeworkDataSqlite;
    }
    //-----------------------------------------------------------------------------------
    // Add Remarks
    public void addRemarks(RemarksDataSqlite remarksDataSqlite)
    {
        // Stores one remark for a lecture slot, with the same lecture columns that addHomework
        // writes; the remark id is generated by the table.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_REMARK, remarksDataSqlite.getRemarks());
        values.put(KEY_REMARK_DATE, remarksDataSqlite.getRemark_date());
        values.put(KEY_WEEKDAYNAME, remarksDataSqlite.getWeekday_name());
        values.put(KEY_STD_DIV_ID, remarksDataSqlite.getStd_div_id());
        values.put(KEY_STD_DIV_NAME, remarksDataSqlite.getStd_div_name());
        values.put(KEY_SUBJECT_ID, remarksDataSqlite.getSubject_id());
        values.put(KEY_SUBJECTNAME, remarksDataSqlite.getSubject_name());
        values.put(KEY_START_TIME, remarksDataSqlite.getStart_time());
        values.put(KEY_END_TIME, remarksDataSqlite.getEnd_time());
        db.insert(TABLE_REMARKS, null, values);
        db.close();
    }
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Get All Remarks of a particular lecture
    public ArrayList<RemarksDataSqlite> getAllRemarks(String date, String start_time, String end_time)
    {
        // Uses the same filter as getAllHomeworks, on remark_date and the start and end times,
        // with class and subject left out. Returns an empty list when none match.
        ArrayList<RemarksDataSqlite> remarksDataSqlites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+ KEY_REMARK_ID +","+ KEY_REMARK +","+	KEY_REMARK_DATE	    +","+ KEY_WEEKDAYNAME +","+ KEY_STD_DIV_ID +","+ KEY_STD_DIV_NAME +","+ KEY_SUBJECT_ID +","+ KEY_SUBJECTNAME +","+ KEY_START_TIME +","+ KEY_END_TIME + " FROM " + TABLE_REMARKS + " WHERE " + KEY_REMARK_DATE + "=?" + " AND " + KEY_START_TIME + "=?" + " AND " + KEY_END_TIME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(start_time), String.valueOf(end_time)});
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    RemarksDataSqlite remarksDataSqlite = new RemarksDataSqlite();
                    // The generated id is read as an int and concatenated into text, as for
                    // homeworks.
                    remarksDataSqlite.setRemark_id(""+cursor.getInt(cursor.getColumnIndex(KEY_REMARK_ID)));
                    remarksDataSqlite.setRemarks(cursor.getString(cursor.getColumnIndex(KEY_REMARK )));
                    remarksDataSqlite.setRemark_date(cursor.getString(cursor.getColumnIndex(KEY_REMARK_DATE)));
                    remarksDataSqlite.setWeekday_name(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    remarksDataSqlite.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    remarksDataSqlite.setStd_div_name(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_NAME)));
                    remarksDataSqlite.setSubject_id(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    remarksDataSqlite.setSubject_name(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    remarksDataSqlite.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    remarksDataSqlite.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
                    remarksDataSqlites.add(remarksDataSqlite);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return remarksDataSqlites;
    }
    //-----------------------------------------------------------------------------------
    // Add Notes
    public void addNotes(NotesData notesData)
    {
        // Stores one note; note_id is generated by the table and is not returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTE_STD_DIV_TITLE, notesData.getNote_std_div_title());
        values.put(KEY_NOTE_TITLE, notesData.getNote_title());
        values.put(KEY_NOTE_DESCRIPTION, notesData.getNote_desc());
        values.put(KEY_NOTE_DATE, notesData.getNote_date());
        values.put(KEY_NOTE_REMINDER_DATE, notesData.getReminder_date());
        values.put(KEY_NOTE_REMINDER_TIME, notesData.getReminder_time());
        values.put(KEY_START_TIME, notesData.getStart_time());

        values.put(KEY_END_TIME, notesData.getEnd_time());
        db.insert(TABLE_MY_NOTES, null, values);
        db.close();
    }
    //-----------------------------------------------------------------------------------
// Get All Notes on a particular date and time
    public ArrayList<NotesData> getAllNotes(String date, String start_time, String end_time)
    {
        // Returns the notes whose note_date, start_time and end_time equal the arguments as exact
        // text, or an empty list when none match.
        ArrayList<NotesData> notesDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_NOTE_ID + "," + KEY_NOTE_STD_DIV_TITLE + "," + KEY_NOTE_DATE + "," + KEY_NOTE_TITLE + "," + KEY_NOTE_DESCRIPTION + "," + KEY_NOTE_REMINDER_DATE + "," + KEY_NOTE_REMINDER_TIME + "," + KEY_START_TIME + "," + KEY_END_TIME + " FROM " + TABLE_MY_NOTES + " WHERE " + KEY_NOTE_DATE + "=?" + " AND " + KEY_START_TIME + "=?" + " AND " + KEY_END_TIME + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(start_time), String.valueOf(end_time)});
        if (cursor.getCount() > 0)
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    NotesData notesData = new NotesData();
                    notesData.setNote_id(cursor.getInt(cursor.getColumnIndex(KEY_NOTE_ID)));
                    notesData.setNote_std_div_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_STD_DIV_TITLE)));
                    notesData.setNote_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DATE)));
                    notesData.setNote_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_TITLE)));
                    notesData.setNote_desc(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DESCRIPTION)));
                    notesData.setReminder_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_DATE)));
                    notesData.setReminder_time(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_TIME)));
                    notesData.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    notesData.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
                    notesDatas.add(notesData);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return notesDatas;
    }
    //----------------------------------------------------------------------------------------------
    public ArrayList<NotesData> getAllNotes()
    {
        // Overload with no filter: returns every note in storage order.
        ArrayList<NotesData> notesDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_NOTE_ID + "," + KEY_NOTE_STD_DIV_TITLE + "," + KEY_NOTE_DATE + "," + KEY_NOTE_TITLE + "," + KEY_NOTE_DESCRIPTION + "," + KEY_NOTE_REMINDER_DATE + "," + KEY_NOTE_REMINDER_TIME + "," + KEY_START_TIME + "," + KEY_END_TIME + " FROM " + TABLE_MY_NOTES;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0)
        {

            if (cursor.moveToFirst())
            {
                do
                {
                    NotesData notesData = new NotesData();
                    notesData.setNote_id(cursor.getInt(cursor.getColumnIndex(KEY_NOTE_ID)));
                    notesData.setNote_std_div_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_STD_DIV_TITLE)));
                    notesData.setNote_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DATE)));
                    notesData.setNote_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_TITLE)));
                    notesData.setNote_desc(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DESCRIPTION)));
                    notesData.setReminder_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_DATE)));
                    notesData.setReminder_time(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_TIME)));
                    notesData.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    notesData.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
                    notesDatas.add(notesData);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return notesDatas;
    }
    //---------------------------------------------------------------------------------------------------
    public void clearAllNotes()
    {
        // Removes every note. AUTOINCREMENT keeps counting from the highest id ever used, so notes
        // added later do not reuse old ids.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_MY_NOTES);
        db.close();
    }
    //--------------------------------------------------------------------------------------
    // Add Timetable
    public void addTimeTable(TimeTableData timeTable)
    {
        // Inserts one lecture without checking for an existing weekday and lecture_no. A repeated
        // call stores the lecture twice, and updateTimeTable would then rewrite both rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LECTURE_NO, timeTable.getLecture_no());
        values.put(KEY_TEACHER_ID, timeTable.getTeacherId());
        values.put(KEY_WEEKDAYNAME, timeTable.getWeekdayName());
        values.put(KEY_STANDARDNAME, timeTable.getStandardName());
        values.put(KEY_DIVISONNAME, timeTable.getStandardDiv());
        values.put(KEY_SUBJECTNAME, timeTable.getSubjectName());
        values.put(KEY_STD_DIV_ID, timeTable.getStdDivId());
        values.put(KEY_SUBJECT_ID, timeTable.getSubjectId());
        values.put(KEY_STARTTIME, timeTable.getStartTime());
        values.put(KEY_ENDTIME, timeTable.getEndTime());
        String flag_value;
        // Each boolean is turned into the text the readers compare with "true", so a lecture saved
        // with the flag set reads back as set.
        if (timeTable.isHomewrok_present())
        {
            flag_value = "true";
        }
        else
        {
            flag_value = "false";
        }
        values.put(KEY_HW_FLAG, flag_value);
        if (timeTable.isRemark_present())
        {
            flag_value = "true";
        }
        else
        {
            flag_value = "false";
        }
        values.put(KEY_REMARK_FLAG, flag_value);
        // Inserting Row
        db.insert(TABLE_TIMETABLE, null, values);
        db.close();
    }
    //----------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------
    // Add My Children
    public void addChild(ChildData childData)
    {
        // Inserts without checking for an existing std_div_roll_id; updateChild is the variant
        // that checks first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STD_DIV_ROLL_ID, childData.getStd_div_roll_id());
        values.put(KEY_STUDENT_ID, childData.getStudent_id());
        values.put(KEY_STUDENTNAME, childData.getStudent_name());
        values.put(KEY_ROLLNO, childData.getRoll_no());
        values.put(KEY_PROFILE_PIC, childData.getProfile_pic());
        values.put(KEY_PROFILE_PIC_PATH, childData.getProfile_pic_path());
        values.put(KEY_STD_DIV_NAME, childData.getStd_div_name());
        values.put(KEY_STD_DIV_ID, childData.getStd_div_id());
        values.put(KEY_STD_ID, childData.getStd_id());
        values.put(KEY_GENDER, childData.getGender());
        values.put(KEY_MOBILE_NO, childData.getMobile_no());
        values.put(KEY_BLOOD_GROUP, childData.getBlood_group());
        values.put(KEY_RESIDENTIAL_ADDRESS, childData.getResidential_address());
        values.put(KEY_CITY, childData.getCity_name());
        values.put(KEY_STATE, childData.getState_name());
        values.put(KEY_COUNTRY, childData.getCountry_name());
        values.put(KEY_NATIONALITY, childData.getNationality());
        db.insert(TABLE_MY_CHILDRENS, null, values);
        db.close();
    }
    //-----------------------------------------------------------------------------------------------------
    public void updateChild(ChildData childData)
    {
        // Keyed by std_div_roll_id. A stored child has every column rewritten when std_div_id is
        // non-empty and is left unchanged when it is empty. An unknown child is inserted as given.
        // Example: with child "12" stored, a call for "12" whose std_div_id is "" writes nothing.
        String id;
        boolean update_flag=false;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM "+TABLE_MY_CHILDRENS+" WHERE "+KEY_STD_DIV_ROLL_ID+"=?";
        Log.e("select query--"," "+selectQuery);
        Cursor cursor=db.rawQuery(selectQuery,new String[]{String.valueOf(childData.getStd_div_roll_id())});
        Log.e("cursor--"," "+cursor);

        if(cursor.getCount()>0)
        {
            update_flag=true;
        }

        if(update_flag)
        {
            // A null std_div_id throws NullPointerException here, after the lookup has already
            // run.
            if(!childData.getStd_div_id().equalsIgnoreCase(""))
            {
                id = childData.getStd_div_roll_id();
                db = this.getWritableDatabase();
                ContentValues updateValues = new ContentValues();

                updateValues.put(KEY_STD_DIV_ROLL_ID, childData.getStd_div_roll_id());
                updateValues.put(KEY_STUDENT_ID, childData.getStudent_id());
                updateValues.put(KEY_STUDENTNAME, childData.getStudent_name());
                updateValues.put(KEY_ROLLNO, childData.getRoll_no());
                updateValues.put(KEY_PROFILE_PIC, childData.getProfile_pic());
                updateValues.put(KEY_PROFILE_PIC_PATH, childData.getProfile_pic_path());
                updateValues.put(KEY_STD_DIV_NAME, childData.getStd_div_name());
                updateValues.put(KEY_STD_DIV_ID, childData.getStd_div_id());
                updateValues.put(KEY_STD_ID, childData.getStd_id());
                updateValues.put(KEY_GENDER, childData.getGender());
                updateValues.put(KEY_MOBILE_NO, childData.getMobile_no());
                updateValues.put(KEY_BLOOD_GROUP, childData.getBlood_group());
                updateValues.put(KEY_RESIDENTIAL_ADDRESS, childData.getResidential_address());
                updateValues.put(KEY_CITY, childData.getCity_name());
                updateValues.put(KEY_STATE, childData.getState_name());
                updateValues.put(KEY_COUNTRY, childData.getCountry_name());
                updateValues.put(KEY_NATIONALITY, childData.getNationality());
                Log.e("values_update_child", " " + updateValues);
                // Every row with that std_div_roll_id is rewritten, so duplicates added by
                // addChild all receive the new values.
                db.update(TABLE_MY_CHILDRENS, updateValues, KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(id)});
            }
        }
        else
        {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(KEY_STD_DIV_ROLL_ID, childData.getStd_div_roll_id());
            values.put(KEY_STUDENT_ID, childData.getStudent_id());
            values.put(KEY_STUDENTNAME, childData.getStudent_name());
            values.put(KEY_ROLLNO, childData.getRoll_no());
            values.put(KEY_PROFILE_PIC, childData.getProfile_pic());
            values.put(KEY_PROFILE_PIC_PATH, childData.getProfile_pic_path());
            values.put(KEY_STD_DIV_NAME, childData.getStd_div_name());
            values.put(KEY_STD_DIV_ID, childData.getStd_div_id());
            values.put(KEY_STD_ID, childData.getStd_id());
            values.put(KEY_GENDER, childData.getGender());
            values.put(KEY_MOBILE_NO, childData.getMobile_no());
            values.put(KEY_BLOOD_GROUP, childData.getBlood_group());
            values.put(KEY_RESIDENTIAL_ADDRESS, childData.getResidential_address());
            values.put(KEY_CITY, childData.getCity_name());
            values.put(KEY_STATE, childData.getState_name());
            values.put(KEY_COUNTRY, childData.getCountry_name());
            values.put(KEY_NATIONALITY, childData.getNationality());
            db.insert(TABLE_MY_CHILDRENS, null, values);
        }
        db.close();
    }

    //--------------------------------------------------------------------------------
    // Delete All Remarks
    public void clearAllRemarks()
    {
        // Removes every remark of every lecture and date.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_REMARKS);
        db.close();
    }
    //-----------------------------------------------------------------------------------
    // Delete All Homeworks
    public void clearAllHomeworks()
    {
        // Removes every homework of every lecture and date.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_HOMEWORKS);
        db.close();
    }
    //-----------------------------------------------------------------------------------
    // get All Lectures of a particular day on a weekday
    public ArrayList<TimeTableData> getTimeTableOfDay(String weekDayName)
    {
        // Returns the lectures stored for the given weekday text, compared exactly, in storage
        // order, or an empty list for a weekday with none. teacher_id is not selected, so the
        // returned objects carry no teacher.
        ArrayList<TimeTableData> timeTableList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_LECTURE_NO + "," + KEY_WEEKDAYNAME + "," + KEY_STANDARDNAME + "," + KEY_DIVISONNAME + "," + KEY_SUBJECTNAME + "," + KEY_STARTTIME + "," + KEY_ENDTIME + "," + KEY_STD_DIV_ID + ","+ KEY_HW_FLAG +","+ KEY_REMARK_FLAG +","+ KEY_SUBJECT_ID+ " FROM " + TABLE_TIMETABLE + " WHERE " + KEY_WEEKDAYNAME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(weekDayName)});

        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    TimeTableData timeTable = new TimeTableData();
                    timeTable.setLecture_no(cursor.getString(cursor.getColumnIndex(KEY_LECTURE_NO)));
                    timeTable.setWeekdayName(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    timeTable.setStandardName(cursor.getString(cursor.getColumnIndex(KEY_STANDARDNAME)));
                    timeTable.setStandardDiv(cursor.getString(cursor.getColumnIndex(KEY_DIVISONNAME)));
                    timeTable.setSubjectName(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    timeTable.setStartTime(cursor.getString(cursor.getColumnIndex(KEY_STARTTIME)));
                    timeTable.setEndTime(cursor.getString(cursor.getColumnIndex(KEY_ENDTIME)));
                    timeTable.setStdDivId(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    timeTable.setSubjectId(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    // A null flag would throw NullPointerException here. addTimeTable writes both
                    // flags on every insert, and updateTimeTable leaves them as they were.
                    timeTable.setHomewrok_present(cursor.getString(cursor.getColumnIndex(KEY_HW_FLAG)).equalsIgnoreCase("true"));
                    timeTable.setRemark_present(cursor.getString(cursor.getColumnIndex(KEY_REMARK_FLAG)).equalsIgnoreCase("true"));

                    timeTableList.add(timeTable);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        return timeTableList;
    }
    //--------------------------------------------------------------------------------------------------------
    public boolean isTimeTableAvailable()
    {
        // Returns true when at least one lecture is stored, on any weekday.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLE_TIMETABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor.getCount() > 0 ;
    }
    //-------------------------------------------------------------------------------------------------------
    // Get Lectures
    public ArrayList<TimeTableData> getLectures(String std_div_id, String subject_id)
    {
        // Returns the lectures of one class and subject across every weekday, matching both ids as
        // exact text, or an empty list when there are none.
        ArrayList<TimeTableData> timeTableList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_LECTURE_NO + "," + KEY_WEEKDAYNAME + "," + KEY_STANDARDNAME + "," + KEY_DIVISONNAME + "," + KEY_SUBJECTNAME + "," + KEY_STARTTIME + "," + KEY_ENDTIME + "," + KEY_STD_DIV_ID + ","+ KEY_HW_FLAG +","+ KEY_REMARK_FLAG +","+ KEY_SUBJECT_ID+ " FROM " + TABLE_TIMETABLE + " WHERE " + KEY_STD_DIV_ID + "=?" + " AND " + KEY_SUBJECT_ID + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_id), String.valueOf(subject_id)});
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    TimeTableData timeTable = new TimeTableData();
                    timeTable.setLecture_no(cursor.getString(cursor.getColumnIndex(KEY_LECTURE_NO)));
                    timeTable.setWeekdayName(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    timeTable.setStandardName(cursor.getString(cursor.getColumnIndex(KEY_STANDARDNAME)));
                    timeTable.setStandardDiv(cursor.getString(cursor.getColumnIndex(KEY_DIVISONNAME)));
                    timeTable.setSubjectName(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    timeTable.setStartTime(cursor.getString(cursor.getColumnIndex(KEY_STARTTIME)));
                    timeTable.setEndTime(cursor.getString(cursor.getColumnIndex(KEY_ENDTIME)));
                    timeTable.setStdDivId(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    timeTable.setSubjectId(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    timeTable.setHomewrok_present(cursor.getString(cursor.getColumnIndex(KEY_HW_FLAG)).equalsIgnoreCase("true"));
                    timeTable.setRemark_present(cursor.getString(cursor.getColumnIndex(KEY_REMARK_FLAG)).equalsIgnoreCase("true"));

                    timeTableList.add(timeTable);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return timeTableList;
    }
    //-------------------------------------------------------------------------------------------------------
// Get All Childrens
    public ArrayList<ChildData> getMyChildrens()
    {
        // Returns every stored child with all seventeen columns, or an empty list when none is
        // stored.
        ArrayList<ChildData> childDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_STD_DIV_ROLL_ID+","+KEY_STUDENT_ID+","+KEY_STUDENTNAME+","+KEY_ROLLNO+","+KEY_PROFILE_PIC+","+KEY_PROFILE_PIC_PATH+","+KEY_STD_DIV_NAME+","+KEY_STD_DIV_ID+","+KEY_STD_ID+","+KEY_GENDER+","+KEY_MOBILE_NO+","+KEY_BLOOD_GROUP+","+KEY_RESIDENTIAL_ADDRESS+","+KEY_CITY+","+KEY_STATE+","+KEY_COUNTRY+","+KEY_NATIONALITY+" FROM " + TABLE_MY_CHILDRENS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    ChildData childData = new ChildData();
                    childData.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                    childData.setStudent_id(cursor.getString(cursor.getColumnIndex(KEY_STUDENT_ID)));
                    childData.setStudent_name(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                    childData.setRoll_no(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                    childData.setProfile_pic(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PIC)));
                    childData.setProfile_pic_path(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PIC_PATH)));
                    childData.setStd_div_name(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_NAME)));
                    childData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    childData.setStd_id(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));
                    childData.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
                    childData.setMobile_no(cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                    childData.setBlood_group(cursor.getString(cursor.getColumnIndex(KEY_BLOOD_GROUP)));
                    childData.setResidential_address(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTIAL_ADDRESS)));
                    childData.setCity_name(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
                    childData.setState_name(cursor.getString(cursor.getColumnIndex(KEY_STATE)));
                    childData.setCountry_name(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
                    childData.setNationality(cursor.getString(cursor.getColumnIndex(KEY_NATIONALITY)));
                    childDatas.add(childData);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return childDatas;
    }
    //---------------------------------------------------------------------------------------------------
    public void updateProfilePic(String studentRegId, String fileName)
    {
        // Matches on student_id, not std_div_roll_id, so every row of a student listed more than
        // once gets the new file name. profile_pic_path is left as it was.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_PIC, fileName);
        // updating row
        db.update(TABLE_MY_CHILDRENS, values, KEY_STUDENT_ID + " = ?", new String[]{String.valueOf(studentRegId)});

        db.close();
    }
    //---------------------------------------------------------------------------------------
    // Delete all childrens
    public void deleteChildrens()
    {
        // Removes every child row. Stats rows keyed by the same std_div_roll_id are left in place.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_MY_CHILDRENS);
        db.close();
    }

    //---------------------------------------------------------------------------------------
    // update timetable
    public int updateTimeTable(TimeTableData timeTable)
    {
        // This returns the number of rows changed, not an id. The lecture of that weekday and
        // lecture_no receives the class, subject and times; teacher_id and both flags are left
        // as they were. The result is 0 when the lecture is not stored.
        SQLiteDatabase db = this.getWritableDatabase();
        // Weekday and lecture_no appear only in the WHERE clause, so this method cannot move a
        // lecture to another slot.
        ContentValues values = new ContentValues();
        values.put(KEY_STANDARDNAME, timeTable.getStandardName());
        values.put(KEY_DIVISONNAME, timeTable.getStandardDiv());
        values.put(KEY_SUBJECTNAME, timeTable.getSubjectName());
        values.put(KEY_STD_DIV_ID, timeTable.getStdDivId());
        values.put(KEY_SUBJECT_ID, timeTable.getSubjectId());
        values.put(KEY_STARTTIME, timeTable.getStartTime());
        values.put(KEY_ENDTIME, timeTable.getEndTime());
        return db.update(TABLE_TIMETABLE, values, KEY_WEEKDAYNAME + " = ? AND " + KEY_LECTURE_NO + " = ?", new String[]{String.valueOf(timeTable.getWeekdayName()), String.valueOf(timeTable.getLecture_no())});
    }
    //----------------------------------------------------------------------------------
    // delete timetable
    public void deleteTimeTables()
    {
        // Removes every lecture of every weekday, after which isTimeTableAvailable returns false.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_TIMETABLE);
        db.close();
    }
    //---------------------------------------------------------------------------------
    public void addUser(String userid, String username, String roleName)
    {
        // Inserts one profile row without checking for the same user id; removeAllUsers resets the
        // table.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USERID, userid);
        values.put(KEY_USERNAME, username);
        values.put(KEY_USERROLE, roleName);
        // Inserting Row
        db.insert(TABLE_PROFILE, null, values);
        db.close();
    }
    //----------------------------------------------------------------------------------
    public void removeAllUsers()
    {
        // Clears the profile table, after which isSameUser returns false for every id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_PROFILE);
        db.close();
    }
    //----------------------------------------------------------------------------------
    public boolean isSameUser(String userid)
    {
        // The given id is trimmed before matching, but stored ids are compared exactly as they
        // were saved, so an id stored with surrounding spaces does not match. A null userid throws
        // at trim.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLE_PROFILE+" WHERE "+KEY_USERID+"=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userid.trim()});
        if (cursor.getCount() > 0)
        {
            cursor.close();
            db.close();
            return true;
        }
        else
        {
            cursor.close();
            db.close();
            return false;
        }
    }
    //-----------------------------------------------------------------------------------
    // add attendance
    //------------------------------------------------------------------------------------
    public boolean addAttendance(String std_div_id, ArrayList<AttendanceData> attendanceDatas, String date)
    {
        // Saves one class's attendance for a date. When a sheet already exists, each student's
        // status is updated where srno, roll number and std_div_roll_id all match. Otherwise a
        // sheet row is inserted, its srno is read back, and one status row is inserted per
        // student. Example: the first save of three students adds one attendance row and three
        // attendance_data rows; saving again for the same class and date only updates those three
        // statuses. Any exception is swallowed and reported as false.
        boolean added = false;
        try
        {
            int id, srno;
            srno = isAttendanceAlreadyAvailable(std_div_id, date);
            // 0 means there is no sheet, because AUTOINCREMENT keys start at 1.
            if (srno != 0)
            {
                SQLiteDatabase db = this.getWritableDatabase();
                for (AttendanceData attendance : attendanceDatas)
                {
                    ContentValues values1 = new ContentValues();
                    values1.put(KEY_STATUS, attendance.getStatus());
                    // updating attendance of student
                    db.update(TABLE_ATTENDANCE_DATA, values1, KEY_SRNO + " = ? AND " + KEY_ROLLNO + " = ?"
                            + " AND " + KEY_STD_DIV_ROLL_ID + " = ?", new String[]{String.valueOf(srno), String.valueOf(attendance.getRollNo()), String.valueOf(attendance.getStd_div_roll_id())});
                }
                db.close();
            }
            else
            {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(KEY_STD_DIV_ID, std_div_id);
                values.put(KEY_DATE, date);
                // Inserting Row
                db.insert(TABLE_ATTENDANCE, null, values);
                // The new srno is found again by class and date instead of being taken from
                // insert's return value. getAttendancePK closes the database, so a writable handle
                // is fetched again before the status rows are written.
                id = getAttendancePK(std_div_id, date);
                // adding attendance data
                db = this.getWritableDatabase();
                for (AttendanceData attendance : attendanceDatas)
                {
                    ContentValues values1 = new ContentValues();
                    values1.put(KEY_STD_DIV_ROLL_ID, attendance.getStd_div_roll_id());
                    values1.put(KEY_ROLLNO, attendance.getRollNo());
                    values1.put(KEY_STUDENTNAME, attendance.getStudName());
                    values1.put(KEY_STATUS, attendance.getStatus());
                    values1.put(KEY_SRNO, id);
                    db.insert(TABLE_ATTENDANCE_DATA, null, values1);
                }
                db.close();
            }
            // added is set only after every write has run without an exception. The writes are not
            // wrapped in a transaction, so an exception midway leaves the rows already written in
            // place.
            added = true;
        }
        catch (Exception ex)
        {
        }
        return added;
    }
    //-----------------------------------------------------------------------------------------------------------------
    // get attendance pk
    //--------------------------------------------------------------------------------------------------------------
    public int getAttendancePK(String std_div_id, String date)
    {
        // Returns the srno of the first sheet with that class and date, or 0 when none exists. It
        // closes the database before returning, which callers holding a handle must allow for.
        int pkey = 0;
        String selectQuery = "SELECT " + KEY_SRNO + " FROM " + TABLE_ATTENDANCE + " WHERE " + KEY_STD_DIV_ID + "=?" + " AND " +
                KEY_DATE + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_id), String.valueOf(date)});
        if (cursor.moveToFirst())
        {
            pkey = cursor.getInt(cursor.getColumnIndex(KEY_SRNO));
        }
        db.close();
        return pkey;
    }
    //----------------------------------------------------------------------------------------------------
    // check attendance is already available
    //---------------------------------------------------------------------------------------------
    public int isAttendanceAlreadyAvailable(String std_div_id, String date)
    {
        // Same lookup as getAttendancePK, with the conditions in the other order. It returns the
        // srno rather than a boolean, with 0 meaning no sheet, and does not close the database.
        int srno = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_SRNO + " FROM " + TABLE_ATTENDANCE + " WHERE " + KEY_DATE +
                "=?" + " AND " + KEY_STD_DIV_ID + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(std_div_id)});
        if (cursor.moveToFirst())
        {
            srno = cursor.getInt(cursor.getColumnIndex(KEY_SRNO));
        }
        return srno;
    }
    //------------------------------------------------------------------------------------------------
    // get Attendance Data
    //------------------------------------------------------------------------------------------------
    public ArrayList<AttendanceData> getAttendanceData(String std_div_id, String date)
    {
        // Returns null, not an empty list, when the sheet has no student rows or does not exist,
        // so callers must check for null. A missing sheet gives pkey 0, and the query then matches
        // only rows whose srno is 0.
        ArrayList<AttendanceData> attendanceData = null;

        int pkey = getAttendancePK(std_div_id, date);

        SQLiteDatabase db = this.getReadableDatabase();
        // pkey is an int, so it is written straight into the SQL text instead of being bound as an
        // argument.
        String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE_DATA + " WHERE " + KEY_SRNO + "=" + pkey;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            attendanceData = new ArrayList<>();
            do
            {
                AttendanceData aData = new AttendanceData();
                aData.setRollNo(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                aData.setStudName(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                aData.setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
                aData.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                attendanceData.add(aData);
            }
            while (cursor.moveToNext());
        }
        db.close();
        return attendanceData;
    }
    //-------------------------------------------------------------------------------------
    // store marks data
    //-------------------------------------------------------------------------------------
    public boolean addMarks(String exam_type_id, String subject_id, String std_div_id, ArrayList<ExamSubmitMarksData> examSubmitMarksDatas,String categoryId)
    {
        // Saves marks for one exam type, subject and class. With no exam row yet, it inserts one,
        // reads exam_id back and inserts every student's rows. With categoryId "0", it updates
        // marks_obtained per student and category. With a categoryId already saved for the exam,
        // it updates the marks in upper case. Otherwise it inserts the new category's rows under
        // the existing exam_id. Any exception is swallowed and reported as false.
        boolean added = false;
        try
        {
            int exam_id = getExamId(subject_id, exam_type_id, std_div_id);
            // Example: the first call for exam type "1", subject "2" and class "3" finds exam_id
            // 0, inserts the exam row (say exam_id 5) and each student's rows under 5. A later
            // call with category "4", not yet stored, reaches the final branch and adds rows under
            // 5 again.
            if (exam_id == 0)
            {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(KEY_EXAM_TYPE_ID, exam_type_id);
                values.put(KEY_SUBJECT_ID, subject_id);
                values.put(KEY_STD_DIV_ID, std_div_id);

                // Inserting Row
                db.insert(TABLE_MARKS, null, values);
                // getExamId closes the database, so a writable handle is fetched again before the
                // student rows are inserted.
                exam_id = getExamId(subject_id, exam_type_id, std_div_id);
                // adding marks data
                db = this.getWritableDatabase();
                for (ExamSubmitMarksData marks : examSubmitMarksDatas)
                {
                    ContentValues values1 = new ContentValues();
                    values1.put(KEY_ROLLNO, marks.getRollNo());
                    values1.put(KEY_STUDENTNAME, marks.getStudName());
                    values1.put(KEY_STD_DIV_ROLL_ID, marks.getStd_div_roll_id());
                    values1.put(KEY_CATEGORY_ID, marks.getCategoryId());
                    values1.put(KEY_CATEGORY_NAME, marks.getCategoryName());
                    values1.put(KEY_GROUP_ID, marks.getGroupId());
                    values1.put(KEY_GROUP_NAME, marks.getGroupName());
                    values1.put(KEY_MAX_MARKS, marks.getMaxMarks());
                    values1.put(KEY_MIN_MARKS, marks.getMinMarks());

                    values1.put(KEY_MARKS_OBTAINED, marks.getMarks_obtained());
                    values1.put(KEY_EXAM_ID, exam_id);
                    db.insert(TABLE_MARKS_DATA, null, values1);
                }
                db.close();
            }
            else if(categoryId.equalsIgnoreCase("0"))
            {
                //update marks
                SQLiteDatabase db = this.getWritableDatabase();
                // In this branch the update matches each student's own category id from the marks
                // object, not the categoryId argument, and stores the marks text as given. A null
                // categoryId makes the check before this branch throw, which the catch turns into
                // false.
                for (ExamSubmitMarksData marks : examSubmitMarksDatas)
                {
                    ContentValues values = new ContentValues();
                    values.put(KEY_MARKS_OBTAINED, marks.getMarks_obtained());
                    // updating marks of student
                    db.update(TABLE_MARKS_DATA, values, KEY_EXAM_ID + " = ? AND " + KEY_STD_DIV_ROLL_ID + " = ? AND "+KEY_CATEGORY_ID+" = ?", new String[]{String.valueOf(exam_id), String.valueOf(marks.getStd_div_roll_id()),String.valueOf(marks.getCategoryId())});
                }
                db.close();
            }
            else if (isMarksSaved(exam_type_id, subject_id, std_div_id,categoryId))
            {
                //update marks
                SQLiteDatabase db = this.getWritableDatabase();
                for (ExamSubmitMarksData marks : examSubmitMarksDatas)
                {
                    ContentValues values = new ContentValues();
                    // Only this branch upper-cases the marks text, so "ab" is stored as "AB" while
                    // the insert branches keep the caller's casing. A null marks value throws
                    // here, and the method then returns false.
                    values.put(KEY_MARKS_OBTAINED, marks.getMarks_obtained().toUpperCase());
                    // updating marks of student
                    db.update(TABLE_MARKS_DATA, values, KEY_EXAM_ID + " = ? AND " + KEY_STD_DIV_ROLL_ID + " = ? AND "+KEY_CATEGORY_ID+" = ?", new String[]{String.valueOf(exam_id), String.valueOf(marks.getStd_div_roll_id()),String.valueOf(marks.getCategoryId())});
                }
                db.close();
            }
            else
            {
                // Reached when the exam exists but this category has no rows yet. The new
                // category's rows are added beside the other categories' rows under the same
                // exam_id.
                SQLiteDatabase db = this.getWritableDatabase();
                for (ExamSubmitMarksData marks : examSubmitMarksDatas)
                {
                    ContentValues values1 = new ContentValues();
                    values1.put(KEY_ROLLNO, marks.getRollNo());
                    values1.put(KEY_STUDENTNAME, marks.getStudName());
                    values1.put(KEY_STD_DIV_ROLL_ID, marks.getStd_div_roll_id());
                    values1.put(KEY_CATEGORY_ID, marks.getCategoryId());
                    values1.put(KEY_CATEGORY_NAME, marks.getCategoryName());
                    values1.put(KEY_GROUP_ID, marks.getGroupId());
                    values1.put(KEY_GROUP_NAME, marks.getGroupName());
                    values1.put(KEY_MAX_MARKS, marks.getMaxMarks());
                    values1.put(KEY_MIN_MARKS, marks.getMinMarks());

                    values1.put(KEY_MARKS_OBTAINED, marks.getMarks_obtained());
                    values1.put(KEY_EXAM_ID, exam_id);
                    db.insert(TABLE_MARKS_DATA, null, values1);
                }
                db.close();
            }
            added = true;
        }
        catch (Exception ex)
        {

        }
        return added;
    }
    //-------------------------------------------------------------------------------------
    // get exam id from marks table
    //-------------------------------------------------------------------------------------
    public int getExamId(String subject_id, String exam_type_id, String std_div_id)
    {
        // Returns 0 when no exam row has that exam type, subject and class. The parameters come as
        // subject, exam type, class, while the query binds exam type first, and other methods here
        // take the three values in other orders, so each call must follow this signature. The
        // database is closed before returning.
        int exam_id = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + KEY_EXAM_ID + " FROM " + TABLE_MARKS + " WHERE " + KEY_EXAM_TYPE_ID + "=?" +
                " AND " + KEY_SUBJECT_ID + "=?" + " AND " + KEY_STD_DIV_ID + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(exam_type_id), String.valueOf(subject_id), String.valueOf(std_div_id)});
        if (cursor.moveToFirst())
        {
            exam_id = cursor.getInt(cursor.getColumnIndex(KEY_EXAM_ID));
        }
        db.close();
        return exam_id;
    }
    //-------------------------------------------------------------------------------------
    // get marks data from marks data
    //-------------------------------------------------------------------------------------
    public ArrayList<ExamSubmitMarksData> getMarksData(String exam_type_id, String subject_id, String std_div_id)
    {
        // Returns the rows of every category of the exam, in storage order. An unknown exam gives
        // exam_id 0, and the query then matches only rows whose exam_id is 0.
        ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = new ArrayList<>();
        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + KEY_STUDENTNAME + "," + KEY_ROLLNO + "," + KEY_STD_DIV_ROLL_ID + "," + KEY_MARKS_OBTAINED  + ","+
                KEY_MAX_MARKS+","+KEY_MIN_MARKS+","+ KEY_CATEGORY_ID+","+ KEY_CATEGORY_NAME+","+ KEY_GROUP_ID+","
                + KEY_GROUP_NAME+ " FROM " + TABLE_MARKS_DATA + " WHERE " + KEY_EXAM_ID + "=" + exam_id;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                ExamSubmitMarksData data = new ExamSubmitMarksData();
                data.setStudName(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                data.setRollNo(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                data.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                data.setMarks_obtained(cursor.getString(cursor.getColumnIndex(KEY_MARKS_OBTAINED)));
                data.setMaxMarks(cursor.getString(cursor.getColumnIndex(KEY_MAX_MARKS)));
                data.setMinMarks(cursor.getString(cursor.getColumnIndex(KEY_MIN_MARKS)));
                data.setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                data.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
                data.setGroupId(cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID)));
                data.setGroupName(cursor.getString(cursor.getColumnIndex(KEY_GROUP_NAME)));
                examSubmitMarksDatas.add(data);
            }
            while (cursor.moveToNext());
        }
        db.close();
        return examSubmitMarksDatas;
    }
    public ArrayList<ExamSubmitMarksData> getMarksDataForCat(String exam_type_id, String subject_id, String std_div_id,String cat_id)
    {
        // Works like getMarksData but keeps only rows with the given category id, matched as exact
        // text. Returns an empty list when the exam or the category has no rows.
        ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = new ArrayList<>();
        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + KEY_STUDENTNAME + "," + KEY_ROLLNO + "," + KEY_STD_DIV_ROLL_ID + "," + KEY_MARKS_OBTAINED  + ","+
                KEY_MAX_MARKS+","+KEY_MIN_MARKS+","+ KEY_CATEGORY_ID+","+ KEY_CATEGORY_NAME+","+ KEY_GROUP_ID+","
                + KEY_GROUP_NAME+ " FROM " + TABLE_MARKS_DATA + " WHERE " + KEY_EXAM_ID + "=" + exam_id+" and "+KEY_CATEGORY_ID + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cat_id)});
        if (cursor.moveToFirst())
        {
            do
            {
                ExamSubmitMarksData data = new ExamSubmitMarksData();
                data.setStudName(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                data.setRollNo(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                data.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                data.setMarks_obtained(cursor.getString(cursor.getColumnIndex(KEY_MARKS_OBTAINED)));
                data.setMaxMarks(cursor.getString(cursor.getColumnIndex(KEY_MAX_MARKS)));
                data.setMinMarks(cursor.getString(cursor.getColumnIndex(KEY_MIN_MARKS)));
                data.setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                data.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
                data.setGroupId(cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID)));
                data.setGroupName(cursor.getString(cursor.getColumnIndex(KEY_GROUP_NAME)));
                examSubmitMarksDatas.add(data);
            }
            while (cursor.moveToNext());
        }
        db.close();
        return examSubmitMarksDatas;
    }
    //-------------------------------------------------------------------------------------
    // Check marks data already saved
    //-------------------------------------------------------------------------------------
    public boolean isMarksSaved(String exam_type_id, String subject_id, String std_div_id,String cat_id)
    {
        // Returns true when marks_data has at least one row of this exam with the given category
        // id. addMarks calls it to choose between updating and inserting a category's rows.
        boolean saved = false;
        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);
        if (exam_id != -1)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " + " *"  + " FROM " + TABLE_MARKS_DATA + " WHERE " + KEY_EXAM_ID + "="
                    + exam_id+" and "+KEY_CATEGORY_ID +"=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cat_id)});
            if(cursor.getCount()>0)
            {
                saved = true;
            }
        }
        return saved;
    }
    //------------------------------------------------------------------------------------
    // Clear All Attendance Data
    //-----------------------------------------------------------------------------------

    public void clearAttendance()
    {
        // Clears the sheets of every class at once, deleting student rows first and then the
        // sheets; the overload below removes a single sheet.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_ATTENDANCE_DATA);
        db.execSQL("DELETE FROM " + TABLE_ATTENDANCE);
        db.close();
    }
    //------------------------------------------------------------------------------------
    // Clear Attendance Data on classes
    //-----------------------------------------------------------------------------------

    public void clearAttendance(String std_div_id, String date)
    {
        // Deletes only the matching sheet rows; the students' rows of that sheet go with them
        // through the cascade on attendance_data.srno. A later addAttendance for the same class
        // and date then starts a new sheet with a new srno.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_ATTENDANCE + " WHERE " + KEY_STD_DIV_ID + "=?" + " AND " + KEY_DATE + "=?", new Object[]{String.valueOf(std_div_id), String.valueOf(date)});
        db.close();
    }
    //-------------------------------------------------------------------------------------
    // Clear all marks data
    //-------------------------------------------------------------------------------------

    public void clearMarks()
    {
        // Clears every exam together with its student rows, deleting the student rows first.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_MARKS_DATA);
        db.execSQL("DELETE FROM " + TABLE_MARKS);
        db.close();
    }
    //-------------------------------------------------------------------------------------
    // Clear marks data on perticular class subject and exam
    //-------------------------------------------------------------------------------------
    public void clearMarks(String exam_type_id, String std_div_id, String subject_id)
    {
        // Deletes the exam row only; its marks_data rows go with it through the cascade on
        // exam_id. The arguments come as exam type, class, subject, unlike getExamId.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_MARKS + " WHERE " + KEY_EXAM_TYPE_ID + "=?" + " AND " + KEY_STD_DIV_ID + "=?" + " AND " + KEY_SUBJECT_ID + "=?";
        db.execSQL(query, new Object[]{String.valueOf(exam_type_id), String.valueOf(std_div_id), String.valueOf(subject_id)});
        db.close();
    }


    //-------------------------------------------------------------------------------------
    // Clear marks data of a category on perticular class subject and exam
    //-------------------------------------------------------------------------------------
    public void clearMarksForCat(String exam_type_id, String std_div_id, String subject_id,String category_id)
    {
        // Removes one category's rows of the exam. When no row of any category is left, it also
        // removes the exam row through isExamIdAvailable and clearMarks. Example: exam 5 has
        // categories 4 and 6. Clearing 4 leaves category 6, so the exam stays; clearing 6
        // afterwards removes exam 5 as well.
        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);
        SQLiteDatabase db = this.getWritableDatabase();
        // exam_id is an int and is written straight into the SQL, while the category id is bound
        // as an argument.
        String query = "DELETE FROM " + TABLE_MARKS_DATA + " WHERE " + KEY_CATEGORY_ID + "=?" + " AND " + KEY_EXAM_ID + "=" + exam_id;
        db.execSQL(query, new Object[]{String.valueOf(category_id)});
        // The check runs after the delete, so it sees only the rows of the other categories.
        if(!isExamIdAvailable(exam_id))
        {
            clearMarks( exam_type_id, std_div_id, subject_id);
        }
        db.close();
    }
//------------------------------------------------------------------------------------------------------------------------
//Exam Id is available or not
    //------------------------------------------------------------------------------------------------------------------------

    public boolean isExamIdAvailable(int exam_id)
    {
        // Returns true when marks_data still has at least one row with that exam id.
        String query = "SELECT " + KEY_EXAM_ID + " FROM " + TABLE_MARKS_DATA + " WHERE " + KEY_EXAM_ID + "="
                + exam_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.moveToFirst())
        {
            return true;
        }
        else
        {
            db.close();
            return false;
        }
    }

    //--------------------------------------------------------------------------------
    //Fav Remarks
    //---------------------------------------------------------------------------------------------------------------------
    // Add To Fave Remarks
    public void addFavRemark(String remark)
    {
        try
        {
            // Inserts the remark only when exactly the same text is not stored yet, so this method
            // adds no duplicates. SQLite's default = comparison is case-sensitive, so "Late" and
            // "late" are both kept. Any exception is swallowed, so the caller is not told when an
            // insert fails.
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT " + KEY_REMARK + " FROM " + TABLE_FAV_REMARKS + " WHERE " + KEY_REMARK + "=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(remark)});
            // A stored identical remark leaves the table unchanged.
            if (cursor.moveToFirst())
            {

            }
            else
            {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(KEY_REMARK, remark);
                db.insert(TABLE_FAV_REMARKS, null, values);
            }
            db.close();
        }
        catch (Exception ex)
        {

        }
    }
    //---------------------------------------------------------------------------------------------------------------------
// Get All Fav Remarks
    public ArrayList<String> getFavRemarks()
    {
        // Returns every favourite remark in storage order, including the three seeded ones unless
        // they were removed. Returns an empty list when none is stored.
        ArrayList<String> favRemarks = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + KEY_REMARK + " FROM " + TABLE_FAV_REMARKS;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                favRemarks.add(cursor.getString(cursor.getColumnIndex(KEY_REMARK)));
            }
            while (cursor.moveToNext());
        }
        db.close();
        return favRemarks;
    }
    //----------------------------------------------------------------------------------------------------------------------------

    // Clear Remark from Fav Remarks
    public void clearFavRemarks(String remark)
    {
        // Deletes every row with exactly that text, so any duplicates of it are removed together.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_FAV_REMARKS + " WHERE " + KEY_REMARK + "=?", new Object[]{String.valueOf(remark)});
        db.close();
    }
    //---------------------------------------------------------------------------------
    // Clear All Fav Remarks
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void clearFavRemarks()
    {
        // Removes every remark, including the seeded ones. They are not put back later, because
        // seeding runs only in onCreate and in the version-1 upgrade step.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_FAV_REMARKS);
        db.close();
    }
}
