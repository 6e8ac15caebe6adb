/*
 * Lists today's timetable lectures from DbHandler and opens a dialog for a tapped lecture that
 * posts homework or a remark to the teacher API, with the choice fixed by homework_mode. send()
 * checks the text, and for remarks the checked students, then builds a JSON body for WorkSender.
 * Only a Success reply makes keep() store the work and showLectures() redraw the rows, where
 * stored work marks a lecture Given. The fields lecture, text_et, students_lv and students belong
 * to the dialog opened last and tie these steps together.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;
import com.sellanex.achieversworldacademy.activity.PastRemarks;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.HomeworkDataSqlite;
import com.sellanex.achieversworldacademy.dlogic.RemarkStudentData;
import com.sellanex.achieversworldacademy.dlogic.RemarksDataSqlite;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.dlogic.TimeTableData;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * The teacher's lectures of today. Opened with MainActivityTeacher.icon_no 5 a lecture takes
 * homework; with 4 it takes a remark for chosen students of the class, from the favourite
 * remarks or typed, and leads to the lecture's past remarks. What is sent is kept in DbHandler,
 * which marks the lecture as given.
 */
public class Fragment_MyClass extends Fragment {

    /**
     * Fixed when the view is created; it selects the dialog's layout, the Given lookup, the
     * request sent and what keep() stores.
     */
    private boolean homework_mode;
    /**
     * Taken once from the device clock in onCreateView; the date is sent with the work and keys
     * the Given lookups.
     */
    private String date, weekday_name;
    /**
     * Today's lectures; index i is row i of lectures_lv, as the click listener assumes.
     */
    private ArrayList<TimeTableData> lectures;
    /**
     * Students from the last parsed StudentsLoader reply; index i is row i of students_lv, so
     * send() maps checked rows back to roll ids. Empty until a reply is parsed.
     */
    private ArrayList<RemarkStudentData> students = new ArrayList<>();
    /**
     * Lecture of the dialog opened last; send() and keep() read it when they run later.
     */
    private TimeTableData lecture;
    private ListView lectures_lv, students_lv;
    /**
     * Dialog opened last, closed by WorkSender once the school accepts the work.
     */
    private Dialog give_dialog;
    private EditText text_et;
    private DbHandler dbHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.class_list_page, container, false);
        homework_mode = MainActivityTeacher.icon_no == 5;
        dbHandler = new DbHandler(getContext());
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        weekday_name = new SimpleDateFormat("EEEE").format(new Date());
        ((TextView) v.findViewById(R.id.class_name_tv)).setText(weekday_name + ", " + new SimpleDateFormat("dd LLL yyyy").format(new Date()));
        // Loaded before the listener and showLectures(), which both index into it.
        lectures = dbHandler.getTimeTableOfDay(weekday_name);
        lectures_lv = (ListView) v.findViewById(R.id.list_lv);
        lectures_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLecture(lectures.get(position));
            }
        });
        showLectures();
        if (lectures.isEmpty())
            Toast.makeText(getContext(), "No lectures today", Toast.LENGTH_SHORT).show();
        return v;
    }

    /**
     * Label of a lecture's class: standard 7 and division B give "7 B". It is used in rows, the
     * dialog title, PastRemarks and the stored work.
     */
    private String className(TimeTableData lecture) {
        return lecture.getStandardName() + " " + lecture.getStandardDiv();
    }

    /** Each lecture with "Given" once homework or a remark has been sent for it today. */
    private void showLectures() {
        ArrayList<String> rows = new ArrayList<>();
        for (TimeTableData lecture : lectures) {
            // A lecture counts as given when DbHandler returns any homework (or remark) for
            // today's date and the lecture's start and end time; only these three values are
            // passed to the lookup.
            boolean given = homework_mode ? !dbHandler.getAllHomeworks(date, lecture.getStartTime(), lecture.getEndTime()).isEmpty()
                    : !dbHandler.getAllRemarks(date, lecture.getStartTime(), lecture.getEndTime()).isEmpty();
            // For example start 08:00, end 08:40, subject Science, class 7 B and stored work give
            // "08:00 - 08:40  Science  7 B  Given".
            rows.add(lecture.getStartTime() + " - " + lecture.getEndTime() + "  " + lecture.getSubjectName() + "  "
                    + className(lecture) + (given ? "  Given" : ""));
        }
        // The adapter is replaced on each call; WorkSender calls this again after a successful
        // send so the Given mark appears.
        lectures_lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }

    private void openLecture(final TimeTableData lecture) {
        this.lecture = lecture;
        // A new dialog, edit box and lists are built on each tap, so typed text and checks from an
        // earlier lecture never carry over.
        give_dialog = new Dialog(getContext());
        give_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        give_dialog.setContentView(R.layout.dialog_give_work);
        ((TextView) give_dialog.findViewById(R.id.title_tv)).setText((homework_mode ? "Homework: " : "Remark: ")
                + lecture.getSubjectName() + " " + className(lecture));
        text_et = (EditText) give_dialog.findViewById(R.id.text_et);
        ListView fav_lv = (ListView) give_dialog.findViewById(R.id.fav_lv);
        students_lv = (ListView) give_dialog.findViewById(R.id.students_lv);
        // The homework body names no students, so the favourites, the student list and the past
        // remarks button are hidden.
        if (homework_mode) {
            fav_lv.setVisibility(View.GONE);
            students_lv.setVisibility(View.GONE);
            give_dialog.findViewById(R.id.past_btn).setVisibility(View.GONE);
        } else {
            // Tapping a favourite replaces whatever is typed with that remark, which can still be
            // edited before sending.
            final ArrayList<String> favRemarks = dbHandler.getFavRemarks();
            fav_lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, favRemarks));
            fav_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    text_et.setText(favRemarks.get(position));
                }
            });
            students_lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            give_dialog.findViewById(R.id.past_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Helper.setMy_Class receives the class label before PastRemarks starts,
                    // alongside the ids passed as extras.
                    Helper.setMy_Class(className(lecture));
                    Intent intent = new Intent(getContext(), PastRemarks.class);
                    intent.putExtra("std_div_id", lecture.getStdDivId());
                    intent.putExtra("subject_id", lecture.getSubjectId());
                    startActivity(intent);
                }
            });
            // Without a network no request is made and the new student list has no rows, so
            // nothing can be checked and send() stops at the choose-students prompt.
            if (NetworkDetails.isNetworkAvailable(getContext()))
                new StudentsLoader().execute(SchoolHelper.teacher_api_path + getString(R.string.api_tch_myclass)
                        + getString(R.string.myclass_get_class_teacher_student_url) + "?stadDivId=" + lecture.getStdDivId());
        }
        give_dialog.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        give_dialog.show();
    }

    private void displayStudents(String response) {
        // Rebuilds students in reply order, so row i and students.get(i) are the same student.
        // Each row reads as the roll number, two spaces, then the name.
        try {
            JSONArray array = new JSONArray(response);
            students = new ArrayList<>();
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                RemarkStudentData student = new RemarkStudentData();
                student.setStd_div_roll_id(array.getJSONObject(i).optString("Student_Mapping_StandardDivisionRollNoId"));
                student.setRollNo(array.getJSONObject(i).optString("RollNo"));
                student.setStudName(array.getJSONObject(i).optString("StudentName"));
                students.add(student);
                rows.add(student.getRollNo() + "  " + student.getStudName());
            }
            students_lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, rows));
        } catch (Exception ex) {
            // Reached when the reply does not parse as a JSON array, which includes the empty
            // string StudentsLoader returns after a failed request.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void send() {
        String text = text_et.getText().toString().trim();
        try {
            JSONObject body = new JSONObject().put("TeacherId", Teacher.getTeacher_id()).put("StandardDivId", lecture.getStdDivId())
                    .put("SubjectId", lecture.getSubjectId());
            String url;
            // Empty text stops here with a prompt naming homework or remark, and the dialog stays
            // open.
            if (text.length() == 0) {
                Toast.makeText(getContext(), homework_mode ? "Please enter the homework" : "Please enter the remark", Toast.LENGTH_SHORT).show();
                return;
            } else if (homework_mode) {
                body.put("HomeworkDate", date).put("Homework", text);
                url = SchoolHelper.teacher_api_path + getString(R.string.api_tch_myclass) + getString(R.string.myclass_give_homework_url);
            } else {
                // Collects the roll-mapping id of every checked row, in list order.
                JSONArray chosen = new JSONArray();
                for (int i = 0; i < students.size(); i++)
                    if (students_lv.isItemChecked(i))
                        chosen.put(students.get(i).getStd_div_roll_id());
                if (chosen.length() == 0) {
                    Toast.makeText(getContext(), "Please choose the students", Toast.LENGTH_SHORT).show();
                    return;
                }
                // the remark feeds decode the text
                body.put("RemarkDate", date).put("Remark", URLEncoder.encode(text, "UTF-8")).put("Students", chosen);
                url = SchoolHelper.teacher_api_path + getString(R.string.api_tch_remark) + getString(R.string.remarks_give_remark_url);
            }
            // The whole body goes as one JSON string. Without a network the dialog stays open with
            // its text for another try.
            if (NetworkDetails.isNetworkAvailable(getContext()))
                new WorkSender(text).execute(url, body.toString());
            else
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Keeps what the school accepted for the lecture. */
    private void keep(String text) {
        // Stores the date, weekday and lecture times that showLectures() queries, so the lecture
        // shows as Given after the next redraw.
        if (homework_mode) {
            HomeworkDataSqlite homework = new HomeworkDataSqlite();
            homework.setHomework_title(text);
            homework.setHomework_date(date);
            homework.setWeekday_name(weekday_name);
            homework.setStd_div_id(lecture.getStdDivId());
            homework.setStd_div_name(className(lecture));
            homework.setSubject_id(lecture.getSubjectId());
            homework.setSubject_name(lecture.getSubjectName());
            homework.setStart_time(lecture.getStartTime());
            homework.setEnd_time(lecture.getEndTime());
            dbHandler.addHomework(homework);
        } else {
            RemarksDataSqlite remark = new RemarksDataSqlite();
            remark.setRemarks(text);
            remark.setRemark_date(date);
            remark.setWeekday_name(weekday_name);
            remark.setStd_div_id(lecture.getStdDivId());
            remark.setStd_div_name(className(lecture));
            remark.setSubject_id(lecture.getSubjectId());
            remark.setSubject_name(lecture.getSubjectName());
            remark.setStart_time(lecture.getStartTime());
            remark.setEnd_time(lecture.getEndTime());
            dbHandler.addRemarks(remark);
            // Each accepted remark is also added to the favourites that openLecture lists next
            // time.
            dbHandler.addFavRemark(text);
        }
    }

    /**
     * Fetches the class's students for the remark dialog without a progress dialog. It returns the
     * body's lines joined without separators, or what was read before a failure, usually nothing.
     */
    private class StudentsLoader extends AsyncTask<String, Void, String> {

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
                System.out.println(ex.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips parsing if the fragment was detached while loading, since displayStudents
            // needs its context.
            if (isAdded())
                displayStudents(s);
        }
    }

    /**
     * Posts the body and reduces the reply to a status word while a progress dialog shows.
     */
    private class WorkSender extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(getContext());
        private String text;

        WorkSender(String text) {
            this.text = text;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String msg;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(params[0]);
                post.setEntity(new StringEntity(params[1]));
                post.addHeader("content-type", "application/json");
                post.setHeader("accept", "application/json");
                HttpResponse response = client.execute(post);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line of the reply is read; a missing line or one under two
                // characters throws below and becomes Failed.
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
            // Dismissed before the isAdded check, so the progress dialog closes even when the
            // fragment is detached.
            dialog.dismiss();
            if (!isAdded())
                return;
            // Only an exact, case-sensitive Success stores the work, closes the dialog, redraws
            // the list and confirms.
            if (s.equals("Success")) {
                keep(text);
                give_dialog.dismiss();
                showLectures();
                Toast.makeText(getContext(), homework_mode ? "Homework sent" : "Remark sent", Toast.LENGTH_SHORT).show();
            } else {
                // Any other reply, Failed included, shows the no-internet message and leaves the
                // dialog open with its text.
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
