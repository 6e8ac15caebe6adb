/*
 * Shows the remarks sent for one class and subject in a chosen month, one expandable group per
 * remark. onCreate reads the class and subject ids from the intent, picks the remark endpoint by
 * the stored role name, wires the views and starts LoadRemarks for the current month. LoadRemarks
 * adds the query string, fetches the JSON off the UI thread and hands it to displayData.
 * displayData builds the remark list for the adapter and a sorted list of distinct students. The
 * month title reloads data for another month, and the search dialog filters that student list.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.PastRemarkAdapter;
import com.sellanex.achieversworldacademy.adapter.SearchStudentAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.PastRemarkData;
import com.sellanex.achieversworldacademy.dlogic.RemarkStudentData;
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
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: month, url, std_div_id and subject_id are set in onCreate and read again by
 * LoadRemarks on every reload. studentList is null until the first response is parsed.
 */
public class PastRemarks extends Activity {
  private Button back_btn;
  private TextView toolbar_title, class_Title;
  private SharedPreferences sPref;
  private ImageView search_student;
  PastRemarkAdapter pastRemarkAdapter;
  TextView att_month_title;
  ArrayList<RemarkStudentData> remarkStudentDatas;
  ArrayList<RemarkStudentData> studentList;
  ArrayList<RemarkStudentData> filtered_student;
  SearchStudentAdapter searchStudentAdapter;
  int month;
  ArrayList<PastRemarkData> pastRemarkDatas;
  String[] month_array;
  String std_div_id;
  String subject_id;
  String url;
  private ExpandableListView past_remark_elv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_past_remarks);
    try {
      GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_class_past_remark));
      // Date.getMonth is zero-based, so adding one gives 1 to 12 for the month query parameter; in
      // March getMonth returns 2, month becomes 3, and the title shows month_array[2].
      month = new Date().getMonth();
      month += 1;
      month_array = getResources().getStringArray(R.array.month_array);
      Bundle bundle = getIntent().getExtras();
      std_div_id = bundle.getString("std_div_id");
      subject_id = bundle.getString("subject_id");
      Helper.setSubject_id(subject_id);
      sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
      // Only the teacher and principal roles set url; for any other role url stays null.
      if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
        url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_remark) + getResources().getString(R.string.remarks_get_remark_month_url);

      } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
        url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_remark) + getResources().getString(R.string.remarks_get_remark_month_url);

      }
      FindComponents();
      SetText();
      // Throwing here sends the no-internet text to the catch below, so it shows as a toast just
      // like any setup error.
      if (NetworkDetails.isNetworkAvailable(getApplicationContext()))
        new LoadRemarks().execute(url);
      else
        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
    } catch (Exception e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Does nothing at all until a response has been parsed, because studentList is null before that;
   * after an empty month it only shows a toast.
   */
  public void searchStudent(View v) {
    if (studentList != null) {
      if (studentList.size() > 0) {
        searchStudentAdapter = new SearchStudentAdapter(this, studentList, "");
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.search_student_dialog);
        d.setCancelable(true);

        Button close_btn = (Button) d.findViewById(R.id.close_btn);

        final RecyclerView students_rcv = (RecyclerView) d.findViewById(R.id.students_rcv);
        students_rcv.setHasFixedSize(true);

        LinearLayoutManager layoutManager
          = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        students_rcv.setLayoutManager(layoutManager);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        close_btn.setTypeface(font);

        students_rcv.setAdapter(searchStudentAdapter);
        SearchView search_student = (SearchView) d.findViewById(R.id.search_student);
        d.show();
        // LISTENER
        search_student.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextSubmit(String query) {
            return false;
          }

          @Override
          public boolean onQueryTextChange(String newText) {
            // Filters the full sorted studentList on every keystroke, not the previous result, so
            // deleting characters widens the match again.
            filtered_student = new ArrayList<>();
            for (int i = 0; i < studentList.size(); i++) {
              // Case-insensitive substring match on roll number or name: typing "ra" keeps "Ravi"
              // and "Sara", and typing "1" keeps roll numbers 1, 10 and 21.
              if (studentList.get(i).getRollNo().toLowerCase().contains(newText.toLowerCase())
                || studentList.get(i).getStudName().toLowerCase().contains(newText.toLowerCase())) {
                filtered_student.add(studentList.get(i));
              }
            }
            // The adapter is rebuilt for each change, and the lowercased query is passed to it
            // along with the matches.
            searchStudentAdapter = new SearchStudentAdapter(PastRemarks.this, filtered_student, newText.toLowerCase());
            students_rcv.setAdapter(searchStudentAdapter);
            return true;
          }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            d.dismiss();
          }
        });

      } else {
        Toast.makeText(this, "No students to search", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void FindComponents() {
    // Must run before SetText, which writes to toolbar_title, class_Title and att_month_title
    // found here.
    search_student = (ImageView) findViewById(R.id.search_student);

    toolbar_title = (TextView) findViewById(R.id.toolbar_title);
    class_Title = (TextView) findViewById(R.id.att_class_title);
    past_remark_elv = (ExpandableListView) findViewById(R.id.past_remark_elv);
    // keep only one group expanded at a time
    past_remark_elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      // -1 means no group has been opened yet. A group the user closed by tapping it stays
      // previousItem, so opening it again keeps it open.
      int previousItem = -1;

      @Override
      public void onGroupExpand(int groupPosition) {
        if (groupPosition != previousItem) {
          past_remark_elv.collapseGroup(previousItem);
          previousItem = groupPosition;
        }
      }
    });

    back_btn = (Button) findViewById(R.id.back_btn);
    Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
    back_btn.setTypeface(font);
    back_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Tapping the month title opens a list of every month; choosing one reloads the remarks for
    // that month.
    att_month_title = (TextView) findViewById(R.id.att_month_title);
    att_month_title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Dialog d = new Dialog(PastRemarks.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_month_picker);
        ListView month_lv = (ListView) d.findViewById(R.id.month_lv);
        month_lv.setAdapter(new ArrayAdapter(PastRemarks.this, R.layout.dialog_month_picker_text, month_array));
        d.show();
        d.setTitle("Select Month");
        month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
              if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                // List position is zero-based, so the eighth row (i = 7) sets month 8 and shows
                // month_array[7].
                month = i + 1;
                att_month_title.setText(month_array[month - 1]);
                // Passes the base url again; the query string that LoadRemarks appends only
                // replaces the element of its own varargs array, so url itself never gains
                // parameters and repeated picks do not stack them.
                new LoadRemarks().execute(url);
                d.dismiss();
              } else
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            } catch (Exception e) {
              Toast.makeText(PastRemarks.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

          }
        });
        d.setCancelable(true);
      }
    });


  }

  public void SetText() {
    toolbar_title.setText(getResources().getString(R.string.toolbar_title_past_remarks));
    // Principals see the exam type under the toolbar, and every other role sees the class name.
    if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
      class_Title.setText(Helper.getExam_Type());
    } else
      class_Title.setText(Helper.getMy_Class());

    att_month_title.setText(month_array[month - 1]);
  }

  /**
   * Expects a JSON array of remarks, each with a StudentArrays array. It replaces all three lists,
   * so a new month fully replaces the previous data.
   */
  private void displayData(String response) {
    try {
      JSONArray array = new JSONArray(response);
      pastRemarkDatas = new ArrayList<>();
      remarkStudentDatas = new ArrayList<>();
      studentList = new ArrayList<>();
      if (array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject obj = array.getJSONObject(i);

          String date = obj.optString("RemarkDate");
          // Remark text arrives URL-encoded; for example "Good+work%21" decodes to "Good work!".
          String remark = URLDecoder.decode(obj.optString("Remark"));

          PastRemarkData pastRemarkData = new PastRemarkData();
          pastRemarkData.setRemark_date(date);
          pastRemarkData.setRemark(remark);
          pastRemarkData.setRoleName(obj.optString("RoleName"));

          // Only the first matching rule runs: "Ravi-Kumar" becomes "Ravi Kumar", and "nullKumar"
          // becomes " Kumar".
          if (obj.optString("SenderName").contains("-")) {
            String name = obj.optString("SenderName");
            name = name.replaceAll("-", " ");
            pastRemarkData.setSenderName(name);
          } else if (obj.optString("SenderName").contains("null")) {
            String name = obj.optString("SenderName");
            name = name.replaceAll("null", " ");
            pastRemarkData.setSenderName(name);
          } else
            pastRemarkData.setSenderName(obj.optString("SenderName"));

          // This local list shadows the field of the same name, so the field stays the empty list
          // created above and each remark gets its own list of students.
          ArrayList<RemarkStudentData> remarkStudentDatas = new ArrayList<>();
          // getJSONArray throws if a remark lacks StudentArrays, which aborts the whole parse and
          // shows the no-internet toast.
          JSONArray students_array = obj.getJSONArray("StudentArrays");
          for (int j = 0; j < students_array.length(); j++) {
            RemarkStudentData remarkStudentData = new RemarkStudentData();

            remarkStudentData.setRollNo(students_array.getJSONObject(j).optString("RollNo"));
            if (students_array.getJSONObject(j).optString("StudentName").contains("-")) {
              String name = students_array.getJSONObject(j).optString("StudentName");
              name = name.replaceAll("-", " ");
              remarkStudentData.setStudName(name);
            } else if (students_array.getJSONObject(j).optString("StudentName").contains("null")) {
              String name = students_array.getJSONObject(j).optString("StudentName");
              name = name.replaceAll("null", " ");
              remarkStudentData.setStudName(name);
            } else
              remarkStudentData.setStudName(students_array.getJSONObject(j).optString("StudentName"));

            remarkStudentData.setSeen(students_array.getJSONObject(j).optBoolean("Acknowledge"));

            // optString gives "" for a missing key, so when the remark has no RoleName the first
            // student entry supplies role and sender. After that the role is normally non-empty,
            // so later students do not overwrite it.
            if (pastRemarkData.getRoleName().equalsIgnoreCase("")) {
              pastRemarkData.setRoleName(students_array.getJSONObject(j).optString("RoleName"));

              if (students_array.getJSONObject(j).optString("SenderName").contains("-")) {
                String name = students_array.getJSONObject(j).optString("SenderName");
                name = name.replaceAll("-", " ");
                pastRemarkData.setSenderName(name);
              } else if (students_array.getJSONObject(j).optString("SenderName").contains("null")) {
                String name = students_array.getJSONObject(j).optString("SenderName");
                name = name.replaceAll("null", " ");
                pastRemarkData.setSenderName(name);
              } else
                pastRemarkData.setSenderName(students_array.getJSONObject(j).optString("SenderName"));
            }

            remarkStudentData.setStd_div_roll_id(students_array.getJSONObject(j).optString("StadDivRollNoId"));
            // studentList holds each StadDivRollNoId once across all remarks (compared ignoring
            // case), while each remark's own list keeps every entry, including repeats.
            if (!isStudentPresent(remarkStudentData.getStd_div_roll_id())) {
              studentList.add(remarkStudentData);
            }
            remarkStudentDatas.add(remarkStudentData);
          }


          pastRemarkData.setRemarkStudentDatas(remarkStudentDatas);
          pastRemarkDatas.add(pastRemarkData);
        }
      } else {
        Toast.makeText(this, "No remark assigned in this month", Toast.LENGTH_SHORT).show();
      }
      pastRemarkAdapter = new PastRemarkAdapter(this, pastRemarkDatas, subject_id);
      past_remark_elv.setAdapter(pastRemarkAdapter);
      // Sorting happens after the adapter is set; if a roll number is not an integer, parseInt
      // throws and the generic catch shows its message, but the list already on screen stays.
      sortStudents();
    } catch (JSONException e) {
      Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Linear scan of the students kept so far, which gives the whole parse quadratic cost in the
   * number of student entries.
   */
  private boolean isStudentPresent(String std_div_roll_id) {
    boolean flag = false;
    for (int j = 0; j < studentList.size(); j++) {
      if (studentList.get(j).getStd_div_roll_id().equalsIgnoreCase(std_div_roll_id)) {
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * In-place exchange sort by numeric roll number, so "2", "7", "10" stay in that order instead of
   * being ordered as text ("10" before "2").
   */
  private void sortStudents() {
    for (int i = 0; i < studentList.size(); i++) {
      for (int j = i + 1; j < studentList.size(); j++) {
        if (Integer.parseInt(studentList.get(i).getRollNo()) > Integer.parseInt(studentList.get(j).getRollNo())) {
          RemarkStudentData studentData = studentList.get(i);
          studentList.set(i, studentList.get(j));
          studentList.set(j, studentData);
        }
      }
    }
  }

  private class LoadRemarks extends AsyncTask<String, Void, String> {
    /**
     * The progress dialog is created with the task, so each reload shows its own dialog.
     */
    private Dialog dialog = new SchoolStuffDialog(PastRemarks.this);

    @Override
    protected void onPreExecute() {
      dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
      // Returned even when the request fails, so the caller gets whatever was read before the
      // error, often an empty string.
      StringBuffer sb = new StringBuffer("");
      try {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        // creating past remarks api url
        if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
          strings[0] = strings[0] + "?stanDivId=" + std_div_id + "&tchrId=" + Teacher.getTeacher_id() + "&subId=" + subject_id + "&month=" + month;

        } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
          strings[0] = strings[0] + "?stanDivId=" + std_div_id + "&subId=" + subject_id + "&month=" + month;
        }
        request.setURI(new URI(strings[0]));
        Log.e("pastremark", strings[0]);
        HttpResponse response = httpclient.execute(request);
        // Lines are joined without separators, which works for JSON, since line breaks are only
        // whitespace there.
        BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        String l;
        while ((l = in.readLine()) != null) {
          sb.append(l);
        }
        System.out.println(sb.toString());
        in.close();
        return sb.toString();
      } catch (Exception e) {
        System.out.println(e.getCause());
      }
      return sb.toString();
    }

    @Override
    protected void onCancelled() {
      dialog.dismiss();
      Toast toast = Toast.makeText(getApplicationContext(), "Error connecting to server", Toast.LENGTH_LONG);
      toast.show();
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      dialog.dismiss();
      displayData(s);
    }
  }
}
