/*
 * Shows the trip history of one GPS device. onCreate takes the device id and vehicle number from
 * the intent, then GetPastTrips fetches the server's trip list in the background and, back on the
 * main thread, turns the text into PastTripsAdapter rows.
 */
package com.sellanex.achieversworldacademy.GPS;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.GPS.adapter.PastTripsAdapter;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.GPSDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A vehicle's past trips: day, start and end time, distance and speed of each.
 */
public class PastTrip extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Stays 0 when the caller passes no GpsDeviceid extra, and the request is still sent with that
     * value.
     */
    int GpsDeviceid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_trip);
        GpsDeviceid = getIntent().getIntExtra("GpsDeviceid", 0);
        getSupportActionBar().setTitle(getIntent().getStringExtra("VehicleNumber"));
        recyclerView = (RecyclerView) findViewById(R.id.rcv_past_trips);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new GetPastTrips().execute(MapHelper.getGPSApiPath(this) + "/Vehicle/GetPastTrips?GpsDeviceId=" + GpsDeviceid);
    }

    class GetPastTrips extends AsyncTask<String, String, String> {
        GPSDialog dialog = new GPSDialog(PastTrip.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Starts empty and stays empty on any failure, so onPostExecute always receives a
            // string, never null.
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // readLine drops line breaks and the lines are joined with no separator; line
                // breaks in JSON are only whitespace, so the parse is unaffected.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                // The error is only printed, and getCause may itself be null; the failure surfaces
                // later as an empty body.
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Dismissed before parsing so the dialog closes on both success and failure.
            dialog.dismiss();
            try {
                // VehicleDetails holds the past-trip parser.
                recyclerView.setAdapter(new PastTripsAdapter(PastTrip.this, new VehicleDetails().setPastTripdata(data)));
            } catch (Exception e) {
                // Any exception from the parser or adapter leaves the list empty and shows the
                // no-internet message.
                Toast.makeText(PastTrip.this, R.string.no_working_internet_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
