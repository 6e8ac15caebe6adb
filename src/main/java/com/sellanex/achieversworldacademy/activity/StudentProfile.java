/*
 * Shows a student's profile from the account API and opens an edit screen. onCreate reads the
 * intent extras, binds views, hides the edit icon for the principal role, and wires the back and
 * edit buttons. onStart starts a fresh StudentProfileLoader each time the screen becomes visible,
 * so it reloads on return from the edit screen. The loader adds the StudentRegId to the URL and
 * reads the body, then onPostExecute closes its dialog and calls displayData. displayData fills
 * the views and stores the name parts that the edit button passes on.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.controls.RoundedImageView;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfile extends Activity {
    private TextView toolbar_title,edit_profile,student_name_tv,birth_date_tv,mobile_no_tv,address_tv,gender_tv,
            dob_t,gendet_t,phone_t,address_t;
    private String url,first_name,last_name,middle_name;
    /**
     * Filled from the intent extras; Roll_No may be replaced by the value in the response.
     */
    String student_reg_id,student_name,student_StdDivRollId,Roll_No;
    private Button back_btn;
    private RoundedImageView img;
	private SharedPreferences sPref;
    /**
     * Holds the loader started most recently, so onDestroy closes that loader's dialog.
     */
    private StudentProfileLoader loader;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_profile));
		sPref = getApplicationContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        Bundle b=getIntent().getExtras();
        student_reg_id = b.getString("student_reg_id");
        student_name = b.getString("student_name");
        student_StdDivRollId = b.getString("StadDivRollNoId");
        Roll_No = b.getString("Roll_No");
        img = (RoundedImageView) findViewById(R.id.imageView_round);
        student_name_tv=(TextView)findViewById(R.id.student_name_tv);
        birth_date_tv=(TextView)findViewById(R.id.birth_date_tv);
        mobile_no_tv=(TextView)findViewById(R.id.mobile_no_tv);
        address_tv=(TextView)findViewById(R.id.address_tv);
        gender_tv=(TextView)findViewById(R.id.gender_tv);
        edit_profile = (TextView)findViewById(R.id.edit_icon);
        dob_t = (TextView)findViewById(R.id.dob_t);
        gendet_t= (TextView)findViewById(R.id.gendet_t);
        phone_t= (TextView)findViewById(R.id.phone_t);
        address_t= (TextView)findViewById(R.id.address_t);
        // The phone and address headers stay hidden until a profile has been shown.
        toggleHeaders(false);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText(student_name);
        back_btn = (Button)findViewById(R.id.back_btn);

		// An unset role reads as "", which is not the principal role, so the edit icon stays
		// visible.
		String role_name = sPref.getString("role_name","");
		if(role_name.equalsIgnoreCase(this.getString(R.string.role_principal))){
			edit_profile.setVisibility(View.GONE);
		}

		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        edit_profile.setTypeface(font);
        back_btn.setTypeface(font);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name parts are set only by displayData, so a click before a load has
                // finished passes null for them.
                Intent i = new Intent(getApplicationContext(), UpdateStudentProfile.class);
                i.putExtra("student_reg_id", student_reg_id);
                i.putExtra("student_name", student_name);
                i.putExtra("StadDivRollNoId", student_StdDivRollId);
                i.putExtra("Roll_No", Roll_No);
                i.putExtra("first_name",first_name);
                i.putExtra("middle_name",middle_name);
                i.putExtra("last_name",last_name);
                startActivity(i);
            }
        });


    }

    /**
     * The response must be a JSON array; only its first element is used. An empty array, or the
     * error text the loader appends on failure, raises JSONException and shows the no-connection
     * message.
     */
    public void displayData(String response){
        try{
            JSONArray jsonArray=new JSONArray(response);
            JSONObject studentObj=jsonArray.getJSONObject(0);
            toggleHeaders(true);
            student_name_tv.setText(studentObj.optString("StudentName"));
            toolbar_title.setText(studentObj.optString("StudentName"));
            // A JSON null, which optString reads as "null", becomes a single space. MiddleName is
            // passed on unfiltered.
            if(studentObj.optString("FirstName").equals("null"))
            {first_name=" ";}
            else
            {first_name=studentObj.optString("FirstName");}
            middle_name=studentObj.optString("MiddleName");
            // Keeps the roll number from the intent when the response has no RollNo key.
            Roll_No = studentObj.optString("RollNo", Roll_No);
            if(studentObj.optString("LastName").equals("null"))
            {last_name=" ";}
            else
            {last_name=studentObj.optString("LastName");}
            // isNull is true both for an absent key and for a JSON null, and either shows "-".
            if(studentObj.isNull("BirthDate")){
                birth_date_tv.setText("-");
            }
            else{
                birth_date_tv.setText(studentObj.optString("BirthDate"));
            }
            if(studentObj.isNull("Gender")){
                gender_tv.setText("-");
            }
            else{
                gender_tv.setText(studentObj.optString("Gender"));
            }
            if(studentObj.isNull("FatherMobileNo")){
                mobile_no_tv.setText("-");
            }
            else{
                mobile_no_tv.setText(studentObj.optString("FatherMobileNo"));
            }
            if(studentObj.isNull("Address")){
                address_tv.setText("-");
            }
            else{
                address_tv.setText(studentObj.optString("Address"));
            }
            // Joins the backend path, the profile picture folder and ProfilePic, escaping only
            // spaces, as %20.
            String path=(SchoolHelper.backend_path+ getResources().getString(R.string.profilepic_path)+
                    studentObj.optString("ProfilePic")).replace(" ","%20");
            // The user placeholder is shown until Picasso loads the picture.
            Picasso.with(getApplicationContext()).load(path).placeholder(R.drawable.user).into(img);
        }
        catch (JSONException e) {
            Toast.makeText(getApplicationContext(),getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }

        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Changes only the phone and address headers. INVISIBLE keeps their layout space, so the rows
     * do not shift when they appear.
     */
    private void toggleHeaders(boolean b) {
        if(b){
            phone_t.setVisibility(View.VISIBLE);
            address_t.setVisibility(View.VISIBLE);
        }
        else{
            phone_t.setVisibility(View.INVISIBLE);
            address_t.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                url= SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_account) +
                        getResources().getString(R.string.account_get_student_profile_url);
                loader = new StudentProfileLoader();
                loader.execute(url);
            }
            else{
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running closes its dialog with the screen, which cancels it.
        if (loader != null)
            loader.dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the profile off the UI thread, showing a progress dialog while it runs.
     */
    private class StudentProfileLoader extends AsyncTask<String , Void ,String>{

        private Dialog dialog;

        public StudentProfileLoader() {
            dialog = new SchoolStuffDialog(StudentProfile.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Closing the dialog, including through onDestroy, cancels the task, so displayData is
            // not called on a closing screen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String ... urls) {
            StringBuffer sb=new StringBuffer("");
            try{
                HttpClient client=new DefaultHttpClient();
                HttpGet get=new HttpGet();
                // The registration id is appended without encoding. URI.create throws on
                // characters that are illegal in a URI, which sends the request down the error
                // path.
                urls[0]=urls[0]+"?StudentRegId="+student_reg_id;
                SchoolStuff.log("student_profile", " " + urls[0]);
                get.setURI(URI.create(urls[0]));
                HttpResponse response=client.execute(get);
                BufferedReader br=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String responseData="";
                while((responseData=br.readLine())!=null){
                    sb.append(responseData);
                }

                br.close();
            }
            catch(Exception e){
                // Added after any partial body, so the text given to displayData is not valid JSON
                // and parsing fails.
                sb.append("Some error has occurred..");
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the dialog before the views are filled.
            dialog.dismiss();
            displayData(s);
        }
    }
	
}
