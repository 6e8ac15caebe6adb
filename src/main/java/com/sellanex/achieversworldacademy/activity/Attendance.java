/*
 * Loads, edits and saves today's attendance for one class. StudentsLoader fetches the class list
 * from the teacher API, and displayStudents merges it with statuses stored earlier for the same
 * class and date, filling attendanceDatas; taps change entries in place and showStudents redraws
 * from that list. save writes the list to DbHandler first and only then, when online, starts
 * AttendanceSender, which posts the JSON from getAttendanceJson and closes the screen on a Success
 * reply.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.AttendanceData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's attendance of a class (extra "std_div_id"): each student is Present until tapped to the
 * next status. Save keeps it in DbHandler, which fills the list again when the screen reopens,
 * and sends it to the school.
 */
public class Attendance extends Activity {

    /**
     * The order sets the tap cycle, and index 0 is the status every loaded student starts with.
     */
    private static final String[] STATUSES = {"Present", "Absent", "Late", "Half Day"};

    /**
     * date is fixed once in onCreate as yyyy-MM-dd; it keys the DbHandler lookup and write and is
     * sent in the JSON, so a screen left open past midnight keeps the earlier day.
     */
    private String std_div_id, date;
    /**
     * Only displayStudents appends to it; taps change its entries in place, and save and
     * getAttendanceJson read it.
     */
    private ArrayList<AttendanceData> attendanceDatas = new ArrayList<>();
    private ListView students_lv;
    private DbHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        dbHandler = new DbHandler(this);
        // A missing extra leaves std_div_id null, which the URL concatenation below turns into the
        // text null.
        std_div_id = getIntent().getStringExtra("std_div_id");
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("Attendance " + Helper.getMy_Class());
        ((TextView) findViewById(R.id.class_name_tv)).setText(new SimpleDateFormat("dd LLL yyyy").format(new Date())
                + "\n" + getString(R.string.attendance_tap_hint));
        students_lv = (ListView) findViewById(R.id.list_lv);
        students_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttendanceData student = attendanceDatas.get(position);
                // Moves to the next status and wraps: Late at index 2 becomes Half Day at 3, and
                // Half Day gives (3 + 1) % 4 = 0, Present. A status outside STATUSES gives indexOf
                // -1, so the next one is index 0.
                student.setStatus(STATUSES[(Arrays.asList(STATUSES).indexOf(student.getStatus()) + 1) % STATUSES.length]);
                // Rebuilding the adapter is how the change reaches the screen; rows are built in
                // list order, so positions still match attendanceDatas.
                showStudents();
            }
        });
        TextView save_btn = (TextView) findViewById(R.id.action_btn);
        save_btn.setText(R.string.save);
        save_btn.setVisibility(View.VISIBLE);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Offline, no load runs and the list stays empty, so a later save stops at "No students to
        // save".
        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            new StudentsLoader().execute(SchoolHelper.teacher_api_path + getString(R.string.api_tch_myclass)
                    + getString(R.string.myclass_get_class_teacher_student_url) + "?stadDivId=" + std_div_id);
        } else {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void showStudents() {
        ArrayList<String> rows = new ArrayList<>();
        for (AttendanceData student : attendanceDatas)
            rows.add(student.getRollNo() + "  " + student.getStudName() + "  " + student.getStatus());
        students_lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void displayStudents(String response) {
        try {
            // An empty body from a failed fetch, or any reply that is not an array, throws here
            // and shows the toast.
            JSONArray students = new JSONArray(response);
            // Statuses saved earlier for this class and day; may be null, which the loop condition
            // handles.
            ArrayList<AttendanceData> saved = dbHandler.getAttendanceData(std_div_id, date);
            for (int i = 0; i < students.length(); i++) {
                AttendanceData student = new AttendanceData();
                // optString gives an empty string for a missing key, so a record is never dropped
                // for lacking a field.
                student.setStd_div_roll_id(students.getJSONObject(i).optString("Student_Mapping_StandardDivisionRollNoId"));
                student.setRollNo(students.getJSONObject(i).optString("RollNo"));
                student.setStudName(students.getJSONObject(i).optString("StudentName"));
                student.setStatus(STATUSES[0]);
                // A saved row with the same roll id overrides the default; if several match, the
                // last one wins.
                for (int n = 0; saved != null && n < saved.size(); n++)
                    if (saved.get(n).getStd_div_roll_id().equals(student.getStd_div_roll_id()))
                        student.setStatus(saved.get(n).getStatus());
                // Appends rather than replacing; onCreate starts only one load, so the list is
                // filled once.
                attendanceDatas.add(student);
            }
            showStudents();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void save() {
        if (attendanceDatas.isEmpty()) {
            Toast.makeText(this, "No students to save", Toast.LENGTH_SHORT).show();
            return;
        }
        // Written before the network check, so even an offline or failed send leaves the statuses
        // stored locally.
        dbHandler.addAttendance(std_div_id, attendanceDatas, date);
        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            new AttendanceSender().execute(SchoolHelper.teacher_api_path + getString(R.string.api_tch_myclass)
                    + getString(R.string.myclass_submit_attendance_url));
        } else {
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private JSONObject getAttendanceJson() throws Exception {
        JSONArray students = new JSONArray();
        for (AttendanceData student : attendanceDatas)
            students.put(new JSONObject().put("StandardDivisionRollNoId", student.getStd_div_roll_id()).put("Status", student.getStatus()));
        // TeacherId comes from the static Teacher holder, which LoginScreen.restore fills.
        return new JSONObject().put("TeacherId", Teacher.getTeacher_id()).put("StandardDivId", std_div_id)
                .put("Date", date).put("Students", students);
    }

    private class StudentsLoader extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(Attendance.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with back, cancels the load so onPostExecute
            // never runs. The dismiss in onPostExecute also fires this listener, but by then the
            // task has finished and cancel changes nothing.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuilder sb = new StringBuilder();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null)
                    sb.append(line);
                in.close();
            } catch (Exception ex) {
                // Only printed; the empty result reaches displayStudents, which reports it.
                System.out.println(ex.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            displayStudents(s);
        }
    }

    private class AttendanceSender extends AsyncTask<String, Void, String> {

        /**
         * No dismiss listener here, so the send cannot be cancelled from the dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(Attendance.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String msg;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(urls[0]);
                // The body is built on the background thread; a JSON error while building it also
                // ends as Failed.
                post.setEntity(new StringEntity(getAttendanceJson().toString()));
                post.addHeader("content-type", "application/json");
                post.setHeader("accept", "application/json");
                HttpResponse response = client.execute(post);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // An empty reply gives null and the substring below throws, which ends as Failed.
                msg = in.readLine();
                // the reply's first line is a quoted string
                msg = msg.substring(1, msg.length() - 1);
            } catch (Exception ex) {
                msg = "Failed";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // Only an exact Success closes the screen; otherwise it stays open for another save,
            // with the local copy already written.
            if (s.equals("Success")) {
                Toast.makeText(Attendance.this, "Attendance saved", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(Attendance.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
