/*
 * Shows the selected child's profile for editing and sends the edited profile back to the server.
 * When the network is available, onCreate wires up the views and starts StudentProfileLoader,
 * which GETs the profile for the child picked in ParentDetails and hands the JSON array to
 * displayData to fill the fields. Tapping the checkmark validates the mobile number and email and,
 * when both pass, starts UpdateProfileData. That task POSTs the JSON built by getProfileUpdateData
 * and passes the server's reply to checkResult. Both tasks show a SchoolStuffDialog while they run
 * and read ParentDetails' selected child index at the moment they run.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMyProfile extends Activity {
    private TextView back_btn, firstname_icon, middlename_icon, lastname_icon, mobileno_icon,
            bloodgrp_icon, update_checkmark, birthdate_icon, emailid_icon, addresstxt_icon,
            aadhar_icon, emergencyno_icon, gender_male_icon, gender_female_icon;
    private TextView firstname_tv, middlename_tv, lastname_tv, bloodgrp_tv, birth_date_tv;
    private EditText mobileno_tv, emailid_tv, address_tv, aadhar_tv, emergencyno_tv;
    private String firstname_text, middlename_text;
    /**
     * Profile-load endpoint, built in onCreate from the teacher API path plus two string
     * resources; StudentProfileLoader appends the StudentRegId query string to its own copy of
     * this value.
     */
    private String url;
    private RadioGroup radioGroup;
    private RadioButton radio_male, radio_female;
    private TextView gender_tv;
    /**
     * Set to the checked gender button each time the checkmark is tapped; getProfileUpdateData
     * reads its label as the Gender value, so it is assigned before UpdateProfileData starts.
     */
    private RadioButton radiobtn_item;
    EditText student_name_tv;
    private Date date;
    private DatePickerDialog datePickerDialog;
    String name_data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_my_profile);
        try {
            // Without a network the message is shown and both findComponents and the profile load
            // are skipped, so no click listeners are attached on this screen.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));

            findComponents();

            date = new Date();
            try {
                if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                // The load URL uses the teacher API path, while the update in the checkmark
                // listener posts to the parent API path.
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_account) +
                        getResources().getString(R.string.account_get_student_profile_url);
                // Runs asynchronously; the fields stay empty until onPostExecute calls displayData
                // with the response body.
                new StudentProfileLoader().execute(url);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView, because every lookup goes through findViewById on the
     * inflated layout; the click listeners attached here close over the fields it assigns.
     */
    public void findComponents() {
        back_btn = (TextView) findViewById(R.id.back_btn);
        update_checkmark = (TextView) findViewById(R.id.checkmark);

        radio_male = (RadioButton) findViewById(R.id.radio1);
        radio_female = (RadioButton) findViewById(R.id.radio2);
        radioGroup = (RadioGroup) findViewById(R.id.radiobtn_grp);

        firstname_tv = (TextView) findViewById(R.id.firstname_tv);
        middlename_tv = (TextView) findViewById(R.id.middlename_tv);
        lastname_tv = (TextView) findViewById(R.id.lastname_tv);
        mobileno_tv = (EditText) findViewById(R.id.mobileno_tv);
        emergencyno_tv = (EditText) findViewById(R.id.emergencyno_tv);

        bloodgrp_tv = (TextView) findViewById(R.id.bloodgrp_tv);
        birth_date_tv = (TextView) findViewById(R.id.birthdate_tv);
        emailid_tv = (EditText) findViewById(R.id.emailid_tv);
        aadhar_tv = (EditText) findViewById(R.id.aadhar_tv);
        address_tv = (EditText) findViewById(R.id.address_tv);

        firstname_icon = (TextView) findViewById(R.id.firstname_icon);
        middlename_icon = (TextView) findViewById(R.id.middlename_icon);
        lastname_icon = (TextView) findViewById(R.id.lastname_icon);
        gender_male_icon = (TextView) findViewById(R.id.gender_male_icon);
        gender_female_icon = (TextView) findViewById(R.id.gender_female_icon);
        mobileno_icon = (TextView) findViewById(R.id.mobileno_icon);
        bloodgrp_icon = (TextView) findViewById(R.id.bloodgrp_icon);
        birthdate_icon = (TextView) findViewById(R.id.birthdate_icon);
        emailid_icon = (TextView) findViewById(R.id.emailid_icon);
        addresstxt_icon = (TextView) findViewById(R.id.addresstxt_icon);
        aadhar_icon = (TextView) findViewById(R.id.aadhar_icon);
        emergencyno_icon = (TextView) findViewById(R.id.emergencyno_icon);


        // The icon TextViews and the back and checkmark buttons get the Font Awesome typeface from
        // assets, so their text renders as glyphs.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        firstname_icon.setTypeface(font);
        middlename_icon.setTypeface(font);
        lastname_icon.setTypeface(font);
        gender_male_icon.setTypeface(font);
        gender_female_icon.setTypeface(font);
        mobileno_icon.setTypeface(font);
        bloodgrp_icon.setTypeface(font);
        birthdate_icon.setTypeface(font);
        emailid_icon.setTypeface(font);
        addresstxt_icon.setTypeface(font);
        aadhar_icon.setTypeface(font);
        emergencyno_icon.setTypeface(font);
        back_btn.setTypeface(font);
        update_checkmark.setTypeface(font);


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // dialog for selecting blood group
        bloodgrp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped index selects the text written to the field; for example, index 6
                // sets the field to "AB +", which is later sent unchanged as BloodGroup.
                final CharSequence[] items = {"O +", "O -", "A +", "A -", "B +",
                        "B -", "AB +", "AB -"};
                TextView title = new TextView(UpdateMyProfile.this);
                title.setText("Select Blood Group ");
                title.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                title.setPadding(100, 20, 100, 20);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.WHITE);
                title.setTextSize(20);
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateMyProfile.this);
                builder.setCustomTitle(title);
                builder.setCancelable(true);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        bloodgrp_tv.setText(items[item]);
                    }
                });
                builder.show();
            }
        });

        // Each check below shows its own toast independently, so several messages can queue up
        // from one tap; only the combined condition further down decides whether anything is sent.
        update_checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If no gender button is checked, getCheckedRadioButtonId returns -1 and the
                    // lookup finds no view.
                    int selectedID = radioGroup.getCheckedRadioButtonId();
                    String email = emailid_tv.getText().toString().trim();
                    radiobtn_item = (RadioButton) findViewById(selectedID);
                    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
                    if (!emailid_tv.getText().toString().isEmpty()) {
                        if (!email.matches(emailPattern))
                            Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                    }
                    // These toasts only warn; they do not stop the method, and the send condition
                    // below is checked separately.
                    if (mobileno_tv.getText().toString().isEmpty())
                        Toast.makeText(UpdateMyProfile.this, "Please Provide Mobile No", Toast.LENGTH_SHORT).show();
                    if (!mobileno_tv.getText().toString().isEmpty()) {
                        if (mobileno_tv.getText().toString().length() < 10)
                            Toast.makeText(UpdateMyProfile.this, "Not Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                    if (emailid_tv.getText().toString().isEmpty())
                        Toast.makeText(UpdateMyProfile.this, "Please Provide Email-ID", Toast.LENGTH_SHORT).show();
                    // The request is sent only when the mobile number has exactly 10 characters
                    // and the email is non-empty and matches the pattern. For example, "98765"
                    // gives a toast and no request, and 11 digits give no toast and still no
                    // request.
                    if ((mobileno_tv.getText().toString().length() != 0) &&
                            (mobileno_tv.getText().toString().length() == 10) &&
                            (emailid_tv.getText().toString().length() != 0) && (email.matches(emailPattern))) {
                        if (!NetworkDetails.isNetworkAvailable(UpdateMyProfile.this))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        // The update posts to the parent API path with two resource segments; the
                        // connectivity check just above throws to the catch below, which shows the
                        // message instead of starting the task.
                        String posturl = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount)
                                + getResources().getString(R.string.account_change_update_profile_pic);
                        new UpdateProfileData().execute(posturl);
                    }
                    if (firstname_tv.getText().toString().equals("")) {
                        firstname_text = "null";
                    } else if (middlename_tv.getText().toString().equals("")) {
                        middlename_text = "null";
                    }
                } catch (Exception e) {
                    Toast.makeText(UpdateMyProfile.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses the load response as a JSON array and copies each object's fields into the views. A
     * missing key gives an empty string from optString, and a JSON null gives the text "null",
     * which several branches blank out.
     */
    public void displayData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Every element overwrites the same views, so with more than one object the last one's
            // values are what remain on screen.
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                Log.e("array_response", " " + i);
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                firstname_tv.setText(jsonObject.optString("FirstName"));
                // A name containing a dash anywhere is shown as a single "-"; for example,
                // "Ann-Marie" displays as "-".
                if (jsonObject.optString("MiddleName").equalsIgnoreCase("null")) {
                    middlename_tv.setText("");
                } else {
                    if (jsonObject.optString("MiddleName").contains("-")) {
                        middlename_tv.setText("-");
                    } else {
                        middlename_tv.setText(jsonObject.optString("MiddleName"));
                    }
                }
                if (jsonObject.optString("LastName").equals("null")) {
                    lastname_tv.setText("");
                } else {
                    if (jsonObject.optString("LastName").contains("-")) {
                        lastname_tv.setText("-");
                    } else {
                        lastname_tv.setText(jsonObject.optString("LastName"));
                    }
                }
                if (jsonObject.optString("Gender").equalsIgnoreCase("Female")) {
                    radio_female.setChecked(true);
                } else {
                    radio_male.setChecked(true);
                }
                // The primary number shown here comes from FatherMobileNo and is sent back under
                // the key PrimaryNumber by getProfileUpdateData.
                mobileno_tv.setText(jsonObject.optString("FatherMobileNo"));
                if (jsonObject.optString("EmergencyContactNumber").equalsIgnoreCase("null")) {
                    emergencyno_tv.setText("");
                } else {
                    emergencyno_tv.setText(jsonObject.optString("EmergencyContactNumber"));
                }
                // A null blood group leaves the text untouched and only sets a hint, so the
                // field's text stays empty and the update sends an empty BloodGroup unless one is
                // picked.
                if (jsonObject.optString("BloodGroup").equalsIgnoreCase("null")) {
                    bloodgrp_tv.setHint("Blood Group");
                } else {
                    bloodgrp_tv.setText(jsonObject.optString("BloodGroup"));
                }
                birth_date_tv.setText(jsonObject.optString("BirthDate"));
                if (jsonObject.optString("EmailId").contains("null")) {
                    emailid_tv.setText("");
                } else {
                    emailid_tv.setText(jsonObject.optString("EmailId"));
                }
                if (jsonObject.optString("AadharNumber").contains("null")) {
                    aadhar_tv.setText("");
                } else {
                    aadhar_tv.setText(jsonObject.optString("AadharNumber"));
                }
                address_tv.setText(jsonObject.optString("Address"));
            }
        } catch (JSONException e) {
            // Reached when the body is not a JSON array. This includes the "Some error has
            // occurred.." text that StudentProfileLoader returns after a failure, so any load
            // failure ends with the no-internet message.
            Toast.makeText(UpdateMyProfile.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.e("error_data", " " + e);
        }
    }

    // handles the server's reply to the profile update
    private void checkResult(String s) {
        // Only an exact, case-sensitive "Success" (after UpdateProfileData strips the quotes)
        // counts as success; anything else, including "Failed", is shown to the user as a toast.
        if (s.equals("Success")) {
            SchoolStuff.log("result", "" + s);
            firstname_tv.setText("");
            middlename_tv.setText("");
            lastname_tv.setText("");
            mobileno_tv.setText("");
            emergencyno_tv.setText("");
            bloodgrp_tv.setText("");
            birth_date_tv.setText("");
            emailid_tv.setText("");
            address_tv.setText("");
            aadhar_tv.setText("");
            radioGroup.clearCheck();
            Toast.makeText(UpdateMyProfile.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
            // The 500 ms delay lets the success toast start before the activity closes; the fields
            // and gender selection are cleared first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);

        } else {
            Toast.makeText(UpdateMyProfile.this, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from UpdateProfileData.doInBackground, so it reads the view texts off the main
     * thread. Any exception leaves the keys put so far in the object, which is still returned and
     * posted.
     */
    private JSONObject getProfileUpdateData() {
        JSONObject profile = new JSONObject();
        try {
            profile.put("FirstName", firstname_tv.getText().toString());
            profile.put("MiddleName", middlename_tv.getText().toString());
            profile.put("LastName", lastname_tv.getText().toString());
            // Uses the label of the button found in the checkmark listener, so the server receives
            // that button's display text as the gender.
            profile.put("Gender", radiobtn_item.getText().toString());
            profile.put("PrimaryNumber", mobileno_tv.getText().toString());
            profile.put("EmergencyNumber", emergencyno_tv.getText().toString());
            profile.put("BloodGroup", bloodgrp_tv.getText().toString());
            profile.put("DateOfBirth", birth_date_tv.getText().toString());
            profile.put("EmailId", emailid_tv.getText().toString());
            profile.put("ResidentialAddress", address_tv.getText().toString());
            profile.put("AadharNumber", aadhar_tv.getText().toString());
           // Identifies the record by the selected child's std/div/roll id from ParentDetails,
           // read at the moment the task runs.
           profile.put("StudMapStdDivId", ParentDetails.getChildDatas().
                    get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getCause(), Toast.LENGTH_SHORT).show();
            Log.e("err", String.valueOf(e));
        }
        return profile;
    }

    private class StudentProfileLoader extends AsyncTask<String, Void, String> {
        /**
         * Created when the task object is constructed, which happens on the main thread inside
         * onCreate.
         */
        private Dialog dialog = new SchoolStuffDialog(UpdateMyProfile.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // If the dialog is dismissed before the download finishes, the task is cancelled and
            // AsyncTask skips onPostExecute, so displayData never runs. The dismiss in
            // onPostExecute comes after completion and has no such effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    StudentProfileLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // Collects the whole body line by line without separators, so a multi-line JSON
            // response still parses as one string.
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // Appends the selected child's student id as the StudentRegId query parameter.
                params[0] += "?StudentRegId=" + ParentDetails.getChildDatas()
                        .get(ParentDetails.getSelected_child_index()).getStudent_id();
                SchoolStuff.log("profile", " " + params[0]);
                get.setURI(URI.create(params[0]));
                HttpResponse response = client.execute(get);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String responseData;
                while ((responseData = br.readLine()) != null)
                    sb.append(responseData);
                br.close();
            } catch (Exception e) {
                // On any failure, including a bad URI or a lost connection, the error text is
                // appended after whatever was already read and returned as the result, and
                // displayData then rejects it as invalid JSON.
                sb.append("Some error has occurred..");
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing also triggers the listener set in onPreExecute, but the task has already
            // finished, so the cancel call does nothing.
            dialog.dismiss();
            try {
                displayData(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the edited profile and returns the server's reply as one string for checkResult. Its
     * dialog cancels the task on dismissal in the same way as StudentProfileLoader's.
     */
    private class UpdateProfileData extends AsyncTask<String, String, String> {
        private Dialog dialog = new SchoolStuffDialog(UpdateMyProfile.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    UpdateProfileData.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... path) {
            String msg;
            try {
                // The connectivity check is repeated on the worker thread; a failure here falls to
                // the catch and yields "Failed".
                if (!NetworkDetails.isNetworkAvailable(UpdateMyProfile.this))
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                HttpClient httpclient = new DefaultHttpClient();
                SchoolStuff.log("post", " " + path[0]);
                HttpPost httppost = new HttpPost(path[0]);
                JSONObject profile = getProfileUpdateData();
                SchoolStuff.log("postdata", " " + profile.toString());
                httppost.setEntity(new StringEntity(profile.toString()));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line of the body is read; a reply of "Success" including its
                // quotes becomes Success after the next step. An empty body makes readLine return
                // null, the substring call throws, and the result becomes "Failed".
                msg = in.readLine();
                msg = msg.substring(1, msg.length() - 1);  // strip the surrounding quotes
            } catch (Exception e) {
                // Every exception in this method collapses into this one message, which
                // checkResult shows as a toast.
                msg = "Failed";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Runs on the main thread, so checkResult can update the views and show toasts
            // directly.
            checkResult(s);
        }
    }
}
