/*
 * Shows a teacher's past messages in two tabs: messages received (students_btn) and messages sent
 * (teachers_btn). onCreate calls findComponents to bind the views, then starts
 * ReceivedMessagesLoader. Each loader fetches a JSON array over HTTP GET on a background thread,
 * and its onPostExecute passes the text to loadPastMessages or loadSentMessages. Those methods
 * build model lists and install PTCReceivedMsgAdapter or TeacherSentMsgAdapter on the shared
 * messages_rcv. The tab buttons share the url field and the static tab_flag, and toggleTabs clears
 * the list before each new load.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.adapter.PTCReceivedMsgAdapter;
import com.sellanex.achieversworldacademy.adapter.TeacherSentMsgAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.AttachmentData;
import com.sellanex.achieversworldacademy.dlogic.ClassTeacherClassData;
import com.sellanex.achieversworldacademy.dlogic.PTCReceivedMsgData;
import com.sellanex.achieversworldacademy.dlogic.PrincipalMessageData;
import com.sellanex.achieversworldacademy.dlogic.StudentAttendanceData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PTCTeacherPastMsg extends Activity {

    /**
     * True while the received-messages tab is active and false for the sent tab; toggleTabs reads
     * it to pick colours. Being static, it outlives this activity instance.
     */
    public static boolean tab_flag = true;

    private RecyclerView messages_rcv;
    /**
     * Replaced by each load method on success, so it holds whichever tab's adapter was built last.
     */
    private RecyclerView.Adapter adapter;
    private Button back_btn,students_btn,teachers_btn;
    private View student_bar,teachers_bar;
    /**
     * Endpoint for the next load; the loaders append "?teacherId=..." to their own copy of it.
     */
    private String url;
    /**
     * Rebuilt from scratch by loadPastMessages on every received-messages load.
     */
    private ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas;
    /**
     * Rebuilt from scratch by loadSentMessages on every sent-messages load.
     */
    private ArrayList<PrincipalMessageData> principalMessageDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptcteacher_past_msg);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_pt_connect_received_msg));
            // Must run before any loader starts, because both load methods call setAdapter on
            // messages_rcv.
            findComponents();

            // A builder with no detections set installs an empty VM policy, replacing any VM
            // policy set earlier in the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            ptcReceivedMsgDatas = new ArrayList<>();
            principalMessageDatas = new ArrayList<>();
            // The received tab is shown first, so the first load uses the received-messages
            // endpoint.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_ptconnect) + getResources().getString(R.string.principal_msg_get_teachers_msg_url);

            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // On API 23+ the storage permission is requested here, but the load below starts
                // at once without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }

                // Each tap or launch creates a new task, because an AsyncTask instance can be
                // executed only once.
                new ReceivedMessagesLoader().execute(url);

            } else {
                // Routed to the catch below, so being offline shows the no-internet toast and no
                // loader starts.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        }catch (Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void findComponents(){
        try{
            back_btn = (Button) findViewById(R.id.back_btn);

            // Loads the icon font from assets, so the back button's text renders as a glyph rather
            // than letters.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            // The toolbar title comes from Helper rather than from a layout string.
            toolbar_title.setText(Helper.getPri_title());

            students_btn = (Button) findViewById(R.id.students_btn);
            student_bar = findViewById(R.id.student_bar);

            teachers_btn = (Button) findViewById(R.id.teachers_btn);
            teachers_bar = findViewById(R.id.teachers_bar);

            students_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is set before toggleTabs so the received tab is highlighted and
                        // the list is cleared before the fetch.
                        tab_flag = true;
                        toggleTabs();

                        // This value is overwritten on the next branch when the network is up;
                        // when offline, url keeps this value.
                        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_myclass) + getResources().getString(R.string.myclass_get_class_teacher_student_url);
                        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_ptconnect) + getResources().getString(R.string.principal_msg_get_teachers_msg_url);

                            new ReceivedMessagesLoader().execute(url);
                        } else {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }
                    }catch (Exception ex){
                        // Every failure in this handler shows the no-internet text, whatever the
                        // exception was.
                        Toast.makeText(PTCTeacherPastMsg.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            teachers_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Switches highlighting to the sent tab; toggleTabs also empties the list
                        // until the sent messages arrive.
                        tab_flag = false;
                        toggleTabs();

                        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_ptconnect) + getResources().getString(R.string.principal_msg_get_teacher_send_msg_url);

                            new SentMessagesLoader().execute(url);
                        } else {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }
                    }catch (Exception ex){
                        Toast.makeText(PTCTeacherPastMsg.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The list is vertical and not reversed, so rows appear in the order the server
            // returns them.
            messages_rcv = (RecyclerView) findViewById(R.id.messages_rcv);
            messages_rcv.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            messages_rcv.setLayoutManager(layoutManager);
        }catch (Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void toggleTabs(){
        // Detaching the adapter blanks the list right away, so the old tab's rows are not shown
        // while the new fetch runs.
        messages_rcv.setAdapter(null);

        // The active tab gets the enabled text and background colours, and its underline bar gets
        // the enabled text colour. The other tab gets the disabled pair.
        if(tab_flag){
            students_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));

            teachers_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        } else {
            teachers_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));

            students_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        }
    }

    /**
     * Fetches the messages this teacher has received and passes the raw response text to
     * loadPastMessages on the UI thread.
     */
    private class ReceivedMessagesLoader extends AsyncTask<String, Void, String> {

        /**
         * Created together with the task, so each run has its own progress dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(PTCTeacherPastMsg.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog early, for example with back, cancels the task, so
            // onPostExecute does not run and the list stays empty. The dismiss call in
            // onPostExecute also fires this listener, but by then the task has finished and cancel
            // has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReceivedMessagesLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient m_httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The teacher id is added as a query parameter, e.g. a base path "…/GetMsg" with
                // id 42 becomes "…/GetMsg?teacherId=42".
                params[0] = params[0] + "?teacherId=" + Teacher.getTeacher_id();
                SchoolStuff.log("tch", " " + params[0]);

                request.setURI(new URI(params[0]));
                HttpResponse m_response = m_httpClient.execute(request);
                BufferedReader reader = new BufferedReader(new InputStreamReader(m_response.getEntity().getContent()));
                String line = "";
                // Lines are joined without separators, which JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception ex) {
                System.out.println(ex.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the dialog closes even if parsing throws.
            dialog.dismiss();
            loadPastMessages(result);
        }
    }

    /**
     * Parses the received-messages JSON array into PTCReceivedMsgData rows, each wrapping a
     * PrincipalMessageData that holds date, text, subject, weekday and attachments. Any exception,
     * including malformed JSON or a missing "Attachments" array, shows the no-internet toast and
     * leaves the list empty.
     */
    private void loadPastMessages(String str){
        try{

            JSONArray jsonArray = new JSONArray(str);
            ptcReceivedMsgDatas = new ArrayList<>();

            // An empty array "[]" shows "There is no message." and leaves the list cleared by
            // toggleTabs.
            if(jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectMsg = jsonArray.getJSONObject(i);

                    PTCReceivedMsgData ptcReceivedMsgData = new PTCReceivedMsgData();
                    ptcReceivedMsgData.setMessage_id(jsonObjectMsg.optString("MessageId"));
                    ptcReceivedMsgData.setSeen(jsonObjectMsg.optBoolean("Acknowledge"));

                    // Hyphens in sender names become spaces, e.g. "A-B-C" becomes "A B C".
                    if (jsonObjectMsg.optString("SenderName").contains("-")) {
                        String sender_name = jsonObjectMsg.optString("SenderName").replaceAll("-", " ");
                        ptcReceivedMsgData.setSender_name(sender_name);
                    } else {
                        ptcReceivedMsgData.setSender_name(jsonObjectMsg.optString("SenderName"));
                    }

                    // The role is matched ignoring case: "Teacher" maps to 2, "Principal" to 1,
                    // and any other value, including a missing one (optString gives ""), maps to
                    // 3.
                    String user_role = jsonObjectMsg.optString("User_RoleName");
                    if (user_role.equalsIgnoreCase("Teacher")) {
                        ptcReceivedMsgData.setSender_type(2);
                    } else if (user_role.equalsIgnoreCase("Principal")) {
                        ptcReceivedMsgData.setSender_type(1);
                    } else {
                        ptcReceivedMsgData.setSender_type(3);
                    }

                    PrincipalMessageData principalMessageData = new PrincipalMessageData();
                    principalMessageData.setDate(jsonObjectMsg.optString("Dates"));
                    // URLDecoder turns "+" into a space and %XX escapes into characters, e.g.
                    // "Hi+there%21" becomes "Hi there!". Fields read with optString become "" when
                    // absent.
                    principalMessageData.setMessage(URLDecoder.decode(jsonObjectMsg.optString("Message")));
                    principalMessageData.setSubject(URLDecoder.decode(jsonObjectMsg.optString("Subjects")));
                    principalMessageData.setWeekdayName(jsonObjectMsg.optString("Days"));

                    // Unlike the optString reads above, getJSONArray throws when "Attachments" is
                    // missing, which aborts the whole list.
                    JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachments");
                    AttachmentData attachmentData;
                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();
                    for (int a = 0; a < jsonArrayAttachment.length(); a++) {
                        attachmentData = new AttachmentData();
                        attachmentData.setAttachment_path(jsonArrayAttachment.getJSONObject(a).getString("FileName"));
                        attachmentDatas.add(attachmentData);
                    }
                    principalMessageData.setAttachmentDatas(attachmentDatas);

                    ptcReceivedMsgData.setPrincipalMessageData(principalMessageData);
                    ptcReceivedMsgDatas.add(ptcReceivedMsgData);
                }
                // The adapter is installed only after every row has parsed, so one bad message
                // means no rows are shown.
                adapter = new PTCReceivedMsgAdapter(PTCTeacherPastMsg.this, ptcReceivedMsgDatas);
                messages_rcv.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "There is no message.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like ReceivedMessagesLoader but hands its response to loadSentMessages. Its log tag
     * differs, and it is started only from the sent tab.
     */
    private class SentMessagesLoader extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(PTCTeacherPastMsg.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SentMessagesLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient m_httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The same teacherId query is appended to the sent-messages endpoint.
                params[0] = params[0] + "?teacherId=" + Teacher.getTeacher_id();
                SchoolStuff.log("tch2", " " + params[0]);

                request.setURI(new URI(params[0]));
                HttpResponse m_response = m_httpClient.execute(request);
                BufferedReader reader = new BufferedReader(new InputStreamReader(m_response.getEntity().getContent()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception ex) {
                System.out.println(ex.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            loadSentMessages(result);
        }
    }

    /**
     * Parses the sent-messages JSON array into PrincipalMessageData entries, each with its target
     * classes, its recipient students with their acknowledgement state, and its attachments. Most
     * fields use getString or getJSONArray, so a missing key throws and the catch shows the
     * no-internet toast instead of a partial list.
     */
    private void loadSentMessages(String str){

        try {
            JSONArray jsonArray = new JSONArray(str);
            JSONObject jsonObjectMsg, jsonObjectClass, jsonObjectStudent;
            PrincipalMessageData principalMessageData;

            ArrayList<ClassTeacherClassData> classTeacherClassDatas;
            ClassTeacherClassData classTeacherClassData;

            ArrayList<StudentAttendanceData> studentAttendanceDatas;
            StudentAttendanceData studentAttendanceData;
            JSONArray jsonArrayClass, jsonArrayStudents;
            // Reset before the empty check, so a reload starts from an empty list.
            principalMessageDatas = new ArrayList<>();

            if(jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObjectMsg = jsonArray.getJSONObject(i);

                    principalMessageData = new PrincipalMessageData();
                    // Dates, Message, Subjects and Days are required here, while the received
                    // parser allows them to be missing.
                    principalMessageData.setDate(jsonObjectMsg.getString("Dates"));
                    principalMessageData.setMessage(URLDecoder.decode(jsonObjectMsg.getString("Message")));
                    principalMessageData.setSubject(URLDecoder.decode(jsonObjectMsg.getString("Subjects")));
                    principalMessageData.setWeekdayName(jsonObjectMsg.getString("Days"));

                    classTeacherClassDatas = new ArrayList<>();
                    // Each class entry gives one ClassTeacherClassData. The combined
                    // "StandardDivision" text goes into the name, and the division name is set to
                    // "".
                    jsonArrayClass = jsonObjectMsg.getJSONArray("StandardDivision");

                    for (int j = 0; j < jsonArrayClass.length(); j++) {
                        classTeacherClassData = new ClassTeacherClassData();
                        jsonObjectClass = jsonArrayClass.getJSONObject(j);

                        classTeacherClassData.setStd_name(jsonObjectClass.getString("StandardDivision"));
                        classTeacherClassData.setStd_div_id(jsonObjectClass.getString("Standard_Mapping_DivisionId"));
                        classTeacherClassData.setDiv_name("");
                        classTeacherClassDatas.add(classTeacherClassData);
                    }

                    principalMessageData.setClassTeacherClassDatas(classTeacherClassDatas);

                    // Each student entry needs a mapping id and a roll number. The name has
                    // hyphens turned into spaces, e.g. "A-B" becomes "A B".
                    jsonArrayStudents = jsonObjectMsg.getJSONArray("Students");
                    studentAttendanceDatas = new ArrayList<>();

                    for (int j = 0; j < jsonArrayStudents.length(); j++) {
                        studentAttendanceData = new StudentAttendanceData();
                        jsonObjectStudent = jsonArrayStudents.getJSONObject(j);

                        studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));

                        if (jsonObjectStudent.optString("StudentName").contains("-")) {
                            String student = jsonObjectStudent.optString("StudentName");
                            student = student.replaceAll("-", " ");
                            studentAttendanceData.setStud_name(student);
                        } else {
                            studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                        }

                        studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                        // A missing "Acknowledge" gives false, so the student counts as not having
                        // seen the message.
                        studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                        studentAttendanceDatas.add(studentAttendanceData);
                    }
                    principalMessageData.setStudentAttendanceDatas(studentAttendanceDatas);

                    // The sent payload uses the key "Attachment" (singular), while the received
                    // one uses "Attachments".
                    JSONArray jsonArrayAttachment = jsonObjectMsg.getJSONArray("Attachment");
                    AttachmentData attachmentData;
                    ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();

                    for (int a = 0; a < jsonArrayAttachment.length(); a++) {
                        attachmentData = new AttachmentData();
                        attachmentData.setAttachment_path(jsonArrayAttachment.getJSONObject(a).getString("FileName"));
                        attachmentDatas.add(attachmentData);
                    }
                    principalMessageData.setAttachmentDatas(attachmentDatas);

                    principalMessageDatas.add(principalMessageData);
                }
                // As on the received tab, the adapter is set only when every message parsed.
                adapter = new TeacherSentMsgAdapter(PTCTeacherPastMsg.this, principalMessageDatas);
                messages_rcv.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "There is no message.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // JSON errors are reported with the same no-internet text as network failures.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
