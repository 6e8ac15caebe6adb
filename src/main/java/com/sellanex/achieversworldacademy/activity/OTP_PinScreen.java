/*
 * Collects a four-digit PIN twice through eight single-digit boxes, checks that both rows are full
 * and equal, and sends the PIN with the mobile number from the launching intent to a web service
 * as a GET request. The click handler on the done view validates the boxes, builds final_PIN and
 * starts PostPIN. PostPIN reads the response body in the background, then hands it to checkStatus.
 * checkStatus parses the JSON status code and either opens the login screen or clears the boxes
 * with a message. findComponents must run before the other methods, since every view field is
 * assigned there.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.content.Intent;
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
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class OTP_PinScreen extends Activity {
    private TextView set_pin;
    private EditText first_otp,second_otp,third_otp,fourth_otp;
    private EditText confirm_first_otp,confirm_second_otp,confirm_third_otp,confirm_fourth_otp;
    /**
     * Replaced in onCreate by the "mobile_number" intent extra; when that extra is absent the
     * field becomes null, and string concatenation later writes it into the request URL as "null".
     */
    private String mobile_number = "5550100000";
    /**
     * Set by the click handler just before PostPIN starts and read on its background thread to
     * build the request, so it holds the last confirmed PIN, for example "1234".
     */
    private String final_PIN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinscreen_layout);
        mobile_number = getIntent().getStringExtra("mobile_number");

        try{
            // When the network check fails, the exception skips findComponents, so the view fields
            // stay null, no handlers are attached and only the toast appears.
            if(!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            findComponents();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the done view and the eight digit boxes, then attaches the click handler that
     * validates and submits, plus one TextWatcher per box that moves focus between boxes.
     */
    public void findComponents(){
        // Loads the icon font from the app's assets and applies it to the done view only.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        set_pin = (TextView)findViewById(R.id.done_btn);
        set_pin.setTypeface(font);
        first_otp = (EditText)findViewById(R.id.first_otp_no);
        second_otp = (EditText)findViewById(R.id.second_otp_no);
        third_otp = (EditText)findViewById(R.id.third_otp_no);
        fourth_otp = (EditText)findViewById(R.id.fourth_otp_no);

        confirm_first_otp = (EditText)findViewById(R.id.confirm_first_otp);
        confirm_second_otp = (EditText)findViewById(R.id.confirm_second_otp);
        confirm_third_otp = (EditText)findViewById(R.id.confirm_third_otp);
        confirm_fourth_otp = (EditText)findViewById(R.id.confirm_fourth_otp);

        set_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks run in order: every first-row box is non-empty, then every confirm
                // box is non-empty, then each pair matches; the first failing check picks the
                // toast shown.
                if(!first_otp.getText().toString().equals("")&&
                        !second_otp.getText().toString().equals("")&&
                        !third_otp.getText().toString().equals("")&&
                        !fourth_otp.getText().toString().equals("")){
                    if(!confirm_first_otp.getText().toString().equals("")&&
                            !confirm_second_otp.getText().toString().equals("")&&
                            !confirm_third_otp.getText().toString().equals("")&&
                            !confirm_fourth_otp.getText().toString().equals("")){
                        // compareTo returning 0 means the two strings are equal, so all four pairs
                        // must match box by box.
                        if(first_otp.getText().toString().compareTo(confirm_first_otp.getText().toString())==0 &&
                                second_otp.getText().toString().compareTo(confirm_second_otp.getText().toString())==0 &&
                                third_otp.getText().toString().compareTo(confirm_third_otp.getText().toString())==0 &&
                                fourth_otp.getText().toString().compareTo(confirm_fourth_otp.getText().toString())==0){
                            // Built from the confirm row, which equals the first row at this
                            // point; boxes holding "1", "2", "3", "4" give "1234".
                            final_PIN = (confirm_first_otp.getText().toString())+
                                    (confirm_second_otp.getText().toString())+
                                    (confirm_third_otp.getText().toString())+
                                    (confirm_fourth_otp.getText().toString());
                            SchoolStuff.log("pin","PIN entered");
                            String postpin_url = "https://pin-service.example/api/otp/SetUserPin?";
                            // The base URL ends in "?" so the background task can append the query
                            // parameters directly.
                            new PostPIN().execute(postpin_url);
                            Toast.makeText(OTP_PinScreen.this,"Processing",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(OTP_PinScreen.this,"Set PIN & Confirm PIN doesn't match",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(OTP_PinScreen.this,"Please enter valid confirm PIN",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(OTP_PinScreen.this,"Please enter valid PIN ",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each digit box moves focus forward when filled and back when cleared
        first_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves focus to the next box as soon as this box holds any character.
                if (first_otp.length() >= 1)
                    second_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        second_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // If this box is still empty as a change begins, focus is sent back to the
                // previous box; onTextChanged then moves it forward again once a character lands
                // here.
                if (second_otp.length() == 0)
                    first_otp.requestFocus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (second_otp.length() >= 1)
                    third_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After a deletion empties this box, focus returns to the previous box, so further
                // backspaces act on that box.
                if (second_otp.length() == 0)
                    first_otp.requestFocus();
            }
        });
        third_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (third_otp.length() == 0)
                    second_otp.requestFocus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (third_otp.length() >= 1)
                    fourth_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (third_otp.length() == 0)
                    second_otp.requestFocus();
            }
        });

        fourth_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box, so this watcher only steps back to the third box
                // when it becomes empty.
                if (fourth_otp.length() == 0)
                    third_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the soft keyboard once the last box holds exactly one character, ending
                // entry for this row.
                if(fourth_otp.getText().length() == 1){

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fourth_otp.getWindowToken(), 0);
                }
            }
        });
        // The confirm row repeats the first row's focus rules, chained among its own four boxes.
        confirm_first_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirm_first_otp.length() >= 1)
                    confirm_second_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirm_second_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (confirm_second_otp.length() == 0)
                    confirm_first_otp.requestFocus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirm_second_otp.length() >= 1)
                    confirm_third_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (confirm_second_otp.length() == 0)
                    confirm_first_otp.requestFocus();
            }
        });
        confirm_third_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (confirm_third_otp.length() == 0)
                    confirm_second_otp.requestFocus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirm_third_otp.length() >= 1)
                    confirm_fourth_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (confirm_third_otp.length() == 0)
                    confirm_second_otp.requestFocus();
            }
        });
        confirm_fourth_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirm_fourth_otp.length() == 0)
                    confirm_third_otp.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same keyboard hiding as the first row's last box, applied when the last
                // confirm box holds exactly one character.
                if(confirm_fourth_otp.getText().length() == 1){

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(confirm_fourth_otp.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Empties all eight boxes and puts focus on the first; checkStatus calls it on every parsed
     * response, success included. Clearing fires the watchers above, which can move focus along
     * the way, so the focus request comes last.
     */
    public void clearPIN(){
        first_otp.setText("");
        second_otp.setText("");
        third_otp.setText("");
        fourth_otp.setText("");

        confirm_first_otp.setText("");
        confirm_second_otp.setText("");
        confirm_third_otp.setText("");
        confirm_fourth_otp.setText("");
        first_otp.requestFocus();
    }
    /**
     * Runs the request off the main thread: onPreExecute shows the dialog, doInBackground fetches
     * the response body, and onPostExecute closes the dialog and passes the body to checkStatus.
     */
    private class PostPIN extends AsyncTask<String, Void, String>{
        Dialog dialog = new AnimateDialog(OTP_PinScreen.this);
        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, and AsyncTask then calls onCancelled instead
            // of onPostExecute, so checkStatus is not reached for a request cancelled this way.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // Appends the query to the base URL passed in; with mobile number "5550100000" and
                // PIN "1234" the URL ends in "SetUserPin?MobNo=5550100000&&PIN=1234". Only the PIN
                // goes through URLEncoder.
                params[0] = params[0]+"MobNo="+mobile_number+"&&"+"PIN="+URLEncoder.encode(final_PIN, "UTF-8");

                get.setURI(new URI(params[0]));
                SchoolStuff.log("mobile", "" + mobile_number);

                HttpResponse response = httpClient.execute(get);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String readline;
                // Lines are appended without separators, so a multi-line body becomes one string
                // before JSON parsing.
                while ((readline = in.readLine()) != null) {
                    sb.append(readline);
                }
                in.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Returning from finally hands back whatever was read, so any failure yields a
                // partial or empty string rather than an exception.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            checkStatus(result);

        }
    }
    /**
     * Reads User_OTPId, StatusCode and Status with optString, which gives "" for a missing key,
     * then branches on the status code.
     */
    private void checkStatus(String json_response){
        try{
            JSONObject root_object = new JSONObject(json_response);
            OTP_Transaction otp_transaction = new OTP_Transaction();
            otp_transaction.setUser_OTPId(root_object.optString("User_OTPId"));
            otp_transaction.setStatusCode(root_object.optString("StatusCode"));
            otp_transaction.setStatus(root_object.optString("Status"));
            // Code "1000" opens LoginScreen with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen;
            // "1001" or "1005" shows the server's Status text; any other code shows a retry
            // message. All three branches clear the boxes first.
            if(otp_transaction.getStatusCode().equals("1000")){
                clearPIN();
                startActivity(new Intent(this, LoginScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }else if(otp_transaction.getStatusCode().equals("1001")||otp_transaction.getStatusCode().equals("1005")){
                clearPIN();
                Toast.makeText(this,otp_transaction.getStatus(),Toast.LENGTH_SHORT).show();
            }else {
                clearPIN();
                Toast.makeText(this,"Please try again",Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            // An empty or non-JSON body makes the JSONObject constructor throw and lands here with
            // the no-internet message. The empty string returned after a failed request is one
            // such body.
            Toast.makeText(this,getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }
}
