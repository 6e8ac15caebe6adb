/*
 * Parses one vehicle's JSON text into a single VehicleDetailData in the constructor and shows it
 * as one RecyclerView row of labelled details. Uid, NoOfTrips and Odometer are read from the top
 * level, and VehicalType, Vehicle_RegistrationNo and Capacity from the nested vehicleData object.
 * If parsing fails the list stays empty, so no row appears, and the error shows as a toast.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.data.VehicleDetailData;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class VehicleDetailsAdapter extends RecyclerView.Adapter<VehicleDetailsAdapter.ViewHolder> {

    Context context;
    String json;
    ArrayList<VehicleDetailData> vehicleDatas = new ArrayList<>();

    public VehicleDetailsAdapter(Context cntx, String data) {
        context = cntx;
        json = data;

        try {
            // Null data throws here and is caught below like a parse error.
            JSONObject obj = new JSONObject(data.toString());
            // The entry is added only after every field reads without error, so a missing or
            // mistyped key leaves the list empty rather than holding a half-filled entry.
            VehicleDetailData d = new VehicleDetailData();
            d.setUid(obj.getString("Uid"));
            JSONObject vdata = obj.getJSONObject("vehicleData");
            d.setVehicalType(vdata.getString("VehicalType"));
            d.setVehicle_RegistrationNo(vdata.getString("Vehicle_RegistrationNo"));
            d.setCapacity(vdata.getInt("Capacity"));
            d.setNoOfTrips(obj.getInt("NoOfTrips"));
            d.setOdometer(obj.getDouble("Odometer"));
            Log.e("rrrr", "" + obj.getInt("Odometer"));
            vehicleDatas.add(d);
        }catch (Exception e) {
            Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_VehicleType, tv_Capacity, tv_NoOftrip, tv_Odometer, tv_vehicleMaker, tv_gpsDeviceId, tv_sim;


        public ViewHolder (View v) {
            super(v);
            tv_VehicleType = (TextView)v.findViewById(R.id.tv_VehicleType);
            tv_Capacity = (TextView) v.findViewById(R.id.tv_Capacity);
            tv_NoOftrip = (TextView) v.findViewById(R.id.tv_NoOftrip);
            tv_Odometer = (TextView)v.findViewById(R.id.tv_Odometer);
            tv_vehicleMaker = (TextView)v.findViewById(R.id.tv_vehicleMaker);
            tv_gpsDeviceId = (TextView)v.findViewById(R.id.tv_gpsDeviceId);
            tv_sim = (TextView)v.findViewById(R.id.tv_sim);

        }
    }

    @Override
    public VehicleDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gps_vehicle_details_item, parent, false);

        return new VehicleDetailsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VehicleDetailsAdapter.ViewHolder holder, int i) {
        try {
            VehicleDetailData data = vehicleDatas.get(i);

            // A newline puts each label above its value; for example, Capacity 40 gives "Seating
            // Capacity " with 40 on the next line.
            holder.tv_VehicleType.setText("VehicleType \n" + data.getVehicalType());
            holder.tv_Capacity.setText("Seating Capacity \n"+ data.getCapacity());
            holder.tv_NoOftrip.setText("No of Trips \n" + data.getNoOfTrips());
            holder.tv_Odometer.setText("Odometer Reading\n" + data.getOdometer()+" km");
            // The device id row shows the Uid value from the JSON.
            holder.tv_gpsDeviceId.setText("GPS Device ID \n" + data.getUid());
            // The maker is not among the parsed fields, so a fixed dash is shown.
            holder.tv_vehicleMaker.setText("Vehicle Maker\n -");


        }
        catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        // Either 1 or 0, depending on whether the constructor's parse succeeded.
        return vehicleDatas.size();
    }


}
