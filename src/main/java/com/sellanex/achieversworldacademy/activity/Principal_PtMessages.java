/*
 * Lists the principal's parent-teacher messages and opens a seen-by screen for the row tapped.
 * onCreate builds the request URL from the principal id and runs MyMessageService. The service
 * downloads the body off the main thread behind a progress dialog and hands it to displayData.
 * displayData fills two parallel lists, the row labels and the screens they open, so position i in
 * one matches position i in the other.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.PrincipalData;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

/**
 * The principal's parent-teacher messages. Each message gives a row for the parents who saw it,
 * one for the teachers, and one per class.
 */
public class Principal_PtMessages extends Activity {

    private ListView studentseen_lv;
    /**
     * Labels shown in the list, kept the same length and order as screens.
     */
    private ArrayList<String> rows = new ArrayList<>();
    /**
     * The screen each row opens, stored at the same index as its label.
     */
    private ArrayList<Intent> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal_studentseen_layout);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.menu_pt_messages);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        studentseen_lv = (ListView) findViewById(R.id.studentseen_lv);
        studentseen_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only because rows and screens are filled in step.
                startActivity(screens.get(position));
            }
        });
        // Without a network no request is made, and the list stays empty.
        if (NetworkDetails.isNetworkAvailable(this))
            new MyMessageService().execute(SchoolHelper.principal_api_path + getString(R.string.api_pr_ptmessage)
                    + getString(R.string.ptmessage_get_principal_msg_url) + "?staffId=" + PrincipalData.getPrincipal_id());
        else
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each message adds two rows plus one per class. For example, a message "Trip" for classes
     * "5A" and "6B" gives "Trip: parents", "Trip: teachers", "Trip: 5A" and "Trip: 6B".
     */
    private void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String ptid = jsonObject.getString("PtMessageId");
                String group = jsonObject.getString("GroupId");
                String subject = jsonObject.getString("Subject");
                rows.add(subject + ": parents");
                screens.add(new Intent(this, Principal_StudentwiseSeen.class).putExtra("ptid", ptid));
                rows.add(subject + ": teachers");
                // This screen receives the message id under "pid", not "ptid", together with
                // "teacher" set to "pt" and the group id.
                screens.add(new Intent(this, Principal_TeacherwiseSeen.class).putExtra("pid", ptid).putExtra("teacher", "pt").putExtra("groupid", group));
                JSONArray classes = jsonObject.getJSONArray("StandardDivision");
                for (int j = 0; j < classes.length(); j++) {
                    String classname = classes.getJSONObject(j).getString("StandardDivision");
                    rows.add(subject + ": " + classname);
                    screens.add(new Intent(this, Principal_Ptc_StudentSeen.class).putExtra("ptid", ptid).putExtra("ptgroup", group)
                            .putExtra("standivid", classes.getJSONObject(j).getString("StandardDivId")).putExtra("classname", classname)
                            .putExtra("prtid", PrincipalData.getPrincipal_id()));
                }
            }
            // An empty array shows the toast but still sets an empty adapter below.
            if (rows.isEmpty())
                Toast.makeText(this, "No message found", Toast.LENGTH_SHORT).show();
            // The adapter is set only after every message has parsed. Any parse error jumps to the
            // catch, so rows added before it are never shown.
            studentseen_lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            // Any failure here shows the no-internet message. That includes the empty string
            // returned after a failed download, which is not a JSON array.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class MyMessageService extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(Principal_PtMessages.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the progress dialog while the download runs cancels the task, so its
                    // result never reaches onPostExecute.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                // params[0] is the URL built in onCreate.
                httpGet.setURI(new URI(params[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line;
                // Lines are joined without line breaks, which JSON parsing does not need.
                while ((line = bufferedReader.readLine()) != null)
                    stringBuilder.append(line);
            } catch (Exception e) {
                // Any error is only printed, and the text read so far, possibly empty, is still
                // returned.
                System.out.println(e.getCause());
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so displayData may update the views.
            dialog.dismiss();
            displayData(s);
        }
    }
}
