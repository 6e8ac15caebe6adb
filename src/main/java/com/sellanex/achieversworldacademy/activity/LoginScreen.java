/*
 * Routes the user at start-up and handles login and logout. A non-empty role_name preference sends
 * onCreate straight to openHome; otherwise Done validates the input and runs the Login task, whose
 * reply checkLogin accepts only with StatusCode 1000. On success saveLogin wipes the previous
 * login through clearLogin, stores the school paths, user, children, classes and timetable, and
 * commits the preferences; push registration then starts and openHome picks the parent or teacher
 * home by role. The static restore and logout let the home screens reload these values into static
 * holders and undo the login.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ChildData;
import com.sellanex.achieversworldacademy.dlogic.ClassTeacherClassData;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.dlogic.PrincipalData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.dlogic.TimeTableData;
import com.sellanex.achieversworldacademy.controls.AnimateDialog;
import com.sellanex.achieversworldacademy.fcm.DeRegistrationIntentService;
import com.sellanex.achieversworldacademy.fcm.RegistrationIntentService;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Start screen. With a saved login it opens the role's home; without one it logs in with the
 * mobile number and PIN, or leads to the sign-up that sets a PIN.
 */
public class LoginScreen extends Activity {

    /**
     * Bound only when the form is shown; with a saved login onCreate returns before this, leaving
     * them null.
     */
    EditText mobile_number, pin;
    TextView done_btn, set_pin_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sPref = getSharedPreferences(getString(R.string.spref_name), Context.MODE_PRIVATE);
        // role_name is the flag for a saved login: saveLogin writes it and clearLogin removes it.
        // Any non-empty value skips the form before setContentView.
        if (!sPref.getString("role_name", "").equals("")) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login_layout);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        pin = (EditText) findViewById(R.id.pin);
        done_btn = (TextView) findViewById(R.id.done_btn);
        set_pin_btn = (TextView) findViewById(R.id.set_pin_btn);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number needs at least ten characters, so longer input passes; the PIN must
                // be exactly four.
                if (mobile_number.getText().length() < 10) {
                    Toast.makeText(LoginScreen.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                } else if (pin.getText().length() != 4) {
                    Toast.makeText(LoginScreen.this, "Please enter valid PIN ", Toast.LENGTH_SHORT).show();
                } else if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(LoginScreen.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                } else {
                    // The base ends with a question mark; doInBackground appends the query
                    // parameters.
                    new Login().execute("https://api.example/api/Account/Login?");
                }
            }
        });
        set_pin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginScreen.this, OTP_MobileNumberScreen.class));
            }
        });
    }

    private void openHome() {
        // Read again here rather than passed in, since both onCreate and a fresh login reach this
        // method.
        String role = getSharedPreferences(getString(R.string.spref_name), Context.MODE_PRIVATE).getString("role_name", "");
        // Compared case-insensitively with the role_parents string; any other role opens the
        // teacher home.
        Class<?> home = role.equalsIgnoreCase(getString(R.string.role_parents)) ? MainActivityParent.class : MainActivityTeacher.class;
        startActivity(new Intent(this, home));
        // Finishing removes this screen from the back stack, so back from the home does not return
        // to the form.
        finish();
    }

    private void checkLogin(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            // optString turns a numeric 1000 into the text "1000" too; any other code shows the
            // server's Status text, or an empty toast when it is missing.
            if (reply.optString("StatusCode").equals("1000")) {
                // Stored before opening the home, because the home's restore reads what saveLogin
                // wrote.
                saveLogin(reply);
                startService(new Intent(this, RegistrationIntentService.class));
                openHome();
            } else {
                Toast.makeText(this, reply.optString("Status"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Reached for an unparsable reply, including the empty string of a failed request, and
            // for a JSONException from saveLogin; in that case clearLogin has already wiped the
            // old data and the editor never commits, so no role is saved and the form stays.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the login reply: the school's paths and the user in DbHandler, the role and names in
     * the preferences, and the children, classes and timetable in DbHandler.
     */
    private void saveLogin(JSONObject reply) throws JSONException {
        DbHandler dbHandler = new DbHandler(this);
        // Called with nothing kept, so every preference and the listed tables of the previous
        // login are removed before the new one is written.
        clearLogin(this);
        dbHandler.insertSchoolDetails(reply.optString("BackendPath"), reply.optString("TeacherApiPath"),
                reply.optString("ParentApiPath"), reply.optString("PrincipalApiPath"));
        dbHandler.addUser(reply.optString("UserName"), reply.optString("UserName"), reply.optString("Role"));
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.spref_name), Context.MODE_PRIVATE).edit();
        editor.putString("role_name", reply.optString("Role"));
        editor.putString("user_name", reply.optString("UserName"));
        editor.putString("channel_name", reply.optString("Channel"));
        editor.putString("school_name", reply.optString("SchoolName"));
        // Stored as the text of the bool_true resource, not as a boolean.
        editor.putString("check_update", getString(R.string.bool_true));
        editor.putString("principal_id", reply.optString("PrincipalId"));

        // optJSONArray gives null when ChildVm is absent; the loop condition then skips the
        // children.
        JSONArray children = reply.optJSONArray("ChildVm");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject childObject = children.getJSONObject(i);
            ChildData childData = new ChildData();
            childData.setStd_div_roll_id(childObject.optString("StandardDivisionRollNoId"));
            childData.setStd_div_id(childObject.optString("StandardDivId"));
            childData.setStd_id(childObject.optString("StandardId"));
            // Standard and division are joined by a space: "5" and "A" give "5 A".
            childData.setStd_div_name(childObject.optString("StandardName") + " " + childObject.optString("DivisionName"));
            childData.setRoll_no(childObject.optString("RollNo"));
            childData.setStudent_name(childObject.optString("Name"));
            childData.setProfile_pic_path(childObject.optString("ProfilePicPath"));
            childData.setProfile_pic(childObject.optString("ProfilePic"));
            childData.setStudent_id(childObject.optString("StudentId"));
            childData.setGender(childObject.optString("Gender"));
            childData.setMobile_no(childObject.optString("MobileNo"));
            childData.setBlood_group(childObject.optString("BloodGroup"));
            // getJSONArray and getJSONObject(0) throw when Add is missing or empty, which stops
            // the whole save.
            JSONObject address = childObject.getJSONArray("Add").getJSONObject(0);
            childData.setResidential_address(address.optString("ResidentialAddress"));
            childData.setCity_name(address.optString("CityName"));
            childData.setState_name(address.optString("StateName"));
            childData.setCountry_name(address.optString("CountryName"));
            childData.setNationality(address.optString("Nationality"));
            dbHandler.updateChild(childData);
        }

        // Loginvm present means a teacher's data; without it, classes and timetable are not read.
        JSONObject teacher = reply.optJSONObject("Loginvm");
        if (teacher != null) {
            editor.putString("teacher_name", teacher.optString("TeacherName"));
            editor.putString("teacher_id", teacher.optString("TeacherId"));
            editor.putString("image_path", teacher.optString("ProfilePic"));
            editor.putString("class_teacher_count", teacher.optString("ClassTeacherCount"));
            // Unlike the children, ClassTeacher and TimeTable are read with getJSONArray, so a
            // teacher reply lacking either throws.
            JSONArray classes = reply.getJSONArray("ClassTeacher");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject classObject = classes.getJSONObject(i);
                ClassTeacherClassData classData = new ClassTeacherClassData();
                classData.setStd_id(classObject.optString("ClsTchrStadId"));
                classData.setStd_name(classObject.optString("ClsTchrStandard"));
                classData.setDiv_id(classObject.optString("ClsTchrDivId"));
                classData.setDiv_name(classObject.optString("ClsTchrDivision"));
                classData.setStd_div_id(classObject.optString("ClsTchrStadDivId"));
                dbHandler.updateClass(classData);
                // The first class becomes the default class kept in the preferences.
                if (i == 0) {
                    editor.putString("ClsTchrStadDivId", classData.getStd_div_id());
                    editor.putString("ClsTchrStandard", classData.getStd_name());
                    editor.putString("ClsTchrDivision", classData.getDiv_name());
                }
            }
            JSONArray lectures = reply.getJSONArray("TimeTable");
            for (int i = 0; i < lectures.length(); i++) {
                JSONObject lecture = lectures.getJSONObject(i);
                TimeTableData timeTable = new TimeTableData();
                timeTable.setLecture_no(lecture.optString("LectureNo"));
                timeTable.setTeacherId(lecture.optString("TeacherId"));
                timeTable.setWeekdayName(lecture.optString("WeekdayName"));
                timeTable.setStandardName(lecture.optString("StandardName"));
                timeTable.setStandardDiv(lecture.optString("DivisionName"));
                timeTable.setSubjectName(lecture.optString("SubjectName"));
                timeTable.setSubjectId(lecture.optString("SubjectId"));
                timeTable.setStdDivId(lecture.optString("StandardDivId"));
                timeTable.setStartTime(lecture.optString("StartTime"));
                timeTable.setEndTime(lecture.optString("EndTime"));
                dbHandler.addTimeTable(timeTable);
            }
        }
        // A single commit at the end, so a throw anywhere above leaves none of these values
        // written, role_name included.
        editor.commit();
    }

    /**
     * Fills the static holders the screens read from what the login kept; they die with the
     * process, so each home calls this when it is created.
     */
    public static void restore(Context context) {
        DbHandler dbHandler = new DbHandler(context);
        SharedPreferences sPref = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE);
        // These static fields are what the screens read; Attendance, for one, builds its URLs from
        // teacher_api_path.
        SchoolHelper.backend_path = dbHandler.getSchoolBackendPath();
        SchoolHelper.parent_api_path = dbHandler.getParentApiPath();
        SchoolHelper.teacher_api_path = dbHandler.getTeacherApiPath();
        SchoolHelper.principal_api_path = dbHandler.getPrincipalApiPath();
        SchoolHelper.school_name = sPref.getString("school_name", "");
        ParentDetails.setChildDatas(dbHandler.getMyChildrens());
        // Keeps the selected index inside the list: with two children and a saved index of 3, it
        // drops to 0; with no children it is also 0 and the list stays empty.
        if (ParentDetails.getSelected_child_index() >= ParentDetails.getChildDatas().size())
            ParentDetails.setSelected_child_index(0);
        Teacher.setTeacher_id(sPref.getString("teacher_id", ""));
        Teacher.setTeacher_name(sPref.getString("teacher_name", ""));
        Teacher.setImage_path(sPref.getString("image_path", ""));
        ArrayList<ClassTeacherClassData> classes = dbHandler.getMyClasses();
        // The count comes from the stored classes, not from the class_teacher_count preference.
        Teacher.setClass_teacher_count(classes.size());
        Teacher.setClassTeacherClassDatas(classes);
        PrincipalData.setPrincipal_id(sPref.getString("principal_id", ""));
    }

    /**
     * Deregisters this device's push token, forgets the saved login and returns to this screen.
     * The deregistration runs after this returns, so the user name, channel, token and the
     * school's paths it reads stay; the next login overwrites them.
     */
    public static void logout(Activity activity) {
        activity.startService(new Intent(activity, DeRegistrationIntentService.class));
        // Every other preference, role_name included, is removed, so the restarted screen shows
        // the form.
        clearLogin(activity, "user_name", "channel_name", activity.getString(R.string.gcm_token));
        // NEW_TASK with CLEAR_TASK empties the task, so back cannot reach a home screen.
        activity.startActivity(new Intent(activity, LoginScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * kept lists preference keys to leave in place; saveLogin passes none. The tables below are
     * cleared whatever is kept.
     */
    private static void clearLogin(Context context, String... kept) {
        SharedPreferences sPref = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        // Keys come from a snapshot of the current preferences and removals go through the editor,
        // so the iteration is not disturbed by them.
        for (String key : sPref.getAll().keySet())
            if (!Arrays.asList(kept).contains(key))
                editor.remove(key);
        editor.commit();
        DbHandler dbHandler = new DbHandler(context);
        dbHandler.removeAllUsers();
        dbHandler.deleteChildrens();
        dbHandler.clearAllClass();
        dbHandler.deleteTimeTables();
        dbHandler.clearNotification();
        dbHandler.clearAllHomeworks();
        dbHandler.clearAllRemarks();
        dbHandler.clearAttendance();
        // The static child index is reset so the next user starts at the first child.
        ParentDetails.setSelected_child_index(0);
    }

    private class Login extends AsyncTask<String, Void, String> {

        Dialog dialog = new AnimateDialog(LoginScreen.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the login so checkLogin never runs; the dismiss in
            // onPostExecute also fires this, too late to change anything.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // The EditTexts are read here on the background thread; the PIN is URL-encoded as
                // UTF-8 and the number appended as typed.
                get.setURI(new URI(urls[0] + "MobNo=" + mobile_number.getText() + "&PIN=" + URLEncoder.encode(pin.getText().toString(), "UTF-8")));
                HttpResponse response = httpClient.execute(get);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Only printed; the empty result makes checkLogin's parse fail and show the
                // no-internet message.
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Runs on the main thread, where checkLogin shows toasts and starts the home.
            checkLogin(result);
        }
    }
}
