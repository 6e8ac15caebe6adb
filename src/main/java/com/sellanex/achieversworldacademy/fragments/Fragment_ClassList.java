/*
 * Shows, by mode, the principal's classes, class-subject pairs or exam results as a plain list
 * built in code. onCreateView picks the URL for the mode and starts ClassListLoader, which fetches
 * the reply off the main thread. displayData then turns each JSON row into one label. A tap passes
 * the row at that position to open(), which sets the shared Helper and ExamResultsData values that
 * the next screen reads and then starts that screen. The rows array and the labels share one
 * order, so a list position always names the right JSON row.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.activity.ClassDetail;
import com.sellanex.achieversworldacademy.activity.PastRemarks;
import com.sellanex.achieversworldacademy.activity.StudentExamResults;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.ExamResultsData;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The principal's list of the school's classes, of its classes' subjects, or of its students by
 * exam; a row opens ClassDetail, PastRemarks or StudentExamResults for that class, subject or
 * student.
 */
public class Fragment_ClassList extends Fragment {

    /**
     * Mode values stored in the arguments; any value other than 0 or 1 is treated as EXAM_RESULTS.
     */
    public static final int CLASS_DETAIL = 0, PAST_REMARKS = 1, EXAM_RESULTS = 2;
    /** The keys of a row shown, in this order, as its text. */
    private static final String[] LABEL_KEYS = {"ExamTypeName", "StandardDivision", "SubjectName", "RollNo", "StudentName"};

    private int mode;
    /**
     * Starts empty and is replaced only when a reply parses; a tap position indexes this array.
     */
    private JSONArray rows = new JSONArray();
    private ListView listView;

    /**
     * Putting the mode in the arguments, rather than a field, lets the system restore it when it
     * recreates the fragment.
     */
    public static Fragment_ClassList newInstance(int mode) {
        Fragment_ClassList fragment = new Fragment_ClassList();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = getArguments().getInt("mode");
        // Built in code, with no layout file; this view is the whole fragment.
        listView = new ListView(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(rows.optJSONObject(position));
            }
        });
        // Example: mode PAST_REMARKS gives principal_api_path + api_pr_remark +
        // remarks_get_class_subjects_url.
        String url = SchoolHelper.principal_api_path;
        if (mode == CLASS_DETAIL)
            url += getString(R.string.api_pr_myschool) + getString(R.string.my_school_get_class_list_url);
        else if (mode == PAST_REMARKS)
            url += getString(R.string.api_pr_remark) + getString(R.string.remarks_get_class_subjects_url);
        else
            url += getString(R.string.api_pr_exams) + getString(R.string.exam_get_result_list_url);
        // Without a network no request is made, and the list stays empty after the toast.
        if (NetworkDetails.isNetworkAvailable(getContext()))
            new ClassListLoader().execute(url);
        else
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        return listView;
    }

    /** Sets what the row's screen reads (Helper's values, the exam type) and starts it. */
    private void open(JSONObject row) {
        Intent intent;
        // Helper's values must be set before startActivity, because the new screen reads them.
        if (mode == CLASS_DETAIL) {
            Helper.setMy_Class(row.optString("StandardDivision"));
            Helper.setStd_Map_Div_Id(row.optString("StandardDivId"));
            intent = new Intent(getActivity(), ClassDetail.class);
        } else if (mode == PAST_REMARKS) {
            // PastRemarks titles the principal's remarks with the exam type text.
            Helper.setExam_Type(row.optString("StandardDivision") + " " + row.optString("SubjectName"));
            intent = new Intent(getActivity(), PastRemarks.class);
            intent.putExtra("std_div_id", row.optString("StandardDivId"));
            intent.putExtra("subject_id", row.optString("SubjectId"));
        } else {
            // Static field shared with StudentExamResults; the roll id goes in the intent while
            // the exam type goes through this field.
            ExamResultsData.exam_type_id = row.optString("ExamTypeId");
            Helper.setExam_Type(row.optString("ExamTypeName"));
            Helper.setMy_Class(row.optString("StandardDivision"));
            intent = new Intent(getActivity(), StudentExamResults.class);
            intent.putExtra("std_div_roll_id", row.optString("StandardDivRollId"));
        }
        startActivity(intent);
    }

    /**
     * Parses the reply into rows, then builds one label per row in LABEL_KEYS order, skipping
     * empty values and joining the rest with two spaces. Example:
     * {"StandardDivision":"5A","SubjectName":"Maths"} gives "5A  Maths".
     */
    private void displayData(String response) {
        try {
            // If parsing fails, rows keeps its previous value, since the exception occurs before
            // assignment.
            rows = new JSONArray(response);
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                StringBuilder label = new StringBuilder();
                for (String key : LABEL_KEYS) {
                    // optString returns "" for a missing key, so a key absent from a row is
                    // skipped just like an empty one.
                    if (!rows.getJSONObject(i).optString(key).equals(""))
                        label.append(label.length() > 0 ? "  " : "").append(rows.getJSONObject(i).optString(key));
                }
                labels.add(label.toString());
            }
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the URL as text off the main thread, then hands it to displayData on the main
     * thread.
     */
    private class ClassListLoader extends AsyncTask<String, Void, String> {

        /**
         * Created with the fragment's activity when the task object is made, before execute.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog cancels the task, so onPostExecute does not run and
            // nothing is shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder sb = new StringBuilder();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null)
                    sb.append(line);
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // The fragment may have been detached while loading; displayData needs its context and
            // string resources.
            if (isAdded())
                displayData(result);
        }
    }
}
