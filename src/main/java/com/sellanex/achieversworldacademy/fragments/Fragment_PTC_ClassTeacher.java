/*
 * Shows the students of one of the teacher's classes, fetched from the teacher API whenever a
 * class is loaded, and opens a student's profile on a tap. class_index selects the entry in
 * Teacher.getClassTeacherClassDatas(). loadStudents() titles the page with it, clears the list and
 * starts StudentsLoader, whose reply displayStudents() turns into rows and a click listener. A
 * header button opens PTCTeacherPastMsg.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.activity.PTCTeacherPastMsg;
import com.sellanex.achieversworldacademy.activity.StudentProfile;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.StudentAttendanceData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PT Connect of a class teacher: the students of the class (whose parents the teacher's
 * messages reach; a row opens the student's profile) and the way to the received and sent messages.
 */
public class Fragment_PTC_ClassTeacher extends Fragment {

    /**
     * Starts at the class chosen on the class report page and changes when another class is
     * picked; it indexes Teacher.getClassTeacherClassDatas().
     */
    private int class_index = Fragment_Class_Report.selected_std_div_index;
    private TextView class_name_tv;
    private ListView students_lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.class_list_page, container, false);
        class_name_tv = (TextView) v.findViewById(R.id.class_name_tv);
        students_lv = (ListView) v.findViewById(R.id.list_lv);
        TextView past_msg_btn = (TextView) v.findViewById(R.id.action_btn);
        past_msg_btn.setText(R.string.past_messages);
        past_msg_btn.setVisibility(View.VISIBLE);
        past_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PTCTeacherPastMsg.class));
            }
        });
        // The header opens a class picker only when the teacher has more than one class; with one
        // class it stays plain text.
        if (Teacher.getClassTeacherClassDatas().size() > 1) {
            class_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog d = new Dialog(getContext());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_month_picker);
                    ((TextView) d.findViewById(R.id.title_tv)).setText("Select Class");
                    ListView classes_lv = (ListView) d.findViewById(R.id.month_lv);
                    // Each class shows as its toString(), the same value loadStudents puts after
                    // "Class ".
                    classes_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas()));
                    classes_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Picking a class stores its index and reloads, replacing the shown
                            // list.
                            class_index = position;
                            d.dismiss();
                            loadStudents();
                        }
                    });
                    d.show();
                }
            });
        }
        loadStudents();
        return v;
    }

    private void loadStudents() {
        class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(class_index));
        // Cleared before the request, so the previous class's students do not show under the new
        // title.
        students_lv.setAdapter(null);
        // Without a network the title changes but the list stays empty.
        if (NetworkDetails.isNetworkAvailable(getContext())) {
            new StudentsLoader().execute(SchoolHelper.teacher_api_path + getString(R.string.api_tch_myclass)
                    + getString(R.string.myclass_get_class_teacher_student_url)
                    + "?stadDivId=" + Teacher.getClassTeacherClassDatas().get(class_index).getStd_div_id());
        } else {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayStudents(String response) {
        try {
            // Kept final so the click listener reads the tapped student's fields straight from the
            // reply; row i is element i.
            final JSONArray students = new JSONArray(response);
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < students.length(); i++) {
                JSONObject object = students.getJSONObject(i);
                // The StudentAttendanceData object only shapes the row text of roll number and
                // name.
                StudentAttendanceData student = new StudentAttendanceData();
                student.setStd_div_roll_id(object.optString("Student_Mapping_StandardDivisionRollNoId"));
                student.setRoll_no(object.optString("RollNo"));
                student.setStud_name(object.optString("StudentName"));
                rows.add(student.getRoll_no() + "  " + student.getStud_name());
            }
            students_lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
            students_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    JSONObject student = students.optJSONObject(position);
                    Intent intent = new Intent(getContext(), StudentProfile.class);
                    // StudentProfile receives the registration id, name, roll-mapping id and roll
                    // number under these extra keys.
                    intent.putExtra("student_reg_id", student.optString("StudentRegId"));
                    intent.putExtra("student_name", student.optString("StudentName"));
                    intent.putExtra("StadDivRollNoId", student.optString("Student_Mapping_StandardDivisionRollNoId"));
                    intent.putExtra("Roll_No", student.optString("RollNo"));
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            // Also reached on the empty string StudentsLoader returns after a failed request.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class StudentsLoader extends AsyncTask<String, Void, String> {

        /**
         * Progress dialog, made when loadStudents creates the task.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog, for example with the back key, cancels the task, so
            // onPostExecute is skipped and the list stays empty. The dismiss in onPostExecute also
            // fires this, but the work has finished by then and cancelling has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            // Joins the reply lines without separators. On any failure the error's cause is
            // printed and whatever was read, usually nothing, is returned.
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
            // Dismissed first, so the progress dialog closes even when the fragment has been
            // detached and the reply is dropped.
            dialog.dismiss();
            if (isAdded())
                displayStudents(s);
        }
    }
}
