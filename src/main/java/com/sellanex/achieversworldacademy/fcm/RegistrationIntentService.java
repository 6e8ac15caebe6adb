/*
 * Obtains this device's Firebase token and registers it with the school server for the signed-in
 * user, then subscribes to the shared school stuff topic and the school's own channel topic.
 * onHandleIntent stores the token in shared preferences under the gcm_token resource key, which
 * the deregistration service reads later. It then calls sendRegistrationToServer unless the stored
 * user name is 0. The outcome is kept in the sentTokenToServer flag: true only after a Success
 * reply, false after any other reply or an exception.
 */
package com.sellanex.achieversworldacademy.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    String token;
    SharedPreferences sharedPreferences;


    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // This is assigned before the try, so the catch handlers here and in
        // sendRegistrationToServer can write the flag.
        sharedPreferences = getSharedPreferences(this.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);

        try {

            // The token is saved before the user check, so it is kept even when no registration is
            // sent.
            token = FirebaseInstanceId.getInstance().getToken();

            SharedPreferences sPref =  this.getSharedPreferences(this.getResources().getString(R.string.spref_name),
                    Context.MODE_PRIVATE);
            sPref.edit().putString(this.getResources().getString(R.string.gcm_token), token).apply();

            String username = this.getSharedPreferences(this.getResources().getString(R.string.spref_name),
                    Context.MODE_PRIVATE).getString("user_name", "");

            SchoolStuff.log("username", "" + username);

            // A stored user name of 0 skips registration and leaves sentTokenToServer as it was.
            if (username.equalsIgnoreCase("0") || username.equalsIgnoreCase(null)) {

            } else {
                sendRegistrationToServer(username, token);
                SchoolStuff.log("token", "" + token);
            }

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Mark the token as not sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

    }

    private void sendRegistrationToServer(String username, String token) {
        try {

            // This uses the same base path and account resource as deregistration, followed by the
            // register path.
            String api_path = new DbHandler(getApplicationContext()).getTeacherApiPath()+getResources().getString(R.string.api_tch_account)+this.getResources().getString(R.string.gcm_register_token_url);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("UserName", username);
            jsonObject.put("GCM_Token", token);
            // AndroidUser is sent as the string 1, while the deregistration body has only UserName
            // and GCM_Token.
            jsonObject.put("AndroidUser", "1");

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(api_path);
            // send the request data as a JSON body
            httppost.setEntity(new StringEntity(jsonObject.toString()));
            httppost.addHeader("content-type", "application/json");

            httppost.setHeader("accept", "application/json");
            HttpResponse response = httpclient.execute(httppost);

            // The reply is handled as in deregistration: only the first line is read and its
            // quotes are cut, so a quoted "Success" becomes Success. On an exception the token is
            // marked as not sent.
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            // Read the first line returned by the server
            String jsonResponse = in.readLine();
            httpclient.getConnectionManager().shutdown();

            // strip the surrounding quotes
            String str_resp = jsonResponse.substring(1, jsonResponse.length() - 1);

            String success = "Success";

            if(str_resp.equalsIgnoreCase(success)){
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                // Topics are subscribed only after the server confirms, so a rejected registration
                // does not subscribe here.
                subscribeChannels();
            }else{
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            }

        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Declared to throw IOException, but its own catch takes every exception. Callers therefore
     * never see one, and a failed subscription still leaves sentTokenToServer true.
     */
    private void subscribeChannels() throws IOException {
        try {
            // subscribe to 'school_stuff' topic
            String school_stuff = this.getResources().getString(R.string.school_stuff_channel_name);

              FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + school_stuff);

            // subscribe to current school topic
            String school_channel =this.getSharedPreferences(this.getResources().getString(R.string.spref_name),
                    Context.MODE_PRIVATE).getString("channel_name", "");
            // The school channel comes from channel_name in preferences, the same key the
            // deregistration service uses when it unsubscribes, so the two services stay paired.
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + school_channel);

        }catch (Exception e){

        }
    }

}
