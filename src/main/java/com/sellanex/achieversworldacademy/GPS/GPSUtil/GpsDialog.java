/*
 * Fetches bus-tracking vehicle data from the GPS web API and opens the matching map screen. The
 * constructor builds two dialogs over the supplied context. One is a progress dialog shown while a
 * request runs. The other is a no-data dialog that its OK view closes. getData queries the
 * selected child's vehicle through GetDataParent, which opens GPSParent, and getDataPrincipal
 * queries the dashboard vehicle list through GetDataPrincipal, which opens GPSPrincipal. Each task
 * reads the whole response body on a worker thread, then on the UI thread dismisses the progress
 * dialog and either starts the screen with the body as the "Data" extra or shows a toast.
 */
package com.sellanex.achieversworldacademy.GPS.GPSUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.GPSParent;
import com.sellanex.achieversworldacademy.GPS.GPSPrincipal;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.GPSDialog;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsDialog extends Activity {
    /**
     * Roll id of the selected child, refreshed on each getData call and sent as the rollId query
     * parameter.
     */
    String rollId="";
    Context context;
    LinearLayout ll_ok;
    /**
     * Shown by GetDataParent when the server reports "Time Over" for the pick or drop assignment;
     * the constructor wires its ll_ok view to dismiss it.
     */
    Dialog noDataDialog;
    /**
     * Progress dialog shared by both tasks: shown before a request and dismissed first thing in
     * each onPostExecute, whatever the outcome.
     */
    GPSDialog dialog;
    /**
     * All UI goes through the passed context rather than this activity, so the dialogs, toasts and
     * startActivity calls all use the caller's window; the context must be one that can host
     * dialogs.
     */
    public GpsDialog(Context context) {
        this.context=context;
        noDataDialog=new Dialog(this.context);
        dialog=new GPSDialog(context);
        noDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noDataDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noDataDialog.setContentView(R.layout.dialog_no_data);
        ll_ok=(LinearLayout)noDataDialog.findViewById(R.id.ll_ok);
        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noDataDialog.dismiss();
            }
        });
    }

    /**
     * Without a network only a toast is shown and no request starts; any exception, such as a
     * selected-child index outside the child list, is printed and swallowed.
     */
    public void getData()
    {
        try {
            if (MapHelper.isNetworkConneted(context)) {
                dialog.show();
                rollId = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                // With rollId "57" the request goes to the gps_api string resource followed by
                // /Parent/GetVehicle?rollId=57, with the id appended as it is.
                new GpsDialog.GetDataParent().execute(MapHelper.getGPSApiPath(context) + "/Parent/GetVehicle?rollId=" + rollId);

            }
            else
            {
                Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same network check as getData, but the request needs no selected child and targets
     * /Dashboard/GetVehicle.
     */
    public void getDataPrincipal()
    {
        try {
            if (MapHelper.isNetworkConneted(context)) {
                dialog.show();
                new GetDataPrincipal().execute(MapHelper.getGPSApiPath(context) + "/Dashboard/GetVehicle");
            }
            else
            {
                Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex)
        {
            Log.d(TAG, ""+ex);
        }
    }

    public static final String TAG="GPS";
    /**
     * Loads the principal's vehicle list and opens GPSPrincipal with the raw body.
     */
    class GetDataPrincipal extends AsyncTask<String, String, String>
    {
        /**
         * Stays 0 when the request fails before a response arrives, so onPostExecute then takes
         * the no-service branch.
         */
        int statucCode =0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        /**
         * Returns the body with its line breaks dropped, since readLine strips them; the return
         * inside finally swallows any exception and returns whatever was read so far, often the
         * empty string.
         */
        @Override
        protected String doInBackground(String... strings) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                getRequest.setURI(new URI(strings[0]));
                HttpResponse response;
                response = httpClient.execute(getRequest);
                statucCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, statucCode+"");
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String line = "";
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                bf.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                Log.d(TAG,"data"+ sb.toString());
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // An error status or an empty body (a failed request reads as empty) is treated as
            // having no bus service.
            if(statucCode == 200 && s.length()>0)
            {
                try
                {
                    Intent intent =new Intent(GpsDialog.this.context, GPSPrincipal.class);
                    intent.putExtra("Data", s);
                    GpsDialog.this.context.startActivity(intent);
                }
                catch (Exception ex)
                {
                    Toast.makeText(GpsDialog.this.context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(GpsDialog.this.context, "You have not availed the school bus service.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the selected child's vehicle assignment and either opens GPSParent or explains why
     * not.
     */
    class GetDataParent extends AsyncTask<String, String, String>
    {
        int statucCode =0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet();
                getRequest.setURI(new URI(strings[0]));
                Log.d(TAG, ""+strings[0]);
                HttpResponse response;

                // Both the connect and the read timeouts are 2000 ms, unlike the principal
                // request, which keeps the client defaults.
                HttpParams httpParams = httpClient.getParams();
                int connection_timeout = 2000;
                int socket_timeout = 2000;
                HttpConnectionParams.setConnectionTimeout(httpParams, connection_timeout);
                HttpConnectionParams.setSoTimeout(httpParams, socket_timeout);
                response = httpClient.execute(getRequest);
                statucCode = response.getStatusLine().getStatusCode();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));
                String line = "";
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                bf.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            finally {
                Log.d(TAG,"data"+ sb.toString());
                return sb.toString();
            }
        }

        /**
         * Unlike the principal task, the status code is not checked, so the body alone decides the
         * outcome.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try
            {
                // An empty or non-JSON body, or a missing key among the three read here, throws
                // JSONException and ends in the no-service toast.
                JSONObject jObj=new JSONObject(s);
                String GpsDeviceId=jObj.getString("GpsDeviceId");
                String pickOrDrop=jObj.getString("PickDropAssign");
                // A mapping id of 0 or less means no bus is assigned to the child.
                if(jObj.getInt("Student_Mapping_StdDivRollNoId")>0)
                {
                    // A "Time Over" assignment shows the no-data dialog instead of the map; any
                    // other value opens GPSParent with the device id and the full body.
                    if(pickOrDrop.equals("Time Over")) {
                        noDataDialog.show();
                    }
                        else
                    {
                        Intent intent=new Intent(GpsDialog.this.context, GPSParent.class);
                        intent.putExtra("GpsDeviceId", GpsDeviceId);
                        intent.putExtra("Data", s);
                        GpsDialog.this.context.startActivity(intent);
                    }
                }
                else
                {
                    Toast.makeText(GpsDialog.this.context, "You have not availed the school bus service.", Toast.LENGTH_SHORT).show();

                }
            }
            catch (JSONException ex)
            {
                Toast.makeText(GpsDialog.this.context, "You have not availed the school bus service.", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
