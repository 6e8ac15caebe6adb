/*
 * Shows which teachers have seen a notice or a PT message. onCreate chooses the endpoint and the
 * group id to send from the "teacher" extra, then starts ViewMessageCount. That task appends the
 * id and group to the URL, fetches the JSON in the background and passes the raw body to
 * loadMessageCount. loadMessageCount rebuilds principalMsgCounts, shared with the SelectViews
 * adapter, storing each teacher name in the student-name slot of PrincipalMsgCount. url, ptid and
 * groupid are set in onCreate and read by the task, so they must be assigned before execute.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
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

public class Principal_TeacherwiseSeen extends Activity {
    /**
     * Row list shared with SelectViews, with one entry per teacher.
     */
    private ArrayList<PrincipalMsgCount> principalMsgCounts;
    private ListView studentseen_lv;
    private String ptid,ptgroup,standivid, classname,tch,pt;
    /**
     * tchid holds the "teacher" extra, which picks the endpoint; groupid and url are set from that
     * choice in onCreate.
     */
    private String tchid,groupid,url;
    private Button back_btn;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_teacherseen_layout);
        try
        {
            // With no network the rest of setup is skipped, including the back button listener.
            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            Bundle b=getIntent().getExtras();
            // The notice or message id, read from the "pid" extra; doInBackground appends it right
            // after "nid=" or "pid=".
            ptid = b.getString("pid");
            tchid=b.getString("teacher");
            // A missing "teacher" extra makes the equals check below throw, which ends in the
            // toast with no request made.
            principalMsgCounts = new ArrayList<PrincipalMsgCount>();
            // Notices use the notice endpoint, everything else the PT message endpoint
            if(tchid.equals("tch"))
            {
                // Ends with "nid=" so the id appended later completes the parameter; the notice
                // branch always sends group 0.
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_notice) +
                        "/GetNoticeTeacherViewsByPrincipal?nid=";
                groupid="0";

            }
            else
            {
                // Ends with "pid="; the group comes from the "groupid" extra, and if that is
                // absent the query carries the text "null".
                url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_ptmessage) +
                        "/GetptmessageTeacherViewsByPrincipal?pid=";
                groupid = b.getString("groupid");
            }

            studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
            back_btn=(Button)findViewById(R.id.back_btn);
            toolbar_title=(TextView)findViewById(R.id.toolbar_title);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            new ViewMessageCount().execute(url);
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadMessageCount(String response) {
        try {
            // Cleared first so a repeat load replaces the rows rather than appending to them.
            principalMsgCounts.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                PrincipalMsgCount principalMsgCount = new PrincipalMsgCount();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only dashes are replaced for teacher names, so "first-last" becomes "first
                // last"; a missing TeacherName gives "" and an empty row.
                if (jsonObject.optString("TeacherName").contains("-")) {
                    String teacher_name = jsonObject.optString("TeacherName").replaceAll("-"," ");
                    principalMsgCount.setStudentName(teacher_name);
                }
                else {
                    principalMsgCount.setStudentName(jsonObject.optString("TeacherName"));
                }
                // optString returns "" for a missing Ack, so such a row shows as unseen instead of
                // aborting the load.
                principalMsgCount.setAcknowledge(jsonObject.optString("Ack"));
                principalMsgCounts.add(principalMsgCount);
            }
            // Set only after every row has parsed; a malformed element, such as one that is not an
            // object, skips this and shows the no-internet toast.
            studentseen_lv.setAdapter(new SelectViews(this, principalMsgCounts));
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adapter over the shared list; getItem and getItemId return the position.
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
            layoutInflater= LayoutInflater.from(this.context);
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
            // A fresh view is inflated per call; convertView is not reused.
            View listView = layoutInflater.inflate(R.layout.ptc_student_detail, null);
            TextView stud_name=(TextView)listView.findViewById(R.id.studentname_item);
            TextView stud_ack=(TextView)listView.findViewById(R.id.student_ack);
            stud_name.setText(principalMsgCounts.get(position).getStudentName());
            // Case-insensitive here, so "true", "True" and "TRUE" all show the seen marker.
            if(principalMsgCounts.get(position).getAcknowledge().equalsIgnoreCase("true"))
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
     * Runs the request off the UI thread behind a progress dialog.
     */
    private class ViewMessageCount extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Principal_TeacherwiseSeen.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // An early dismiss cancels the task; a cancelled AsyncTask skips onPostExecute, so
            // nothing is loaded.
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
                // Example: notice id 12 in the notice branch gives
                // ".../GetNoticeTeacherViewsByPrincipal?nid=12&groupid=0".
                params[0] += ptid+"&groupid=" + groupid;
                request.setURI(new URI(params[0]));
                SchoolStuff.log("pt", "" + params[0]);
                HttpResponse httpResponse = client.execute(request);
                InputStream content = httpResponse.getEntity().getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(content));
                String line = "";
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Errors are only printed; finally still returns what was read, often "", which
                // then fails to parse in loadMessageCount.
                System.out.println(e.getCause());
            } finally {
                response = buffer.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // The body goes to the parser whatever the HTTP status was.
            dialog.dismiss();
            loadMessageCount(s);
        }
    }
}
