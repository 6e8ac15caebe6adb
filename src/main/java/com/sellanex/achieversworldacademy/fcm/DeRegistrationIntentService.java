/*
 * Runs on the IntentService worker thread to withdraw this device's messaging token from the
 * school server and drop its topic subscriptions. onHandleIntent reads the stored token, school
 * channel and user name from the app's shared preferences and passes them to deRegister.
 * deRegister posts them as JSON. Only when the server answers Success does it record the token as
 * no longer sent and unsubscribe from the school channel topic and the shared school stuff topic.
 * Any other answer marks the token as still sent.
 */
package com.sellanex.achieversworldacademy.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DeRegistrationIntentService extends IntentService {

    /**
     * These are set in onHandleIntent before deRegister runs, and deRegister reads school_channel
     * and sPref from these fields, so that order is required.
     */
    String token, school_channel;
    SharedPreferences sPref;

    public DeRegistrationIntentService() {

        super("DeRegistrationIntentService");

    }

    @Override

    protected void onHandleIntent(Intent intent) {
        try {

            // The token is read under the same gcm_token resource key the registration service
            // writes. Missing keys fall back to empty strings, so a device with no stored token
            // still sends a request with an empty GCM_Token.
            sPref = getSharedPreferences(getApplicationContext().getString(R.string.spref_name), MODE_PRIVATE);

            token = sPref.getString(this.getResources().getString(R.string.gcm_token), "");
            SharedPreferences sPref = getSharedPreferences(this.getResources().getString(R.string.spref_name),
                    Context.MODE_PRIVATE);

            school_channel = sPref.getString("channel_name", "");

            String username = sPref.getString("user_name", "");

            deRegister(username, token);

        } catch (Exception e) {

            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private void deRegister(String username, String token) {
        try {

            // The endpoint is the stored teacher API base path followed by two string resources:
            // the account path and the deregister path.
            String api_path = new DbHandler(getApplicationContext()).getTeacherApiPath()+getResources().getString(R.string.api_tch_account)+getResources().getString(R.string.gcm_deregister_token_url);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("UserName", username);
            jsonObject.put("GCM_Token", token);

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(api_path);
            // send the request data as a JSON body
            httppost.setEntity(new StringEntity(jsonObject.toString()));
            httppost.addHeader("content-type", "application/json");

            httppost.setHeader("accept", "application/json");
            HttpResponse response = httpclient.execute(httppost);

            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            // Read the first line returned by the server
            String jsonResponse = in.readLine();
            httpclient.getConnectionManager().shutdown();

            // strip the surrounding quotes
            String str_resp = jsonResponse.substring(1, jsonResponse.length() - 1);

            String success = "Success";

            // Example: a first line of "Success" with its quotes becomes Success and matches
            // without regard to case. A null first line, or a reply shorter than two characters,
            // throws and ends in the catch below, leaving the flag unchanged.
            if(str_resp.equalsIgnoreCase(success)){
                sPref.edit().putBoolean("sentTokenToServer", false).apply();

                // Unsubscribing is only requested here; the Firebase call returns a task and its
                // outcome is not awaited.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + school_channel);
                String school_stuff = this.getResources().getString(R.string.school_stuff_channel_name);

                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + school_stuff);

            }else{
                sPref.edit().putBoolean("sentTokenToServer", true).apply();
            }

        } catch (Exception e) {
        }
    }
}
