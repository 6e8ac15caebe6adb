/*
 * Lets a parent type an address with latitude and longitude and saves it as the selected child's
 * home point. The save button builds a JSON body on the main thread, then SetHomeLocation POSTs it
 * in the background to the GPS API's SetHomeLocation path and reads a one-line reply. Only a reply
 * of Success closes the screen; every other outcome leaves the form filled for another try.
 */
package com.sellanex.achieversworldacademy.GPS;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.GPSDialog;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Sets the selected child's home (pick-up) location, which the bus map shows as "Home".
 */
public class GpsParentAddress extends AppCompatActivity {

    EditText et_address, et_latitude, et_longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_parent_address);
        getSupportActionBar().setTitle(R.string.gps_home_location);
        et_address = (EditText) findViewById(R.id.et_address);
        et_latitude = (EditText) findViewById(R.id.et_latitude);
        et_longitude = (EditText) findViewById(R.id.et_longitude);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject home = new JSONObject();
                    // rollId comes from the static ParentDetails list at the selected index, so
                    // that list must already be filled, as LoginScreen.restore does; an empty list
                    // throws and ends in the catch below.
                    home.put("rollId", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    // parseDouble throws on empty or non-numeric text such as "19,07"; "NaN"
                    // parses but JSONObject.put rejects it, so every bad coordinate ends in the
                    // catch and nothing is sent.
                    home.put("Latitude", Double.parseDouble(et_latitude.getText().toString()));
                    home.put("Longitude", Double.parseDouble(et_longitude.getText().toString()));
                    home.put("Address", et_address.getText().toString().trim());
                    // URL first, body second: doInBackground reads them as params[0] and
                    // params[1].
                    new SetHomeLocation().execute(MapHelper.getGPSApiPath(GpsParentAddress.this) + "/Parent/SetHomeLocation", home.toString());
                } catch (Exception e) {
                    Toast.makeText(GpsParentAddress.this, R.string.gps_enter_location, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * POSTs the location and hands back the quote-stripped first reply line, or "Failed".
     */
    class SetHomeLocation extends AsyncTask<String, String, String> {
        GPSDialog dialog = new GPSDialog(GpsParentAddress.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String msg;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(params[0]);
                httppost.setEntity(new StringEntity(params[1]));
                httppost.addHeader("content-type", "application/json");
                httppost.setHeader("accept", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Only the first line is read; an empty reply gives null, and the substring below
                // then throws, which becomes "Failed".
                msg = in.readLine();
                // For the reply "Success" in quotes, indexes 1 to length - 1 leave Success; a
                // one-character line makes the end index smaller than the start and throws.
                msg = msg.substring(1, msg.length() - 1);  // strip the surrounding quotes
            } catch (Exception e) {
                msg = "Failed";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // "Failed" from any exception and any other server text both take the no-internet
            // branch.
            if (s.equals("Success")) {
                Toast.makeText(GpsParentAddress.this, R.string.gps_home_saved, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(GpsParentAddress.this, R.string.no_working_internet_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
