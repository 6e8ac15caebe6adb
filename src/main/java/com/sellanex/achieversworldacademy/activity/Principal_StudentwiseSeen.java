/*
 * Shows which students have seen one PT message, requested with the group and division ids fixed
 * at 0. onCreate reads only the message id, builds the endpoint URL and starts ViewMessageCount.
 * That task fetches the JSON over HTTP in the background and passes the raw body to
 * loadMessageCount on the UI thread. loadMessageCount refills principalMsgCounts, the list the
 * SelectViews adapter shares, with a name, an acknowledge flag and a standard name per student.
 * The toolbar title is not set in onCreate; SelectViews.getView writes it each time it draws a
 * row.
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

public class Principal_StudentwiseSeen extends Activity {
    /**
     * Row list shared with the SelectViews adapter.
     */
    private ArrayList<PrincipalMsgCount> principalMsgCounts;
    private ListView studentseen_lv;
    /**
     * Only ptid is read from the intent here; the request sends 0 for group and division.
     */
    private String ptid,ptgroup,standivid, classname,tch,pt;
    private Button back_btn;
    private TextView toolbar_title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_studentseen_layout);
        try {
            // With no network all setup below is skipped, so neither the back button listener nor
            // the request is set up.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            // A missing extras bundle throws on the next line and ends in the toast below.
            Bundle b = getIntent().getExtras();
            ptid = b.getString("ptid");
            principalMsgCounts = new ArrayList<PrincipalMsgCount>();
            // Same path that Principal_Ptc_StudentSeen builds; only the query added in
            // doInBackground differs.
            String url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_ptmessage) +
                    getResources().getString(R.string.api_Ptconnect_studentviews_url);
            studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
            back_btn = (Button) findViewById(R.id.back_btn);
            toolbar_title=(TextView)findViewById(R.id.toolbar_title);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            new ViewMessageCount().execute(url);
        } catch (Exception e) {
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
                // Clean up dashes or "null" parts in the student name
                if (jsonObject.optString("StudentName").contains("-")) {
                    String studnt_name = jsonObject.optString("StudentName").replaceAll("-", " ");
                    principalMsgCount.setStudentName(studnt_name);
                }
                else if (jsonObject.optString("StudentName").contains("null")) {
                    String studnt_name = jsonObject.optString("StudentName").replaceAll("null", " ");
                    principalMsgCount.setStudentName(studnt_name);
                }
                else {
                    // Unlike the two branches above, getString throws when StudentName is missing.
                    // optString gives "" for a missing key, which contains neither "-" nor "null",
                    // so such a row reaches this line and ends in the JSONException toast.
                    principalMsgCount.setStudentName(jsonObject.getString("StudentName"));
                }
                // Acknowledge and StandardName are required keys; a missing one aborts the loop
                // before setAdapter, so no rows are shown.
                principalMsgCount.setAcknowledge(jsonObject.getString("Acknowledge"));
                 principalMsgCount.setStandardName(jsonObject.getString("StandardName"));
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
     * Adapter over the shared row list; getItem and getItemId return the position.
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
            // Inflates a new view on each call without reusing convertView. Each call also
            // overwrites the toolbar title, so it shows the standard of whichever row was drawn
            // last.
            View listView = layoutInflater.inflate(R.layout.ptc_student_detail, null);
            TextView stud_name=(TextView)listView.findViewById(R.id.studentname_item);
            TextView stud_ack=(TextView)listView.findViewById(R.id.student_ack);
            // The toolbar shows the standard name of the row being drawn
            toolbar_title.setText(principalMsgCounts.get(position).getStandardName());
            stud_name.setText(principalMsgCounts.get(position).getStudentName());
            // Exact match on "true"; any other value, including "True", shows the unseen marker.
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
     * Background fetch; the dialog stays up until onPostExecute dismisses it.
     */
    private class ViewMessageCount extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(Principal_StudentwiseSeen.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog early cancels the task, so onCancelled runs in place of
            // onPostExecute and no rows are loaded.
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
                // Example: ptid 7 gives "...?pid=7&groupId=0&stdDivID=0"; ptid is inserted as it
                // is.
                params[0] += "?pid=" + ptid+"&groupId=0&stdDivID=0" ;
                request.setURI(new URI(params[0]));
                Log.e("pt", "" + params[0]);
                HttpResponse httpResponse = client.execute(request);
                InputStream content = httpResponse.getEntity().getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(content));
                String line = "";
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Errors are only printed; the finally block still returns the text read so far,
                // usually "", which the parser turns into the no-internet toast.
                System.out.println(e.getCause());
            } finally {
                response = buffer.toString();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // The body is parsed regardless of the HTTP status code.
            dialog.dismiss();
            loadMessageCount(s);
        }
    }
}
