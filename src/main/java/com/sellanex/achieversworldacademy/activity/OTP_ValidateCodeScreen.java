/*
 * Checks a four-digit one-time code for a mobile number and, once the server accepts it, opens the
 * PIN screen. The OTP id and mobile number come from the launching intent. The code is typed into
 * four single-character fields that move focus forward and back, or filled in from an incoming SMS
 * by a receiver that is registered in onResume and removed in onPause. The done button joins the
 * digits and runs a background GET whose JSON reply goes to displayData; the resend button clears
 * the fields and runs a GET whose reply goes to displayOTPData, which may replace the stored OTP
 * id.
 */
package com.sellanex.achieversworldacademy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;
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
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class OTP_ValidateCodeScreen extends Activity {
    private TextView done_btn, resend_otp_no;
    private EditText first_otp_no, second_otp_no, third_otp_no, fourth_otp_no;
    /**
     * mob_number and User_OTPId come from the intent extras, and User_OTPId is replaced after a
     * successful resend; Otp_code holds the joined digits from the last done press. Both
     * background tasks read these fields when they build their query strings.
     */
    private String mob_number, Otp_code, User_OTPId;
    private BroadcastReceiver mReceiver;
    /**
     * Holds the first four characters of the last SMS body that matched the sender check.
     */
    private String otpmsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validatecode_screen);
        // The permission result has no callback here, so the rest of onCreate runs without waiting
        // for the user's answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        try {
            // With no network the thrown exception skips findComponents and the extras, and its
            // message is shown as the toast in the catch.
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            findComponents();
            Bundle extras = getIntent().getExtras();
            // getExtras returns null when the intent carries no extras, and the call on it then
            // throws into the catch below.
            User_OTPId = extras.getString("User_OTPId");
            mob_number = extras.getString("Mobile_number");

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and removed on each pause, so SMS autofill
        // only works while this screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Fills the OTP fields from an incoming SMS sent by the school service
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {


                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    try {
                        // If the "pdus" extra is missing, reading length on the null array throws,
                        // and the outer catch drops the whole broadcast.
                        Object[] pdusObj = (Object[]) bundle.get("pdus");
                        // A long SMS can arrive as several PDUs. Each is parsed on its own until
                        // one fills the fields, and the inner catch lets one bad PDU fail without
                        // stopping the rest.
                        for (int ij = 0; ij < pdusObj.length; ij++) {
                            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[ij]);
                            String senderNum = currentMessage.getDisplayOriginatingAddress();
                            String message = currentMessage.getDisplayMessageBody();

                            try {
                                // Messages whose display sender does not contain this tag are
                                // ignored.
                                if (senderNum.contains("SCHSTF")) {
                                    // The code is the first four characters of the body, so "4821
                                    // is your code" gives "4821"; a body shorter than four
                                    // characters throws here and the inner catch moves on to the
                                    // next PDU.
                                    otpmsg = message.substring(0, 4);

                                    SchoolStuff.log("message", "" + senderNum);

                                    ArrayList<String> otpnumber = new ArrayList<String>();
                                    for (int i = 0; i < otpmsg.length(); i++) {

                                        // Splits the code into one-character strings, one for each
                                        // of the four fields filled below.
                                        otpnumber.add(otpmsg.substring(i, i + 1));
                                    }
                                    // Each setText fires that field's TextWatcher, so focus moves
                                    // forward as the digits land and the keyboard hides after the
                                    // fourth.
                                    first_otp_no.setText(otpnumber.get(0));
                                    second_otp_no.setText(otpnumber.get(1));
                                    third_otp_no.setText(otpnumber.get(2));
                                    fourth_otp_no.setText(otpnumber.get(3));
                                    // Stops at the first matching PDU so that later parts of the
                                    // same message don't overwrite the fields.
                                    break;
                                }
                            } catch (Exception e) {}
                        }
                    } catch (Exception e) {}
                }


            }
        };

        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers exactly one receiver.
        unregisterReceiver(mReceiver);
    }

    /**
     * Binds the views, wires the focus-moving watchers on the four fields and sets both button
     * handlers; onCreate calls it once, after the network check passes.
     */
    public void findComponents() {

        // Only the done button uses this font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");


        done_btn = (TextView) findViewById(R.id.done_btn);
        resend_otp_no = (TextView) findViewById(R.id.resend_otp_btn);
        first_otp_no = (EditText) findViewById(R.id.first_otp_no);
        second_otp_no = (EditText) findViewById(R.id.second_otp_no);
        third_otp_no = (EditText) findViewById(R.id.third_otp_no);
        fourth_otp_no = (EditText) findViewById(R.id.fourth_otp_no);


        first_otp_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any content in the first field sends focus on to the second field.
                if (first_otp_no.length() >= 1) {
                    second_otp_no.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        second_otp_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged sees the length before the edit, so an edit that starts on an
                // empty second field first sends focus back to the first field; onTextChanged then
                // sends it on to the third once a character is in.
                if (second_otp_no.length() == 0) {
                    first_otp_no.requestFocus();

                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (second_otp_no.length() >= 1) {
                    third_otp_no.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When an edit leaves this field empty, as deleting its digit does, focus returns
                // to the first field.
                if (second_otp_no.length() == 0) {
                    first_otp_no.requestFocus();

                }
            }
        });
        third_otp_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same pattern as the second field, one position later: if the field is empty
                // before the edit, focus goes back to the second field.
                if (third_otp_no.length() == 0) {
                    second_otp_no.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (third_otp_no.length() >= 1) {
                    fourth_otp_no.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting this field's digit sends focus back to the second field.
                if (third_otp_no.length() == 0) {
                    second_otp_no.requestFocus();

                }
            }
        });
        fourth_otp_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last field has no field after it, so it only moves focus back to the third
                // field when an edit leaves it empty.
                if (fourth_otp_no.length() == 0) {
                    third_otp_no.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the last field holds exactly one character the soft keyboard is hidden,
                // because entry is complete.
                if (fourth_otp_no.getText().length() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fourth_otp_no.getWindowToken(), 0);
                }
            }
        });
        done_btn.setTypeface(font);

        resend_otp_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fields fires their watchers, so focus is put back on the first
                // field afterwards.
                first_otp_no.setText("");
                second_otp_no.setText("");
                third_otp_no.setText("");
                fourth_otp_no.setText("");
                first_otp_no.requestFocus();
                // OTP_GetNumber appends the MobNo parameter, so this string must end with '?'.
                String url = "https://api.example/api/Otp/GetOTP?";
                // A fresh task is built on each click because an AsyncTask instance can only be
                // executed once.
                OTP_GetNumber otpNumber = new OTP_GetNumber();
                otpNumber.execute(url);
            }
        });
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any empty field stops the request. The contents are not checked to be digits.
                if (first_otp_no.getText().toString().equals("") || second_otp_no.getText().toString().equals("") || third_otp_no.getText().toString().equals("") || fourth_otp_no.getText().toString().equals("")) {
                    Toast.makeText(OTP_ValidateCodeScreen.this, "Please enter valid OTP", Toast.LENGTH_LONG).show();
                } else {
                    // Fields holding 4, 8, 2 and 1 give "4821". The value goes into a field so
                    // that the background task can read it.
                    Otp_code = first_otp_no.getText().toString() + second_otp_no.getText().toString() + third_otp_no.getText().toString() + fourth_otp_no.getText().toString();
                    // OTP_GETCode appends User_OTPId and OTP to this query string.
                    String url = "https://api.example/api/otp/ValidateOTP?";

                    OTP_GETCode otpGETCode = new OTP_GETCode();
                    otpGETCode.execute(url);

                }

            }
        });
    }

    /**
     * Handles the validation reply. optString returns "" for a missing key, so a reply without
     * StatusCode falls through to the final else. A reply that is not JSON, including the empty
     * string a failed request returns, throws in the constructor and shows the no-internet
     * message.
     */
    private void displayData(String result) {
        try {
            JSONObject json=new JSONObject(result);
            OTP_Transaction mOTP_Transaction=new OTP_Transaction();
            mOTP_Transaction.setUser_OTPId(json.optString("User_OTPId"));
            mOTP_Transaction.setStatusCode(json.optString("StatusCode"));
            mOTP_Transaction.setStatus(json.optString("Status"));
                // Status code 1000 means the code was accepted: the fields are cleared and the PIN
                // screen is opened with the mobile number under the lowercase key "mobile_number".
                if (mOTP_Transaction.getStatusCode().equals("1000")) {
                    first_otp_no.setText("");
                    second_otp_no.setText("");
                    third_otp_no.setText("");
                    fourth_otp_no.setText("");
                    Toast.makeText(OTP_ValidateCodeScreen.this, "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OTP_ValidateCodeScreen.this, OTP_PinScreen.class);
                    intent.putExtra("mobile_number", mob_number);

                    startActivity(intent);

                } else if (mOTP_Transaction.getStatusCode().equals("1001") || mOTP_Transaction.getStatusCode().equals("1002") || mOTP_Transaction.getStatusCode().equals("1003")) {
                    // For 1001, 1002 and 1003 the server's own Status text is shown. Any other
                    // code gets a generic retry message. Both branches clear the fields and put
                    // focus back on the first one.
                    first_otp_no.setText("");
                    second_otp_no.setText("");
                    third_otp_no.setText("");
                    fourth_otp_no.setText("");
                    first_otp_no.requestFocus();
                    Toast.makeText(OTP_ValidateCodeScreen.this, mOTP_Transaction.getStatus(), Toast.LENGTH_SHORT).show();
                } else {
                    first_otp_no.setText("");
                    second_otp_no.setText("");
                    third_otp_no.setText("");
                    fourth_otp_no.setText("");
                    first_otp_no.requestFocus();
                    Toast.makeText(OTP_ValidateCodeScreen.this, "Please try again", Toast.LENGTH_SHORT).show();
                }

        }
        catch (Exception e)
        {
            Toast.makeText(OTP_ValidateCodeScreen.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the resend reply, which has the same three JSON keys as the validation reply. A
     * non-JSON or empty reply shows the no-internet message.
     */
    private void displayOTPData(String result) {
        try {
            JSONObject json=new JSONObject(result);
            OTP_Transaction mOTP_Transaction=new OTP_Transaction();
            mOTP_Transaction.setUser_OTPId(json.optString("User_OTPId"));
            mOTP_Transaction.setStatusCode(json.optString("StatusCode"));
            mOTP_Transaction.setStatus(json.optString("Status"));
            if (mOTP_Transaction.getStatusCode().equals("1000")) {
                // New OTP sent: the next validation sends its id; nothing else to show
                User_OTPId = mOTP_Transaction.getUser_OTPId();

            } else if (mOTP_Transaction.getStatusCode().equals("1001") || mOTP_Transaction.getStatusCode().equals("1005")) {
                // For 1001 and 1005 the server's Status text is shown; any other code except 1000
                // gets the generic message.
                Toast.makeText(OTP_ValidateCodeScreen.this, mOTP_Transaction.getStatus(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OTP_ValidateCodeScreen.this, "Please try again", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e)
        {
            Toast.makeText(OTP_ValidateCodeScreen.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a new code for mob_number. The dialog is created when the task object is
     * constructed, on the UI thread inside the click handler.
     */
    private class OTP_GetNumber extends AsyncTask<String, Void, String> {
        Dialog dialog = new AnimateDialog(OTP_ValidateCodeScreen.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the loading dialog cancels the task. A cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so its reply is never displayed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    OTP_GetNumber.this.cancel(true);
                }

            });

        }

        @Override
        protected String doInBackground(String... strings) {
            // The buffer starts empty, so a request that fails before any line is read returns "",
            // and displayOTPData treats that as unparsable.
            StringBuffer responseBuffer = new StringBuffer("");


            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // The number is appended unencoded. Characters not allowed in a URI make the URI
                // constructor throw, which ends in the empty result.
                strings[0] = strings[0] + "MobNo=" + mob_number;
                get.setURI(new URI(strings[0]));
                SchoolStuff.log("mobile", "" + strings[0]);

                HttpResponse httpResponse = client.execute(get);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));
                String s = "";
                // Lines are joined without separators. That does not change how the JSON is
                // parsed.
                while ((s = bufferedReader.readLine()) != null) {
                    responseBuffer.append(s);
                }

                bufferedReader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Because the return is in finally, the method always returns whatever the buffer
                // holds, even after an exception, so the result may be empty or only part of the
                // reply.
                return
                        responseBuffer.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Runs on the UI thread, so displayOTPData can show toasts and update User_OTPId
            // there.
            displayOTPData(result);

        }
    }

    /**
     * Same task pattern as OTP_GetNumber, used to check the entered code against User_OTPId.
     */
    private class OTP_GETCode extends AsyncTask<String, Void, String> {
        Dialog dialog = new AnimateDialog(OTP_ValidateCodeScreen.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    OTP_GETCode.this.cancel(true);
                }

            });

        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer responseBuffer = new StringBuffer("");


            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // Reads User_OTPId and Otp_code as they stand when this background thread runs.
                // The done handler sets Otp_code just before it calls execute.
                strings[0] = strings[0] + "User_OTPId=" + User_OTPId + "&" + "OTP=" + Otp_code;
                get.setURI(new URI(strings[0]));
                // The OTP itself is left out of the log
                SchoolStuff.log("mobile", "" + strings[0].substring(0, strings[0].lastIndexOf("&OTP=")));

                HttpResponse httpResponse = client.execute(get);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));
                String s = "";
                while ((s = bufferedReader.readLine()) != null) {
                    responseBuffer.append(s);
                }

                bufferedReader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                return
                        responseBuffer.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The reply decides whether the PIN screen opens or the fields are cleared for another
            // try.
            displayData(result);
        }
    }
}
