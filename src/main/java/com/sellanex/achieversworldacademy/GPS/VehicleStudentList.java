/*
 * Lists the students on one vehicle route. onCreate sends the route id from the intent to the GPS
 * API's GetRouteStudents path; GetRouteStudents reads the reply in the background and, on the main
 * thread, turns each object of the JSON array into a BusStudentData and hands the list to
 * BusStudentAdapter. Any failure along the way ends in a no-internet message with an empty list.
 */
package com.sellanex.achieversworldacademy.GPS;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.GPS.adapter.BusStudentAdapter;
import com.sellanex.achieversworldacademy.GPS.data.BusStudentData;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.GPSDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The students on one route (a pick-up or drop run) of a vehicle.
 */
public class VehicleStudentList extends AppCompatActivity {

    /**
     * Set up in onCreate and given its adapter only after a successful parse.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_student_list);
        getSupportActionBar().setTitle("Students");
        recyclerView = (RecyclerView) findViewById(R.id.rcv_students);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A missing Vehicle_Mapping_RouteId extra becomes 0 and is still sent.
        new GetRouteStudents().execute(MapHelper.getGPSApiPath(this) + "/Route/GetRouteStudents?Vehicle_Mapping_RouteId="
                + getIntent().getIntExtra("Vehicle_Mapping_RouteId", 0));
    }

    class GetRouteStudents extends AsyncTask<String, String, String> {
        GPSDialog dialog = new GPSDialog(VehicleStudentList.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Empty on any failure, so the JSONArray parse below throws and the toast shows.
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Only printed; getCause can be null, in which case "null" is printed.
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Dismissed first, so the dialog closes whichever branch follows.
            dialog.dismiss();
            try {
                // The reply must be a top-level array; an object or an empty body throws
                // JSONException here.
                JSONArray jArray = new JSONArray(data);
                ArrayList<BusStudentData> students = new ArrayList<BusStudentData>();
                // Rows keep the server's order.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    BusStudentData student = new BusStudentData();
                    // getString throws when a key is missing, so one incomplete record discards
                    // the whole list rather than just its row.
                    student.setStudentName(jObj.getString("StudentName"));
                    student.setStandard(jObj.getString("StandardName"));
                    student.setDiv(jObj.getString("DivisionName"));
                    student.setMobile(jObj.getString("MobileNo"));
                    students.add(student);
                }
                // The adapter is set once, after every record parsed, so a partial list never
                // shows.
                recyclerView.setAdapter(new BusStudentAdapter(VehicleStudentList.this, students));
            } catch (Exception e) {
                Toast.makeText(VehicleStudentList.this, R.string.no_working_internet_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
