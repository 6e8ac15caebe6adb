/*
 * Builds a class detail screen: it loads one JSON document for the current standard and division
 * over HTTP, fills a teacher header and student counts, and lists either students or teachers in a
 * single RecyclerView. onCreate binds the views, sets the title, creates the two empty row lists
 * and starts ClassDetailsLoader. The loader reads the whole response body off the UI thread, then
 * onPostExecute passes the text to displayData, which fills both lists and shows the students.
 * Afterwards the two tab buttons only rebuild the adapter from the stored lists; the shared
 * tab_flag decides the tab colours, the column labels and what the adapter is told.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.ClassTeacherMyClassAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.ExamResultsData;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the views, the two row lists and the loader task; all view fields are null
 * until findComponents has run.
 */
public class ClassDetail extends Activity {

    private RecyclerView students_rcv;

    private TextView teacher_name, qualification_tv, experience_tv, roll_no, name;

    private TextView student_count_tv, student_male_count_tv, student_female_count_tv;

    private ImageView teacher_img;

    private Button students_btn, teachers_btn, back_btn;
    private View student_bar, teachers_bar;
    private TextView toolbar_title;
    /**
     * Rows for the two tabs, filled only by displayData. Teacher rows reuse the same type: the
     * name goes into studName and the subject name into rollNo, which is why the second header
     * column reads "Subject" on that tab.
     */
    private ArrayList<ExamResultsData> studentDatas, teachersDatas;
    /**
     * True means the students tab is selected and false means the teachers tab; toggleTabs reads
     * it and every adapter built here receives it.
     */
    public boolean tab_flag = true;
    /**
     * Replaced with a new instance on each tab switch and once after loading; never updated in
     * place.
     */
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        try {

            // The adapter's static flag is set before any adapter is built in this activity.
            ClassTeacherMyClassAdapter.flag = true;
            // findComponents must run before setText, which uses toolbar_title and back_btn; in
            // the other order setText would hit null views and only show a toast.
            findComponents();
            setText();
            // Both lists must exist before displayData appends to them, and before a tab click
            // passes them to an adapter while loading is still running.
            studentDatas = new ArrayList<ExamResultsData>();
            teachersDatas = new ArrayList<ExamResultsData>();

            // Without a network the exception is thrown only to reuse the catch's toast for the
            // no-internet message, and no loader is started.
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // Base path plus two string resources; the standivid query parameter is added
                // later in doInBackground.
                String url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_myschool)
                        + getResources().getString(R.string.my_school_get_class_details);
                new ClassDetailsLoader().execute(url);
            } else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));



        } catch (Exception ex) {
            Toast.makeText(ClassDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void findComponents() {
        try {

            back_btn = findViewById(R.id.back_btn);
            // The back button text is drawn with the font file from the assets folder.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            toolbar_title = findViewById(R.id.toolbar_title);
            roll_no = findViewById(R.id.roll_no);
            name = findViewById(R.id.name);
            teacher_img = findViewById(R.id.teacher_img);
            teacher_name = findViewById(R.id.teacher_name);

            qualification_tv = findViewById(R.id.qualification_tv);
            experience_tv = findViewById(R.id.experience_tv);

            student_count_tv = findViewById(R.id.student_count_tv);
            student_male_count_tv = findViewById(R.id.student_male_count_tv);
            student_female_count_tv = findViewById(R.id.student_female_count_tv);

            students_rcv = findViewById(R.id.students_rcv);

            students_rcv.setHasFixedSize(true);

            // Vertical list, not reversed, so rows appear in the order the JSON arrays give them.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

            students_rcv.setLayoutManager(layoutManager);


            students_btn = findViewById(R.id.students_btn);
            student_bar = findViewById(R.id.student_bar);
            teachers_btn = findViewById(R.id.teachers_btn);
            teachers_bar = findViewById(R.id.teachers_bar);

            students_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is set first because toggleTabs and the new adapter both read
                        // it; the two header TextViews are reused as column labels for each tab.
                        tab_flag = true;
                        toggleTabs();
                        roll_no.setText("Roll No.");
                        name.setText("Student Name");
                        // Switching tabs reuses the rows already parsed and makes no new request.
                        adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, studentDatas, tab_flag, "");
                        students_rcv.setAdapter(adapter);

                    } catch (Exception ex) {
                        Toast.makeText(ClassDetail.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            teachers_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Mirror of the students handler: the flag is set to false first, then the
                        // colours, the labels and an adapter over the teacher rows.
                        tab_flag = false;
                        toggleTabs();
                        roll_no.setText("Subject");
                        name.setText("Teacher Name");
                        adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, teachersDatas, tab_flag, "");
                        students_rcv.setAdapter(adapter);

                    } catch (Exception ex) {
                        Toast.makeText(ClassDetail.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }


                }
            });

        } catch (Exception ex) {
            Toast.makeText(ClassDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setText() {
        try {
            // The title is the helper's class text plus " Detail"; for example "7 B" gives "7 B
            // Detail".
            toolbar_title.setText(Helper.getMy_Class() + " Detail");

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception ex) {
            Toast.makeText(ClassDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Paints the selected tab with the enabled colours, and its underline bar with the enabled
     * text colour, and paints the other tab with the disabled ones. onCreate never calls it, so
     * the starting look comes from the layout.
     */
    public void toggleTabs() {

        if (tab_flag) {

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
     * Parses the loader's text and fills the header, counts and both row lists in that order. An
     * empty or partial body fails at the JSONObject constructor and shows the no-internet toast,
     * leaving every field as it was.
     */
    private void displayData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // optString gives "" when the key is absent, so only a present, non-empty Message
            // stops here; for example "Message":"None" shows "School details not available" and
            // nothing is filled.
            if (!jsonObject.optString("Message").equalsIgnoreCase(""))
                throw new Exception("School details not available");


            teacher_name.setText(jsonObject.getString("TeacherName"));

            // The picture file name is appended to the backend path, and only spaces are encoded:
            // "my pic.jpg" becomes "my%20pic.jpg".
            String url = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path)
                    + jsonObject.getString("ProfilePic");
            url = url.replace(" ", "%20");


            // Picasso loads the picture asynchronously and shows the user drawable until it
            // arrives.
            Picasso.with(ClassDetail.this).load(url)
                    .placeholder(R.drawable.user)
                    .into(teacher_img);


            // optString turns a JSON null into the text "null", so both a null value and the
            // literal string "null" show "-".
            if (jsonObject.optString("Qualification").equalsIgnoreCase("null"))
                qualification_tv.setText("Qualification : " + "-");
            else
                qualification_tv.setText("Qualification : " + jsonObject.getString("Qualification"));

            if (jsonObject.optString("YearOfExperience").equalsIgnoreCase("null"))
                experience_tv.setText("Year of experience : " + "-");
            else
                experience_tv.setText("Year of experience : " + jsonObject.getString("YearOfExperience"));

            // getString throws when a count key is missing; the JSONException catch then shows a
            // toast, but the teacher fields already set stay on screen.
            student_count_tv.setText(jsonObject.getString("Studentcount"));
            student_male_count_tv.setText(jsonObject.getString("StudentMalecount"));
            student_female_count_tv.setText(jsonObject.getString("StudentFemalecount"));


            JSONArray jsonArrayStudents = jsonObject.getJSONArray("StudentsP");

            // Hyphens become spaces in names, so "First-Last" is shown as "First Last"; a missing
            // StudentName gives an empty name.
            for (int i = 0; i < jsonArrayStudents.length(); i++) {
                JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(i);

                ExamResultsData studentData = new ExamResultsData();
                if (jsonObjectStudent.optString("StudentName").contains("-")) {
                    String studentname = jsonObjectStudent.optString("StudentName");
                    studentname = studentname.replaceAll("-", " ");
                    studentData.setStudName(studentname);
                } else
                    studentData.setStudName(jsonObjectStudent.optString("StudentName"));

                // Missing keys give empty strings through optString, so one incomplete student
                // does not stop the loop.
                studentData.setRollNo(jsonObjectStudent.optString("RollNo"));
                studentData.setStd_div_roll_id(jsonObjectStudent.optString("StudentRegId"));
                studentData.setStd_div_roll_no_id(jsonObjectStudent.optString("Student_Mapping_StandardDivisionRollNoId"));
                studentData.setProfilePercentage(jsonObjectStudent.optString("ProfilePercentage"));

                // Rows are only ever appended here; the lists are never cleared.
                studentDatas.add(studentData);
            }


            JSONArray jsonArrayTeachers = jsonObject.getJSONArray("Teachers");

            for (int i = 0; i < jsonArrayTeachers.length(); i++) {
                JSONObject jsonObjectTeacher = jsonArrayTeachers.getJSONObject(i);

                ExamResultsData teacherData = new ExamResultsData();

                if (jsonObjectTeacher.optString("TeacherName").contains("-")) {
                    String teachername = jsonObjectTeacher.optString("TeacherName");
                    teachername = teachername.replaceAll("-", " ");
                    teacherData.setStudName(teachername);
                } else
                    teacherData.setStudName(jsonObjectTeacher.optString("TeacherName"));

                // Unlike the other teacher fields, SubjectName is read with getString: if it is
                // missing, the loop stops with earlier teachers already added and no adapter is
                // set.
                teacherData.setRollNo(jsonObjectTeacher.getString("SubjectName"));
                teacherData.setStd_div_roll_id(jsonObjectTeacher.optString("Teacher_RegistrationId"));

                teachersDatas.add(teacherData);
            }


            // After loading, the list shown is always the students list, built with the current
            // tab_flag.
            adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, studentDatas, tab_flag, "");
            students_rcv.setAdapter(adapter);


        } catch (JSONException ex) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    ex.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Background loader: it shows the dialog, fetches the body on a worker thread and hands the
     * text to displayData on the UI thread.
     */
    private class ClassDetailsLoader extends AsyncTask<String, Void, String> {
        private SchoolStuffDialog dialog;

        public ClassDetailsLoader() {
            dialog = new SchoolStuffDialog(ClassDetail.this);

        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, and a cancelled AsyncTask skips
            // onPostExecute, so closing the dialog early means displayData never runs. The dismiss
            // in onPostExecute also calls cancel, but by then the task has finished and cancel has
            // no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClassDetailsLoader.this.cancel(true);
                }
            });


        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure leaves whatever has been read in this buffer, and the finally block
            // returns it, so displayData may get an empty or cut-off string.
            StringBuffer sb = new StringBuffer("");

            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet();

                // Expects one argument and overwrites it with the full URL, for example base +
                // "?standivid=12", using the helper's division id.
                params[0] = params[0] + "?standivid=" + Helper.getStd_Map_Div_Id();
                httpget.setURI(new URI(params[0]));
                Log.e("testdetails", "" + params[0]);
                // The status code is never checked, so an error page body is read and parsed just
                // like a normal reply.
                HttpResponse response = httpclient.execute(httpget);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                // readLine drops line breaks, so the lines are joined with no separator; JSON
                // still parses that way.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {
                // Only the cause is printed and the exception is swallowed, so the caller sees
                // only a short or empty result.
                System.out.println(e.getCause());

            } finally {
                // whatever was read so far is returned, even on failure
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing; its listener then calls cancel on a task
            // that has already finished.
            dialog.dismiss();

            // Runs on the UI thread, which is required because displayData writes to views and
            // sets the RecyclerView adapter.
            displayData(result);

        }
    }
}
