/*
 * Shows the class teacher's attendance report month by month for one of their classes. loadReport
 * sets the title, clears the list and starts ReportLoader for the class at selected_std_div_index.
 * The reply goes to displayReport, which turns each month into a ReportAttendanceBarData and one
 * text row. When the teacher has more than one class, tapping the title opens a picker that
 * changes the index and reloads. Teacher.getClassTeacherClassDatas() must be set and non-empty
 * before this fragment is shown.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.ReportAttendanceBarData;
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
 * The class teacher's attendance report: for each month of the selected class the school days,
 * the class size and the present, absent, late and half-day percentages.
 */
public class Fragment_Class_Report extends Fragment {

    /** Index into Teacher.getClassTeacherClassDatas() of the class shown; the dashboard keeps it. */
    public static int selected_std_div_index;

    private TextView class_name_tv;
    private ListView report_lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.class_list_page, container, false);
        class_name_tv = (TextView) v.findViewById(R.id.class_name_tv);
        report_lv = (ListView) v.findViewById(R.id.list_lv);
        // With a single class the title gets no click listener, so there is nothing to switch to.
        if (Teacher.getClassTeacherClassDatas().size() > 1) {
            class_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog d = new Dialog(getContext());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_month_picker);
                    ((TextView) d.findViewById(R.id.title_tv)).setText("Select Class");
                    ListView classes_lv = (ListView) d.findViewById(R.id.month_lv);
                    // ArrayAdapter shows each ClassTeacherClassData by its toString().
                    classes_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas()));
                    classes_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The picker lists the classes in the same order as the shared list,
                            // so a position is a valid index into it.
                            selected_std_div_index = position;
                            d.dismiss();
                            loadReport();
                        }
                    });
                    d.show();
                }
            });
        }
        // The first load uses whatever index the static field already holds, since it outlives
        // fragment instances.
        loadReport();
        return v;
    }

    private void loadReport() {
        // The title shows the class through its toString(), the same text the picker shows.
        class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(selected_std_div_index) + " Attendance");
        // Clears the previous class's months before the new request, so they do not stay on screen
        // while it loads.
        report_lv.setAdapter(null);
        if (NetworkDetails.isNetworkAvailable(getContext())) {
            // The query parameter name stadDivId is sent exactly as written.
            String url = SchoolHelper.teacher_api_path + getString(R.string.api_tch_myclass) + getString(R.string.myclass_get_class_report_url)
                    + "?stadDivId=" + Teacher.getClassTeacherClassDatas().get(selected_std_div_index).getStd_div_id();
            new ReportLoader().execute(url);
        } else {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayReport(String response) {
        try {
            JSONArray months = new JSONArray(response);
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < months.length(); i++) {
                JSONObject month = months.getJSONObject(i);
                ReportAttendanceBarData data = new ReportAttendanceBarData();
                data.setMonth_name(month.optString("MonthName"));
                // NoOfDays is read with getString, so a month without it throws and the whole
                // report falls through to the catch below.
                data.setTotal_days(month.getString("NoOfDays"));
                data.setTotal_students(month.optString("TotalStudents"));
                // A month without school days shows 0 for every status, as the dashboard does.
                if (!data.getTotal_days().equals("0")) {
                    data.setPresent(month.optString("Present_Percent"));
                    data.setAbsent(month.optString("Absent_Percent"));
                    data.setLate(month.optString("Late_Percent"));
                    data.setHalfday(month.optString("HalfDay_Percent"));
                }
                // Example: MonthName "June", NoOfDays "20", TotalStudents "30", Present_Percent
                // "83.5" gives "June\n20 days, 30 students\nP 84%  A ..." because Math.round
                // rounds 83.5 up to 84.
                rows.add(data.getMonth_name() + "\n" + data.getTotal_days() + " days, " + data.getTotal_students() + " students\n"
                        + "P " + Math.round(Double.parseDouble(data.getPresent())) + "%  A " + Math.round(Double.parseDouble(data.getAbsent()))
                        + "%  L " + Math.round(Double.parseDouble(data.getLate())) + "%  HD " + Math.round(Double.parseDouble(data.getHalfday())) + "%");
            }
            // An empty reply array still gets an empty adapter after the toast, so the cleared
            // list stays empty.
            if (rows.isEmpty())
                Toast.makeText(getContext(), "No attendance taken yet", Toast.LENGTH_SHORT).show();
            report_lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        } catch (Exception ex) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class ReportLoader extends AsyncTask<String, Void, String> {

        /**
         * Built with getContext() when loadReport creates the task; each load gets its own dialog.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, so a dismissed load never reaches
            // displayReport.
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
                System.out.println(ex.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // Skips the report if the fragment has been detached while loading, since
            // displayReport uses its context.
            if (isAdded())
                displayReport(s);
        }
    }
}
