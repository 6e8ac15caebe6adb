/*
 * Shows a student's first, middle and last name and roll number, received as intent extras, in
 * editable fields and posts the edited values as JSON to a server endpoint. onCreate checks the
 * network and then calls findComponents, which fills the fields, applies the icon font and wires
 * the back and checkmark buttons. The checkmark builds the endpoint URL and starts an
 * UpdateProfileData task. That task shows a progress dialog, posts the JSON from
 * getProfileUpdateData off the main thread and hands the server's reply to checkResult. On
 * "Success" the fields are cleared and the activity closes after 500 ms; any other reply is shown
 * as a toast.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpdateStudentProfile extends Activity {
    EditText firstname_tv, middlename_tv, lastname_tv, rollno_tv;
    TextView firstname_icon, middlename_icon, lastname_icon, rollnumber_icon, back_btn, checkmark;

    /**
     * StadDivRollNoId is only sent to the server, as StudMapStdDivId; the other four strings only
     * seed the edit fields.
     */
    String StadDivRollNoId, Roll_No, first_name, middle_name, last_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student_profile);
        try {
            // Without a network findComponents is skipped, so the fields stay empty, no click
            // listeners are attached and only the message is toasted.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            findComponents();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void findComponents() {
        // Reads the keys StadDivRollNoId, Roll_No, first_name, middle_name and last_name from the
        // launching intent's extras.
        Bundle b = getIntent().getExtras();
        StadDivRollNoId = b.getString("StadDivRollNoId");
        Roll_No = b.getString("Roll_No");
        first_name = b.getString("first_name");
        middle_name = b.getString("middle_name");
        last_name = b.getString("last_name");

        // The same asset font is applied to the four field icons and to the back and checkmark
        // views.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        firstname_tv = (EditText) findViewById(R.id.firstname_tv);
        middlename_tv = (EditText) findViewById(R.id.middlename_tv);
        lastname_tv = (EditText) findViewById(R.id.lastname_tv);
        rollno_tv = (EditText) findViewById(R.id.rollno_tv);

        firstname_tv.setText(first_name);
        middlename_tv.setText(middle_name);
        lastname_tv.setText(last_name);
        rollno_tv.setText(Roll_No);

        firstname_icon = (TextView) findViewById(R.id.firstname_icon);
        middlename_icon = (TextView) findViewById(R.id.middlename_icon);
        lastname_icon = (TextView) findViewById(R.id.lastname_icon);
        rollnumber_icon = (TextView) findViewById(R.id.rollno_icon);
        back_btn = (TextView) findViewById(R.id.back_btn);
        checkmark = (TextView) findViewById(R.id.checkmark);

        firstname_icon.setTypeface(font);
        middlename_icon.setTypeface(font);
        lastname_icon.setTypeface(font);
        rollnumber_icon.setTypeface(font);
        back_btn.setTypeface(font);
        checkmark.setTypeface(font);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateStudentProfile.this.finish();
            }
        });

        checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // These two empty checks only show a toast and do not leave the handler;
                    // whether a request is sent is decided by the length check further down.
                    if (firstname_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateStudentProfile.this, "Please Provide First Name", Toast.LENGTH_SHORT).show();
                    }
                    if (rollno_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateStudentProfile.this, "Please Provide Roll No", Toast.LENGTH_SHORT).show();
                    }
                    // Throwing here sends the no-network message to the catch block's toast
                    // instead of starting a request.
                    if (!NetworkDetails.isNetworkAvailable(UpdateStudentProfile.this)) {
                        throw new Exception(UpdateStudentProfile.this.getResources().getString(R.string.no_working_internet_msg));
                    }
                    // The request is sent only when both the first name and the roll number are
                    // non-empty; middle and last name may be blank.
                    if ((firstname_tv.getText().toString().length() != 0) && (rollno_tv.getText().toString().length() != 0)) {
                        // The endpoint is the helper's teacher API base path followed by two
                        // string resources, joined with no separator added.
                        final String posturl = SchoolHelper.teacher_api_path +
                                getResources().getString(R.string.api_tch_account) +
                                getResources().getString(R.string.account_change_update_studentinfo_pic);
                        // A new task object is created on every click because an AsyncTask
                        // instance can be executed only once.
                        new UpdateStudentProfile.UpdateProfileData().execute(posturl);
                    }
                } catch (Exception e) {
                    Toast.makeText(UpdateStudentProfile.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * op is "Success", the unquoted text the server returned, or "Failed" from doInBackground.
     */
    private void checkResult(String op) {
        if (op.equals("Success")) {
            SchoolStuff.log("op", "" + op);
            firstname_tv.setText("");
            middlename_tv.setText("");
            lastname_tv.setText("");
            rollno_tv.setText("");
            Toast.makeText(this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so finish runs there 500 ms after the
            // success toast is shown.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    UpdateStudentProfile.this.finish();
                }
            }, 500);
        } else {
            Toast.makeText(this, op, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the request body from the current field text plus the id taken from the intent. If a
     * put throws, the error is toasted and logged and the object is returned holding only the keys
     * added before the failure.
     */
    private JSONObject getProfileUpdateData() {
        JSONObject object = new JSONObject();
        try {
            object.put("FirstName", firstname_tv.getText().toString());
            object.put("MiddleName", middlename_tv.getText().toString());
            object.put("LastName", lastname_tv.getText().toString());
            object.put("RollNo", rollno_tv.getText().toString());
            object.put("StudMapStdDivId", StadDivRollNoId);

        } catch (Exception e) {
            Toast.makeText(this, "" + e.getCause(), Toast.LENGTH_SHORT).show();
            Log.e("err", String.valueOf(e));
        }
        return object;
    }


    /**
     * Runs one POST of the profile data; the dialog is shown from onPreExecute until
     * onPostExecute.
     */
    private class UpdateProfileData extends AsyncTask<String, String, String> {
        private Dialog dialog;

        public UpdateProfileData() {
            dialog = new SchoolStuffDialog(UpdateStudentProfile.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Dismissing the progress dialog cancels this task with interruption allowed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UpdateProfileData.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            // Every exception in the block below, including the no-network check, turns the result
            // into "Failed".
            String result = "";
            try {
                if (!NetworkDetails.isNetworkAvailable(UpdateStudentProfile.this)) {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }

                HttpClient httpclient = new DefaultHttpClient();
                SchoolStuff.log("post", " " + urls[0]);
                HttpPost httppost = new HttpPost(urls[0]);
                JSONObject uploadData = getProfileUpdateData();
                SchoolStuff.log("postdata", " " + uploadData.toString());
                StringEntity se = new StringEntity(uploadData.toString());
                httppost.setEntity(se);
                // Both headers declare JSON, matching the body built from a JSONObject.
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                // Only the first line of the response body is read.
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // The response is a quoted string; strip the surrounding quotes
                String line = in.readLine();
                in.close();
                // Drops the first and last characters, so a reply of "Success" with its quotes
                // becomes Success, which is what checkResult compares against.
                line = line.substring(1, line.length() - 1);
                result = line;
            } catch (Exception e) {
                result = "Failed";
                return result;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String op) {
            super.onPostExecute(op);
            // The dialog is dismissed before the result is handled, so checkResult's toasts appear
            // once the progress dialog is gone.
            dialog.dismiss();
            checkResult(op);
        }
    }
}
