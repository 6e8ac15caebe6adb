/*
 * Loads the signed-in teacher's profile from a web API into an editable form, then posts the
 * edited values back as JSON. onCreate wires the views through findComponents, checks connectivity
 * and runs TeacherProfileLoader, whose GET reply is parsed by displayData into the fields. The
 * checkmark listener validates the fields and starts UpdateProfileData only when every check
 * passes; that task builds its body with getProfileUpdateData and hands the server's reply to
 * checkResult. Both tasks show a progress dialog whose dismissal cancels the task. radiobtn_item
 * is set by the checkmark listener, and getProfileUpdateData and checkResult read it afterwards.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.adapter.ViewPagerAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class UpdateTeacherProfile extends Activity {
    private EditText address_tv, emailid_tv, firstname_tv, middlename_tv, lastname_tv, mobile_tv, gender_tv, experience_tv, qualification_tv;
    private String url;
    /**
     * radiobtn_item is filled only at submit time from the radio group's checked id; the other two
     * are the fixed male and female buttons that displayData checks.
     */
    private RadioButton radio_male, radio_female, radiobtn_item;
    private ViewPagerAdapter adapter;
    private RadioGroup radioGroup;
    private DatePickerDialog datePickerDialog;
    /**
     * date starts as the current time in onCreate and is replaced only when the picker returns a
     * date that is not in the future.
     */
    private Date date;
    private TextView firstname_icon, middlename_icon, update_checkmark, lastname_icon, gender_male_icon, gender_female_icon, mobileno_icon, birthdate_icon, emailid_icon, addresstxt_icon, back_btn,
            qualification_icon, experience_icon, birth_date_tv;
    EditText student_name_tv;
    private Handler handler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_teacher_profile);
        // findComponents runs before the network check, so every listener is attached even
        // offline; the thrown exception only skips the profile load and its message is shown as a
        // toast.
        try {
            findComponents();
            date = new Date();

            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())){
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            // The URL joins SchoolHelper.teacher_api_path with two string resources;
            // TeacherProfileLoader later appends the teacher id as a query parameter.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_account)+ getResources().getString(R.string.account_get_profile_url);
            new TeacherProfileLoader().execute(url);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Function For Finding Components and Typeface
    public void findComponents() {
        back_btn = findViewById(R.id.back_btn);
        update_checkmark = findViewById(R.id.checkmark);
        radio_male = findViewById(R.id.radio1);

        radio_female = findViewById(R.id.radio2);
        radioGroup = findViewById(R.id.radiobtn_grp);
        firstname_tv = findViewById(R.id.firstname_tv);
        middlename_tv = findViewById(R.id.middlename_tv);
        lastname_tv = findViewById(R.id.lastname_tv);
        qualification_tv = findViewById(R.id.qualification_tv);
        experience_tv = findViewById(R.id.experience_tv);
        mobile_tv = findViewById(R.id.mobileno_tv);
        birth_date_tv = findViewById(R.id.birthdate_tv);
        emailid_tv = findViewById(R.id.emailid_tv);
        address_tv = findViewById(R.id.address_tv);
        firstname_icon = findViewById(R.id.firstname_icon);
        middlename_icon = findViewById(R.id.middlename_icon);
        lastname_icon = findViewById(R.id.lastname_icon);
        gender_male_icon = findViewById(R.id.gender_male_icon);
        gender_female_icon = findViewById(R.id.gender_female_icon);
        mobileno_icon = findViewById(R.id.mobileno_icon);
        birthdate_icon = findViewById(R.id.birthdate_icon);
        emailid_icon = findViewById(R.id.emailid_icon);
        addresstxt_icon = findViewById(R.id.addresstxt_icon);
        qualification_icon = findViewById(R.id.qualification_icon);
        experience_icon = findViewById(R.id.experience_icon);
        // The font asset supplies the icon glyphs, so every icon TextView plus the back and
        // checkmark buttons get this typeface.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        firstname_icon.setTypeface(font);
        middlename_icon.setTypeface(font);
        lastname_icon.setTypeface(font);
        gender_male_icon.setTypeface(font);
        gender_female_icon.setTypeface(font);
        mobileno_icon.setTypeface(font);
        birthdate_icon.setTypeface(font);
        emailid_icon.setTypeface(font);
        addresstxt_icon.setTypeface(font);
        qualification_icon.setTypeface(font);
        experience_icon.setTypeface(font);
        back_btn.setTypeface(font);
        update_checkmark.setTypeface(font);


    /*Back Button Functionality*/
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    /*To Show Birthdate in Calender*/
        birth_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The picker opens on today's date, not on the birth date currently shown in
                    // the field.
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(UpdateTeacherProfile.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            try {

                                // The deprecated Date constructor takes the year minus 1900 and a
                                // zero-based month, which matches DatePicker's zero-based month;
                                // picking 5 March 1990 gives year 1990, month 2, day 5, so
                                // Date(90, 2, 5).
                                Date d = new Date(year - 1900, month, day);
                                // A picked date is midnight of that day, so today is never after
                                // the current instant and is accepted, while tomorrow is rejected
                                // with the toast below.
                                if (!d.after(new Date())) {
                                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext())){
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    date = d;
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    // The field text is written as yyyy-MM-dd, e.g. 1990-03-05,
                                    // and this exact text is later sent as DateOfBirth.
                                    birth_date_tv.setText(sdf1.format(date));

                                    SimpleDateFormat emp = new SimpleDateFormat("LLL ''yy");
                                    SimpleDateFormat emp1 = new SimpleDateFormat("dd LLL");

                                } else {
                                    Toast.makeText(UpdateTeacherProfile.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(UpdateTeacherProfile.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                } catch (Exception e) {
                    Toast.makeText(UpdateTeacherProfile.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });



        update_checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // getCheckedRadioButtonId gives -1 when nothing is checked; after a successful
                    // load displayData has always checked the male or female button, so this
                    // normally resolves to one of them.
                    int selectedID = radioGroup.getCheckedRadioButtonId();
                    String email = emailid_tv.getText().toString().trim();
                    radiobtn_item = (RadioButton) findViewById(selectedID);
                    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";

                    // Each check only shows its own toast and does not return, so one click can
                    // queue several messages; the combined condition below alone decides whether
                    // anything is sent.
                    if (firstname_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateTeacherProfile.this, "Please Provide First name", Toast.LENGTH_SHORT).show();
                    }

                    if (qualification_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateTeacherProfile.this, "Please Provide Qualification", Toast.LENGTH_SHORT).show();
                    }

                    if (experience_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateTeacherProfile.this, "Please Provide Experience", Toast.LENGTH_SHORT).show();
                    }

                    if (mobile_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateTeacherProfile.this, "Please Provide Mobile No", Toast.LENGTH_SHORT).show();
                    }

                    // Only lengths below 10 get a message here, while the submit condition below
                    // accepts a length of exactly 10.
                    if (!mobile_tv.getText().toString().isEmpty()) {
                        if (mobile_tv.getText().toString().length() < 10)
                            Toast.makeText(UpdateTeacherProfile.this, "Not Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    }

                    if (emailid_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateTeacherProfile.this, "Please Provide Email-ID", Toast.LENGTH_SHORT).show();
                    }

                    if (!emailid_tv.getText().toString().isEmpty()) {
                        if (!email.matches(emailPattern)) {
                            Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (birth_date_tv.getText().toString().isEmpty()) {
                        Toast.makeText(UpdateTeacherProfile.this, "Please Provide Birth Date", Toast.LENGTH_SHORT).show();
                    }

                    // Throwing sends control to the outer catch, which toasts the message, so no
                    // request starts while offline.
                    if (!NetworkDetails.isNetworkAvailable(UpdateTeacherProfile.this)){
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    }

                    // Required fields are first name, qualification, experience, a 10-character
                    // mobile number, a matching email and a birth date; middle name, last name and
                    // address may be empty.
                    if (firstname_tv.getText().toString().length() != 0 && qualification_tv.getText().toString().length() != 0 &&
                            experience_tv.getText().toString().length() != 0 && mobile_tv.getText().toString().length() != 0 && mobile_tv.getText().toString().length() == 10
                            && emailid_tv.getText().toString().length() != 0 && email.matches(emailPattern) && birth_date_tv.getText().toString().length() != 0) {
                        // The update endpoint shares the base path and account resource with the
                        // load URL and differs only in its last string resource.
                        String posturl = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_account)+ getResources().getString(R.string.account_change_update_profile_pic);
                        new UpdateProfileData().execute(posturl);
                    }
                } catch (Exception e) {
                    Toast.makeText(UpdateTeacherProfile.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void Checkdata() {

    }

    //Function to check result after updation
    private void checkResult(String s) {
        // The reply is compared case-insensitively, so "success" also counts; any other text,
        // including "Failed" from UpdateProfileData, is shown verbatim as a toast and the form
        // keeps its values.
        if (s.equalsIgnoreCase("Success")) {
            firstname_tv.setText("");
            middlename_tv.setText("");
            lastname_tv.setText("");
            experience_tv.setText("");
            mobile_tv.setText("");
            birth_date_tv.setText("");
            emailid_tv.setText("");
            address_tv.setText("");
            // radiobtn_item was set by the checkmark click that started this update, since
            // UpdateProfileData is only started from that listener.
            radiobtn_item.setChecked(false);
            qualification_tv.setText("");
            Toast.makeText(UpdateTeacherProfile.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
            Handler hdl = new android.os.Handler();

            // finish is posted 600 ms later instead of being called at once, so the success toast
            // is queued before the activity closes.
            hdl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        } else {
            Toast.makeText(UpdateTeacherProfile.this, s, Toast.LENGTH_SHORT).show();
        }
    }

    //Function to get Data from Fields in JSON Format
    private JSONObject getProfileUpdateData() {
        // Called from UpdateProfileData.doInBackground; the keys are the server's field names and
        // each value is the field's text as typed, without the trimming used for email validation.
        JSONObject profile = new JSONObject();
        try {
            // The same static teacher id is appended as tchrId when the profile is loaded, so the
            // update targets the profile that was shown.
            profile.put("Teacher_RegId", Teacher.getTeacher_id());
            profile.put("FirstName", firstname_tv.getText().toString());
            profile.put("MiddleName", middlename_tv.getText().toString());
            profile.put("LastName", lastname_tv.getText().toString());
            // Gender is sent as the label text of whichever radio button was checked at submit
            // time.
            profile.put("Gender", radiobtn_item.getText().toString());
            profile.put("YearOfExperience", experience_tv.getText().toString());
            profile.put("MobileNumber", mobile_tv.getText().toString());
            profile.put("DateOfBirth", birth_date_tv.getText().toString());

            profile.put("EmailId", emailid_tv.getText().toString());
            profile.put("ResidentialAddress", address_tv.getText().toString());
            profile.put("Qualification", qualification_tv.getText().toString());
        } catch (Exception e) {
            // On any exception the object is returned with only the keys put before the failure.
            Toast.makeText(UpdateTeacherProfile.this, "" + e.getCause(), Toast.LENGTH_SHORT).show();
            Log.e("err", String.valueOf(e));
        }
        return profile;
    }

    //Function to display Teacher Data in Fields
    public void displayData(String result) {
        try {
            // The reply must be an object holding a TeacherProfile array; anything else, such as
            // the loader's error text, throws JSONException, which is caught below and shown as
            // the connectivity message.
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("TeacherProfile");

            // Each element overwrites the same fields, so with several entries the last one wins,
            // and an empty array leaves the form as it was.
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                JSONObject jsonObjectProfile = jsonArray.getJSONObject(i);
                Log.e("Json data"," " + jsonObjectProfile);
                firstname_tv.setText(jsonObjectProfile.optString("FirstName"));
                // optString turns a JSON null into the text "null" and a missing key into an empty
                // string, so server nulls are caught by this case-insensitive comparison; for
                // names a "-" placeholder is cleared too.
                if (jsonObjectProfile.optString("MiddleName").equalsIgnoreCase("null")) {
                    middlename_tv.setText("");
                } else {
                    if (jsonObjectProfile.optString("MiddleName").equalsIgnoreCase("-")) {
                        middlename_tv.setText("");
                    } else {
                        middlename_tv.setText(jsonObjectProfile.optString("MiddleName"));
                    }
                }
                if (jsonObjectProfile.optString("LastName").equalsIgnoreCase("null")) {
                    lastname_tv.setText("");
                } else {
                    if (jsonObjectProfile.optString("LastName").equalsIgnoreCase("-")) {
                        lastname_tv.setText("");
                    } else {
                        lastname_tv.setText(jsonObjectProfile.optString("LastName"));
                    }
                }
                // Any value other than Female, compared case-insensitively and including a missing
                // key, checks the male button, so one of the two is always checked.
                if (jsonObjectProfile.optString("Gender").equalsIgnoreCase("Female")) {
                    radio_female.setChecked(true);
                } else {
                    radio_male.setChecked(true);
                }
                if (jsonObjectProfile.optString("Qualification").equalsIgnoreCase("null")) {
                    qualification_tv.setText("");
                } else {

                    // A qualification of exactly one space is shown as "-", which counts as
                    // non-empty for the submit validation.
                    if(jsonObjectProfile.optString("Qualification").equalsIgnoreCase(" ")){
                        qualification_tv.setText("-");
                    }else {
                        qualification_tv.setText(jsonObjectProfile.optString("Qualification"));
                    }
                }
                // The profile is read from the key spelled Exprience, while the update body sends
                // the value under YearOfExperience.
                if (jsonObjectProfile.optString("Exprience").equalsIgnoreCase("null")) {
                    experience_tv.setText("");
                } else {
                    experience_tv.setText(jsonObjectProfile.optString("Exprience"));
                }
                if (jsonObjectProfile.optString("MobileNo").equalsIgnoreCase("null")) {
                    mobile_tv.setText("");
                } else {
                    mobile_tv.setText(jsonObjectProfile.optString("MobileNo"));
                }
                if (jsonObjectProfile.optString("BirthDate").equalsIgnoreCase("null")) {
                    birth_date_tv.setText("");
                } else {
                    // The birth date is shown as the server sends it and is posted back in that
                    // form unless the user picks a new date, which rewrites it as yyyy-MM-dd.
                    birth_date_tv.setText(jsonObjectProfile.optString("BirthDate"));
                }
                if (jsonObjectProfile.optString("EmailId").equalsIgnoreCase("null")) {
                    emailid_tv.setText("");
                } else {
                    emailid_tv.setText(jsonObjectProfile.optString("EmailId"));
                }
                if (jsonObjectProfile.optString("ResidentialAddress").equalsIgnoreCase("null")) {
                    address_tv.setText("");
                } else {
                    address_tv.setText(jsonObjectProfile.optString("ResidentialAddress"));
                }
            }
        } catch (JSONException e) {
            Toast.makeText(UpdateTeacherProfile.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.e("error_data", " " +e);
        }
    }


    //Async Task to post profile data to the server
    private class UpdateProfileData extends AsyncTask<String, String, String> {

        /**
         * The dialog is built when the task object is created, which happens on the main thread
         * inside the checkmark listener.
         */
        private Dialog dialog = new SchoolStuffDialog(UpdateTeacherProfile.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // If the user dismisses the dialog while the request runs, cancel(true) makes
            // AsyncTask skip onPostExecute, so checkResult is not called; the dismiss in
            // onPostExecute comes after the task has finished, so cancelling then has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg;
            try {
                // Connectivity is checked again on the worker thread, because the network may drop
                // between the click and the start of the task.
                if (!NetworkDetails.isNetworkAvailable(UpdateTeacherProfile.this)){
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
                HttpClient httpclient = new DefaultHttpClient();
                SchoolStuff.log("post",""+strings[0]);
                HttpPost httppost = new HttpPost(strings[0]);
                JSONObject profile = getProfileUpdateData();
                SchoolStuff.log("postdata", " "+profile.toString());
                StringEntity se = new StringEntity(profile.toString());
                httppost.setEntity(se);
                // The body is the profile object serialized as a JSON string, labelled as JSON,
                // and a JSON reply is asked for.
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line of the reply is read; it is expected to be a quoted JSON
                // string, e.g. "Success" with its quotes, which the next step turns into Success.
                msg = in.readLine();
                in.close();

                // strip the surrounding quotes from the response line
                msg = msg.substring(1, msg.length() - 1);
            } catch (Exception e) {
                // Any exception, whether offline, a failed request or a missing or too-short reply
                // line, becomes the result "Failed", which checkResult shows as a toast.
                msg = "Failed";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // onPostExecute runs on the main thread, so checkResult may update the views and post
            // the delayed finish.
            checkResult(s);
        }
    }

    //Asynctask class for getting teacher details from api
    private class TeacherProfileLoader extends AsyncTask<String, Void, String> {
        /**
         * A separate dialog instance is built here so the load and update tasks each control their
         * own progress display.
         */
        Dialog dialog = new SchoolStuffDialog(UpdateTeacherProfile.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // The teacher id is appended to the passed URL as a query parameter, e.g. an id of
                // 12 adds ?tchrId=12 to the base URL built in onCreate.
                strings[0] += "?tchrId=" + Teacher.getTeacher_id();
                SchoolStuff.log("profile", " " + strings[0]);
                get.setURI(URI.create(strings[0]));
                HttpResponse response = client.execute(get);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String responseData = "";
                // Lines are joined without separators, so the JSON must still parse once its line
                // breaks are removed.
                while ((responseData = br.readLine()) != null) {
                    sb.append(responseData);
                }
                br.close();
            } catch (Exception e) {
                // The error text is appended after any data already read; it is not valid JSON, so
                // displayData ends in its catch and shows the connectivity message.
                sb.append("Some error has occurred..");
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try {
                // displayData handles its own JSONException; this catch covers other runtime
                // exceptions so that a failed display does not end the activity.
                displayData(s);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
