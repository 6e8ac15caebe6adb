/*
 * Builds a notice and circular list screen whose request and parsing depend on the role name saved
 * in shared preferences. onCreateView picks a base URL for that role and starts MyNoticeService,
 * which shows a progress dialog. On a background thread the task adds role-specific query
 * parameters, does a blocking HTTP GET and returns the body as one string. Back on the main
 * thread, parents' responses go to displayData and all other roles' responses go to
 * displayDataPrincipal. Both fill the shared noticeDatas list and bind a NoticeAdapter, and every
 * stage re-reads the saved role, so it must not change mid-request.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.NoticeAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.NoticeData;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.dlogic.PrincipalData;
import com.sellanex.achieversworldacademy.dlogic.StudentAttendanceData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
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

public class Fragment_Notice extends Fragment {

    /**
     * List that the chosen parser binds a NoticeAdapter to once parsing finishes; it gets a
     * vertical LinearLayoutManager in onCreateView.
     */
    private RecyclerView noticerv;
    /**
     * Created empty in each onCreateView; a parser appends one NoticeData per JSON array entry,
     * and the adapter is built from the whole list.
     */
    private ArrayList<NoticeData> noticeDatas;
    /**
     * Base endpoint chosen by role in onCreateView. It stays null if the saved role matches none
     * of the three role strings.
     */
    private String url;
    /**
     * Preferences whose "role_name" entry decides the URL, the query parameters, which parser runs
     * and which JSON keys are read.
     */
    private SharedPreferences sPref;

    /**
     * Inflates the layout, works out the role's endpoint, and starts the fetch only when a network
     * is available. Any exception here, including the deliberate no-internet one, becomes a short
     * toast, and the inflated view is still returned so the fragment shows an empty list.
     */
    @Override
    public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        View v = li.inflate(R.layout.fragment_notice, container, false);
        try {
            // Replaces the process-wide VM policy with one built from an empty builder, so no
            // VM-level checks are enabled from this point on for the whole app.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notice_circular));

            noticerv = (RecyclerView) v.findViewById(R.id.noticerv);
            noticerv.setLayoutManager(new LinearLayoutManager(getContext()));

            // Reset on every view creation, so recreating the view does not append notices to an
            // earlier list.
            noticeDatas = new ArrayList<>();
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Notices / Circulars");
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), getContext().MODE_PRIVATE);

            // Each role joins a different base path and resource strings. Only the principal uses
            // the "new url" notice resource. Comparisons ignore case, and a missing role reads as
            // "" and matches none.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptcalender) + getResources().getString(R.string.calendar_get_notice_subject);
            } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_calender) + getResources().getString(R.string.calendar_get_notice_subject);
            } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))){
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_events) + getResources().getString(R.string.calendar_get_notice_subject_new_url);
            }

            // With no network, the thrown exception carries the resource message, so the catch
            // below shows it as the toast text.
            if (NetworkDetails.isNetworkAvailable(getContext())) {

                // The storage permission is only requested on Android 6.0 and above when it is not
                // yet granted, with request code 3 passed back to the activity's result callback.
                // The fetch starts straight after without waiting for the user's answer.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                        getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }

                // The task changes params[0] in place, but url itself keeps the base path.
                new MyNoticeService().execute(url);
            } else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Runs one notice request. The dialog opens before the background work, doInBackground builds
     * the final URL and reads the body, and onPostExecute routes the text to a parser.
     */
    private class MyNoticeService extends AsyncTask<String, Void, String> {
        /**
         * Created with the fragment's context when the task object is built in onCreateView, so it
         * belongs to that view's lifetime.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with back, cancels the task so onPostExecute does
            // not run. The dismiss() in onPostExecute also fires this listener, but by then the
            // task has finished and the cancel has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        /**
         * Adds role-specific query parameters to the base URL, does a blocking GET, and joins the
         * response lines into one string without line breaks, which does not affect JSON parsing.
         */
        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();

                // Parents send the selected child's division and roll ids, teachers send their
                // teacher id, and every other role falls to the staffId branch. For a parent this
                // gives base + "?StdDivId=<div id>&StdDivRollId=<roll id>".
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    params[0] = params[0] + "?StdDivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                    params[0] = params[0] + "&StdDivRollId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    params[0] = params[0] + "?tchrId=" + Teacher.getTeacher_id();
                } else{
                    params[0] = params[0] + "?staffId=" + PrincipalData.getPrincipal_id();
                }

                // URI.create throws IllegalArgumentException on characters that are illegal in a
                // URI. The catch below turns that into the returned text, like any other failure
                // here.
                httpGet.setURI(URI.create(params[0]));

                Log.e("notice", "" + params[0]);

                HttpResponse httpResponse = httpClient.execute(httpGet);

                // The whole entity is read whatever the HTTP status code, so an error page's body
                // reaches the parser as if it were data.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String responseData;
                while ((responseData = bufferedReader.readLine()) != null) {

                    stringBuilder.append(responseData);
                }
            } catch (Exception e) {

                // On failure, the exception's toString() is appended after whatever was read. That
                // text is not a JSON array, so the parser's catch shows the no-internet message
                // instead of notices.
                stringBuilder.append(e);
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // A fragment left or rotated away has no screen to show the notices on
            if (!isAdded())
                return;
            dialog.dismiss();
            // Only parents use displayData. Teachers and principals both go to
            // displayDataPrincipal, which reads the other key set (NoticeSubject, NoticeImages and
            // so on).
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents)))
                displayData(s);
            else
               displayDataPrincipal(s);
        }
    }

    /**
     * Parses the parents' response format: a JSON array of notices with short keys (Desc, Ref,
     * Subject, Date, Sender, Role, Images). It appends each notice to noticeDatas and then binds
     * the adapter. Any parse failure, including a non-array body, ends in the no-internet toast.
     */
    private void displayData(String responseData) {
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            // An empty array "[]" means the request worked but returned nothing, so a different
            // toast is shown and no adapter is set.
            if(jsonArray.length() > 0){

              for(int i = 0; i < jsonArray.length(); i++){

                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                  NoticeData noticeData = new NoticeData();

                  // opt* calls default silently: a missing "Ack" gives false, which marks the
                  // notice as not seen, and a missing "NoticeId" gives "".
                  if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))){

                      noticeData.setSeen(jsonObject.optBoolean("Ack"));
                      noticeData.setNoticeId(jsonObject.optString("NoticeId"));
                  } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))){

                      noticeData.setSeen(jsonObject.optBoolean("Ack"));
                      noticeData.setNoticeId(jsonObject.optString("NoticeId"));
                  }

                  // These four keys are required. getString throws when one is missing, which
                  // abandons the whole loop through the catch. Notices already appended stay in
                  // noticeDatas, but no adapter is set.
                  noticeData.setNoticeDescription(jsonObject.getString("Desc"));
                  noticeData.setRefNo(jsonObject.getString("Ref"));
                  noticeData.setNoticeSubject(jsonObject.getString("Subject"));
                  noticeData.setNoticeDate(jsonObject.getString("Date"));


                  // The hyphen check wins over the "null" check. For example, "First-Last" becomes
                  // "First Last", but "null-Last" becomes "null Last", because only the first
                  // matching branch runs. A missing Sender gives "".
                  if (jsonObject.optString("Sender").contains("-")) {
                      String sender_name = jsonObject.optString("Sender");
                      sender_name = sender_name.replaceAll("-", " ");
                      noticeData.setSenderName(sender_name);

                  } else if (jsonObject.optString("Sender").contains("null")) {
                      // Every "null" substring is replaced by a single space, so "null" alone
                      // becomes " ".
                      String sender_name = jsonObject.optString("Sender");
                      sender_name = sender_name.replaceAll("null", " ");
                      noticeData.setSenderName(sender_name);
                  } else
                      noticeData.setSenderName(jsonObject.optString("Sender"));


                  noticeData.setRoleName(jsonObject.optString("Role"));

                  // For a principal, the nested StandardDivision array is flattened into one
                  // student list and one teacher list, each entry tagged with its division name.
                  // Two divisions with 3 and 2 parents give 5 student entries.
                  if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                      JSONArray stdDivArray = jsonObject.getJSONArray("StandardDivision");
                      ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                      ArrayList<Teacher> teachers = new ArrayList<>();

                      // "Parents" and "Teachers" are required in every division, because
                      // getJSONArray throws when either is missing.
                      for (int j = 0; j < stdDivArray.length(); j++) {

                          JSONArray parentsArray = stdDivArray.getJSONObject(j).getJSONArray("Parents");

                          for (int k = 0; k < parentsArray.length(); k++) {

                              StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                              JSONObject jsonObjectStudent = parentsArray.getJSONObject(k);

                              studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                              studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                              studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                              studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                              // The division's "StandardDivision" string is read with optString,
                              // so a missing name leaves the class name as "".
                              studentAttendanceData.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                              studentAttendanceDatas.add(studentAttendanceData);
                          }

                          JSONArray teachersArray = stdDivArray.getJSONObject(j).getJSONArray("Teachers");

                          for(int k = 0; k < teachersArray.length(); k++){

                              Teacher teacher = new Teacher();
                              JSONObject jsonObjectTeacher = teachersArray.getJSONObject(k);
                              teacher.setTeacherId(jsonObjectTeacher.getString("Teacher_RegistrationId"));
                              teacher.setTeacherName(jsonObjectTeacher.getString("TeacherName"));
                              teacher.setSeen(jsonObjectTeacher.optBoolean("Acknowledge"));
                              teacher.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                              teachers.add(teacher);
                          }
                      }
                      noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                      noticeData.setTeachers(teachers);
                  } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))){
                      // Teachers get an empty teacher list rather than none, and their student
                      // acknowledgements come from "Ack", read here as an array and not as the
                      // boolean read above.
                      noticeData.setTeachers(new ArrayList<Teacher>());
                      JSONArray jsonArrayStudents = jsonObject.getJSONArray("Ack");
                      ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();

                      for(int j = 0; j < jsonArrayStudents.length(); j++){

                          StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                          JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(j);

                          studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                          studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                          studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                          studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                          studentAttendanceDatas.add(studentAttendanceData);
                      }

                      noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                  }

                  // "Images" is required; each element's "Image" value is kept, or "" if missing,
                  // in array order.
                  JSONArray imageArray = jsonObject.getJSONArray("Images");
                  ArrayList<String> images = new ArrayList<>();

                  for(int j = 0; j < imageArray.length(); j++)
                      images.add(imageArray.getJSONObject(j).optString("Image"));

                  noticeData.setImages(images);
                  noticeDatas.add(noticeData);
              }
                // A new adapter is attached only after every notice has parsed, so the list
                // appears all at once.
                NoticeAdapter noticeAdapter = new NoticeAdapter(getActivity(), noticeDatas);
                noticerv.setAdapter(noticeAdapter);
            } else
                Toast.makeText(getContext(), "No notice found", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // JSON errors are reported with the same no-internet text as network failures, so the
            // two cannot be told apart from the toast.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the teacher and principal response format, which has long keys (NoticeDescription,
     * NoticeRef, SenderName, NoticeImages) plus a required CreateDate. The flow is otherwise the
     * same as displayData, including the shared noticeDatas list and the single catch-all toast.
     */
    private void displayDataPrincipal(String responseData){
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            if(jsonArray.length() > 0){

                for(int i = 0; i < jsonArray.length(); i++){

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NoticeData noticeData = new NoticeData();

                    // The seen flag and id keys differ by role: teachers use "TeacherAck" and
                    // "SchoolNoticeBoardId", principals use "Acknowledge" and
                    // "School_NoticeBoardId". For any other role both keep NoticeData's defaults.
                    if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))){

                        noticeData.setSeen(jsonObject.optBoolean("TeacherAck"));
                        noticeData.setNoticeId(jsonObject.optString("SchoolNoticeBoardId"));
                    } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))){

                        noticeData.setSeen(jsonObject.optBoolean("Acknowledge"));
                        noticeData.setNoticeId(jsonObject.optString("School_NoticeBoardId"));
                    }

                    // CreateDate is required here, unlike in displayData, so a response without it
                    // fails the whole list.
                    noticeData.setCreateDate(jsonObject.getString("CreateDate"));
                    noticeData.setNoticeDescription(jsonObject.getString("NoticeDescription"));
                    noticeData.setRefNo(jsonObject.getString("NoticeRef"));
                    noticeData.setNoticeSubject(jsonObject.getString("NoticeSubject"));
                    noticeData.setNoticeDate(jsonObject.getString("NoticeDate"));


                    // Same sender clean-up as displayData, applied to "SenderName": hyphens become
                    // spaces first, otherwise every "null" becomes a space.
                    if (jsonObject.optString("SenderName").contains("-")) {
                        String sender_name = jsonObject.optString("SenderName");
                        sender_name = sender_name.replaceAll("-", " ");
                        noticeData.setSenderName(sender_name);

                    } else if (jsonObject.optString("SenderName").contains("null")) {
                        String sender_name = jsonObject.optString("SenderName");
                        sender_name = sender_name.replaceAll("null", " ");
                        noticeData.setSenderName(sender_name);
                    } else
                        noticeData.setSenderName(jsonObject.optString("SenderName"));


                    noticeData.setRoleName(jsonObject.optString("RoleName"));

                    // Each division's parents and teachers are merged into flat lists tagged with
                    // the division name, exactly as in displayData.
                    if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                        JSONArray stdDivArray = jsonObject.getJSONArray("StandardDivision");
                        ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
                        ArrayList<Teacher> teachers = new ArrayList<>();

                        for (int j = 0; j < stdDivArray.length(); j++) {

                            JSONArray parentsArray = stdDivArray.getJSONObject(j).getJSONArray("Parents");

                            for (int k = 0; k < parentsArray.length(); k++) {

                                StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                                JSONObject jsonObjectStudent = parentsArray.getJSONObject(k);

                                studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                                studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                                studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                                studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                                studentAttendanceData.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                                studentAttendanceDatas.add(studentAttendanceData);
                            }

                            JSONArray teachersArray = stdDivArray.getJSONObject(j).getJSONArray("Teachers");

                            for(int k = 0; k < teachersArray.length(); k++){

                                Teacher teacher = new Teacher();
                                JSONObject jsonObjectTeacher = teachersArray.getJSONObject(k);
                                teacher.setTeacherId(jsonObjectTeacher.getString("Teacher_RegistrationId"));
                                teacher.setTeacherName(jsonObjectTeacher.getString("TeacherName"));
                                teacher.setSeen(jsonObjectTeacher.optBoolean("Acknowledge"));
                                teacher.setClassName(stdDivArray.getJSONObject(j).optString("StandardDivision"));
                                teachers.add(teacher);
                            }
                        }
                        noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                        noticeData.setTeachers(teachers);
                    } else if(sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))){
                        // A teacher's per-student acknowledgement list is read from the required
                        // "Ack" array; if it is missing the whole parse fails.
                        noticeData.setTeachers(new ArrayList<Teacher>());
                        JSONArray jsonArrayStudents = jsonObject.getJSONArray("Ack");
                        ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();

                        for(int j = 0; j < jsonArrayStudents.length(); j++){

                            StudentAttendanceData studentAttendanceData = new StudentAttendanceData();
                            JSONObject jsonObjectStudent = jsonArrayStudents.getJSONObject(j);

                            studentAttendanceData.setStd_div_roll_id(jsonObjectStudent.getString("Student_Mapping_StandardDivisionRollNoId"));
                            studentAttendanceData.setStud_name(jsonObjectStudent.getString("StudentName"));
                            studentAttendanceData.setRoll_no(jsonObjectStudent.getString("RollNo"));
                            studentAttendanceData.setSeen(jsonObjectStudent.optBoolean("Acknowledge"));
                            studentAttendanceDatas.add(studentAttendanceData);
                        }

                        noticeData.setStudentAttendanceDatas(studentAttendanceDatas);
                    }

                    // Images come from "NoticeImages" objects' "ImageName" values, while
                    // displayData reads "Images" and "Image".
                    JSONArray imageArray = jsonObject.getJSONArray("NoticeImages");
                    ArrayList<String> images = new ArrayList<>();

                    for(int j = 0; j < imageArray.length(); j++)
                        images.add(imageArray.getJSONObject(j).optString("ImageName"));

                    noticeData.setImages(images);
                    noticeDatas.add(noticeData);
                }
                // The adapter receives the same noticeDatas instance that was filled above, so
                // later changes to that list are what it shows.
                NoticeAdapter noticeAdapter = new NoticeAdapter(getActivity(), noticeDatas);
                noticerv.setAdapter(noticeAdapter);
            } else
                Toast.makeText(getContext(), "No notice found", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // A malformed body, a missing required key or the exception text from doInBackground
            // all land here.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
