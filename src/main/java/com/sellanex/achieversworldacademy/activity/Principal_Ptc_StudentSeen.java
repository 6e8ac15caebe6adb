/*
 * Shows which students have seen one PT message. onCreate reads the message, group and division
 * ids from the intent, builds the endpoint URL and starts ViewMessageCount. That task shows a
 * progress dialog, fetches the JSON over HTTP on a background thread and hands the raw body to
 * loadMessageCount on the UI thread. loadMessageCount refills principalMsgCounts and attaches a
 * SelectViews adapter over that same list, with each row showing a name and a seen or unseen
 * marker taken from the acknowledge flag. The id fields are written in onCreate and read inside
 * doInBackground, so they must be set before execute is called.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.PrincipalMsgCount;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStream;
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

public class Principal_Ptc_StudentSeen extends Activity {
    /**
     * Rows shown in the list; the adapter holds this same ArrayList, so clearing or adding here
     * changes what it reports.
     */
    private ArrayList<PrincipalMsgCount> principalMsgCounts;
    private ListView studentseen_lv;
    /**
     * Filled from intent extras in onCreate; ptid, ptgroup and standivid become the query string
     * of the request, and classname becomes the toolbar title.
     */
    private String ptid,ptgroup,standivid, classname,tch,pt;
    private Button back_btn;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_studentseen_layout);
        try
        {
            // With no network the exception skips the rest of the setup, so no request is made and
            // the toast shows the no-internet text.
            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            // getExtras returns null when the intent carries no extras; the exception from the
            // next line is caught below and shown as a toast.
            Bundle b=getIntent().getExtras();
            ptid = b.getString("ptid");
            ptgroup = b.getString("ptgroup");
            standivid = b.getString("standivid");
            classname = b.getString("classname");
            tch = b.getString("tchid");
            pt = b.getString("prtid");
            principalMsgCounts = new ArrayList<PrincipalMsgCount>();
            // Base path plus two resource strings; the query parameters are appended later in
            // doInBackground.
            String url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_ptmessage) +
                    getResources().getString(R.string.api_Ptconnect_studentviews_url);
            studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
            back_btn=(Button)findViewById(R.id.back_btn);
            toolbar_title=(TextView)findViewById(R.id.toolbar_title);
            // A missing classname extra throws here, before the task is started, so the screen
            // then stays empty.
            toolbar_title.setText(classname.toString());
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Started last, after every field the task reads has been set.
            new ViewMessageCount().execute(url);

        }
        catch(Exception e)
        {
            // Any setup failure, including the no-network case, lands here and leaves the list
            // without an adapter.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the list from a JSON array of objects with StudentName and Ack. When the request
     * fails, the task returns an empty body; the JSONArray constructor then throws, and the
     * failure ends here as the no-internet toast with no rows.
     */
    private void loadMessageCount(String response) {
        try {
            // Cleared first so a reload replaces the rows rather than appending to them.
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                // Clean up dashes or "null" parts in the student name
                if (jsonObject.optString("StudentName").contains("-")) {
                    // Only one rule applies per name: "first-null" contains a dash and becomes
                    // "first null", and the null branch is never checked for it.
                    String student_name = jsonObject.optString("StudentName").replaceAll("-"," ");
                    principalMsgCount.setStudentName(student_name);
                }
                else if (jsonObject.optString("StudentName").contains("null")) {
                    String student_name = jsonObject.optString("StudentName").replaceAll("null"," ");
                    principalMsgCount.setStudentName(student_name);
                }
                else {
                    principalMsgCount.setStudentName(jsonObject.optString("StudentName"));
                }
                // getString throws when Ack is absent, and because setAdapter runs only after the
                // loop, one such row means no rows are shown.
                principalMsgCount.setAcknowledge(jsonObject.getString("Ack"));
                principalMsgCounts.add(principalMsgCount);
            }
            studentseen_lv.setAdapter(new SelectViews(this, principalMsgCounts));
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens an array of objects, each holding a Teachers array, into one list, using
     * TeacherName as the row name and Acknowledge as the flag. Any error, including a missing key,
     * shows a toast with "2" followed by the exception's cause.
     */
    private void loadTchMessageCount(String response) {
        try {
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                for(int j=0;j<1;j++)
                {
                    JSONArray jsonArrayTeachers=jsonObject.getJSONArray("Teachers");
                    for(int k=0;k<jsonArrayTeachers.length();k++)
                    {
                        PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                        JSONObject jsonObjectTeacher=jsonArrayTeachers.getJSONObject(k);
                        principalMsgCount.setStudentName(jsonObjectTeacher.getString("TeacherName"));
                        principalMsgCount.setAcknowledge(jsonObjectTeacher.getString("Acknowledge"));
                        principalMsgCounts.add(principalMsgCount);
                    }
                }
            }
            studentseen_lv.setAdapter(new SelectViews(this, principalMsgCounts));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "2" + e.getCause(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over the shared row list; getItem and getItemId both return the position itself
     * rather than the row object.
     */
    class SelectViews extends BaseAdapter
    {
        Context context;
        ArrayList<PrincipalMsgCount> principalMsgCounts;
        public LayoutInflater layoutInflater = null;

        public SelectViews(Context context,ArrayList<PrincipalMsgCount> principalMsgCounts)
        {
            this.context=context;
            this.principalMsgCounts=principalMsgCounts;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return principalMsgCounts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row view is inflated on every call; convertView is not reused.
            View listView = layoutInflater.inflate(R.layout.ptc_student_detail, null);
            TextView stud_name=(TextView)listView.findViewById(R.id.studentname_item);
            TextView stud_ack=(TextView)listView.findViewById(R.id.student_ack);
            stud_name.setText(principalMsgCounts.get(position).getStudentName());
            // Only the exact lowercase string "true" counts as seen; "True" or "" shows the unseen
            // marker.
            if(principalMsgCounts.get(position).getAcknowledge().equals("true"))
            {
                stud_ack.setBackgroundResource(R.drawable.seen);
            }
            else
            {
                stud_ack.setBackgroundResource(R.drawable.unseen);
            }
            return listView;
        }

    }

    /**
     * Fetches the response body off the UI thread and passes it to loadMessageCount; the dialog
     * stays up for the whole request.
     */
    private class ViewMessageCount extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Principal_Ptc_StudentSeen.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog before the result arrives cancels the task. A cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so the list is not loaded.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ViewMessageCount.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            StringBuffer buffer = new StringBuffer("");

            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // Example: ptid 5, ptgroup 2 and standivid 9 give
                // "...?pid=5&groupId=2&stdDivID=9". Values are inserted as they are, so one
                // containing a space makes new URI throw, which ends in the catch below with an
                // empty body.
                params[0] += "?pid=" + ptid+"&groupId=" + ptgroup+"&stdDivID=" + standivid;
                request.setURI(new URI(params[0]));
                Log.e("pt", "" + params[0]);
                HttpResponse httpResponse = client.execute(request);
                InputStream content = httpResponse.getEntity().getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(content));
                String line = "";
                // Lines are joined without separators, which the JSON parser does not need.
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                in.close();

            } catch (Exception e) {
                // Errors are only printed; whatever was read so far, often nothing, is still
                // returned.
                System.out.println(e.getCause());
            } finally {
                // Taken in finally, so any failure returns an empty or partial string rather than
                // null.
                response = buffer.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before parsing, and the body is parsed whatever the HTTP
            // status was.
            dialog.dismiss();
            loadMessageCount(s);
        }
    }

}
