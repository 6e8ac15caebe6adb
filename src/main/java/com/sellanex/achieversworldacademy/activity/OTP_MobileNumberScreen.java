/*
 * Collects a mobile number and asks a remote OTP service for a code over HTTP GET, then moves to
 * OTP_ValidateCodeScreen with the returned User_OTPId and the number. The flow is onCreate, then
 * findComponents, then a tap on the done button, which runs the OTP_GetNumber background task; the
 * task shows a progress dialog, fetches the response body off the UI thread and hands it to
 * displayData on the UI thread. mob_number is shared between the click handler, the background
 * request and displayData.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.controls.AnimateDialog;
import com.sellanex.achieversworldacademy.dlogic.OTP_Transaction;
import com.sellanex.achieversworldacademy.network.NetworkDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class OTP_MobileNumberScreen extends Activity {

    TextView done_btn;
    EditText mobile_number;
    String number;
    /**
     * Set on each valid tap before the task starts, because doInBackground reads it to build the
     * query.
     */
    String mob_number;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_mobileno_layout);
        try{
            //check Internet Connection.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(this.getResources().getString(R.string.no_working_internet_msg));
            findComponents();

        }catch (Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    public void findComponents(){
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        done_btn = (TextView) findViewById(R.id.done_btn);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        done_btn.setTypeface(font);
        mobile_number.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable editable) {

                // Hides the keyboard at the moment the text reaches exactly 10 characters; longer
                // input does not hide it again.
                if(mobile_number.getText().length()==10){
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobile_number.getWindowToken(), 0);
                }
            }
        });
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts any text of 10 or more characters except the literal "null"; for
                // example, 9 digits only show the toast.
                if (!mobile_number.getText().toString().equals("null") && mobile_number.getText().length() >= 10) {
                    mob_number = mobile_number.getText().toString();

                    String getUrl="https://otp-api.example/api/Otp/GetOTP?";
                    // A new task is created per tap because an AsyncTask instance can be executed
                    // only once.
                    new OTP_GetNumber().execute(getUrl);

                }else {
                    Toast.makeText(OTP_MobileNumberScreen.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Missing JSON fields read as "" through optString, so a body without StatusCode falls into
     * "Please try again". An empty or non-JSON body makes the JSONObject constructor throw, and
     * the catch reports it as no internet.
     */
    private void displayData(String otpdetails){
        try
        {
            JSONObject response_obj=new JSONObject(otpdetails);
            OTP_Transaction   otp_Transaction=new OTP_Transaction();

            otp_Transaction.setUser_OTPId(response_obj.optString("User_OTPId"));
            otp_Transaction.setStatusCode(response_obj.optString("StatusCode"));
            otp_Transaction.setStatus(response_obj.optString("Status"));

            // Only "1000" moves on to code entry; "1001" and "1005" show the server's Status text,
            // and any other code shows a generic retry message.
            if(otp_Transaction.getStatusCode().equals("1000"))
            {
                Toast.makeText(OTP_MobileNumberScreen.this,"User Authenticated Successfully",Toast.LENGTH_SHORT).show();
                // The number is read again from the field, so an edit made while the request ran
                // is what gets passed on.
                mob_number = mobile_number.getText().toString();
                //intent passes data
                Intent intent = new Intent(OTP_MobileNumberScreen.this, OTP_ValidateCodeScreen.class);
                intent.putExtra("User_OTPId",otp_Transaction.getUser_OTPId());
                intent.putExtra("Mobile_number",mob_number);
                startActivity(intent);
            }
            else if(otp_Transaction.getStatusCode().equals("1001") || otp_Transaction.getStatusCode().equals("1005")){
                Toast.makeText(OTP_MobileNumberScreen.this,otp_Transaction.getStatus(),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(OTP_MobileNumberScreen.this,"Please try again",Toast.LENGTH_SHORT).show();
            }


        }catch (Exception e)
        {
            Toast.makeText(OTP_MobileNumberScreen.this,getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();

        }
    }




    private class OTP_GetNumber extends AsyncTask<String , Void ,String> {

        /**
         * Dismissing this dialog, for example with the back key, cancels the task through the
         * listener, and a cancelled AsyncTask skips onPostExecute, so displayData never runs.
         */
        Dialog dialog = new AnimateDialog(OTP_MobileNumberScreen.this);
        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    OTP_GetNumber.this.cancel(true);
                }
            });
        }

        /**
         * Appends "MobNo=" and the number to the base URL, which ends in "?", and returns the
         * response body with its lines joined. On any exception it prints the cause and returns
         * what was read so far, often "", which displayData then reports as no internet.
         */
        protected String doInBackground(String... urls) {

            StringBuffer chaine = new StringBuffer("");
            String    url=null;

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                urls[0] = urls[0] + "MobNo=" + mob_number;
                url = urls[0];
                request.setURI(new URI(url));
                SchoolStuff.log("mobile", "" +url);
                HttpResponse response = httpclient.execute(request);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Line breaks are dropped while joining, which makes no difference to a JSON body.
                while ((line = rd.readLine()) != null) {
                    chaine.append(line);
                }
                rd.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            }

            return chaine.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissing here also fires the dismiss listener, but cancel on a task that has
            // already finished has no effect, so displayData still runs.
            dialog.dismiss();
            displayData(result);
        }

    }
}
