/*
 * Lists vehicles with driver, registration, mobile, speed and a moving, idling or parked status,
 * and keeps each bound row live by listening to that vehicle's Firebase node. Binding first paints
 * the status from the list data, then attaches a value listener. Each update repaints the row,
 * records the position as ongoing or parked in the shared count map, and totals that map through
 * updateCount for GPSPrincipal. Each holder remembers its reference and listener, so the next bind
 * or a recycle detaches the old listener first. Tapping a row opens VehicleDetails with the
 * vehicle's ids and position.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellanex.achieversworldacademy.GPS.FcmTracking;
import com.sellanex.achieversworldacademy.GPS.GPSPrincipal;
import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.GPS.VehicleDetails;
import com.sellanex.achieversworldacademy.GPS.data.VehicleCurrentData;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriversAdapter extends RecyclerView.Adapter<DriversAdapter.ViewHolder> {


    Context context;


    /**
     * Overwritten by each live update of any row, so it holds the position of whichever vehicle
     * reported last; AddressThread reads it.
     */
    LatLng currrentLatLng;
    Handler handler;
    /**
     * Written by AddressThread with the looked-up address.
     */
    String address;
    Typeface font;
    private DatabaseReference childRef;
    /**
     * Listener most recently added by onBindViewHolder or GpsTracking; the copy each row keeps in
     * its holder is the one that gets removed.
     */
    ValueEventListener valueEvenyListsener;

    public DriversAdapter(Context cntx, List<VehicleCurrentData> data) {
        context = cntx;
        // The font file is read once here and shared by all rows, rather than loaded on each bind.
        font = Typeface.createFromAsset(context.getAssets(), "PrintBold_TT.ttf");
        // The field initializer below runs before this constructor body, so its empty list is
        // always replaced by the caller's list, which is kept by reference.
        vehicleData = data;
    }


    List<VehicleCurrentData> vehicleData = new ArrayList<>();

    // Holds the views of a single driver/vehicle row
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView driver_profile_iv, status_iv;
        public TextView driver_name_tv, vehicle_tv, mobile_tv, status_tv, speed_tv, address_tv, time_tv, trip_status;
        /**
         * The reference and listener this row currently follows, saved after binding so the next
         * bind or onViewRecycled can detach them.
         */
        DatabaseReference childRef;
        ValueEventListener listener;


        public ViewHolder(View v) {
            super(v);

            driver_name_tv = (TextView) v.findViewById(R.id.driver_name_tv);
            vehicle_tv = (TextView) v.findViewById(R.id.vehicle_tv);
            mobile_tv = (TextView) v.findViewById(R.id.mobile_tv);
            status_tv = (TextView) v.findViewById(R.id.status_tv);
            speed_tv = (TextView) v.findViewById(R.id.speed_tv);
            address_tv = (TextView) v.findViewById(R.id.address_tv);
            time_tv = (TextView) v.findViewById(R.id.time_tv);
            trip_status = (TextView) v.findViewById(R.id.trip_status);
            driver_profile_iv = (ImageView) v.findViewById(R.id.driver_profile_iv);
            status_iv = (ImageView) v.findViewById(R.id.status_iv);


        }
    }

    /**
     * Counts entries with value 1 as moving and entries with value 0 as parked, then passes both
     * totals to GPSPrincipal. Keys are adapter positions, so each position counts once. For
     * example, {0:1, 1:0, 2:1} gives 2 moving and 1 parked. A vehicle without a live update yet
     * counts by its ignition status in the list data.
     */
    public void updateCount(HashMap<Integer, Integer> count) {

        // Moving counts every ongoing vehicle, idling ones included, since the listener stores 1
        // for both.
        int Moving = 0, Parked = 0;
        // Ignition 0 gives 0 and any other value gives 1. The added entries stay in the map, so
        // later calls treat them like live updates until a real update for that position
        // overwrites them.
        for (int i = 0; i < vehicleData.size(); i++)
            if (!count.containsKey(i))
                count.put(i, vehicleData.get(i).getIgnitionStatus() == 0 ? 0 : 1);
        // Only 0 and 1 are ever stored, so every entry lands in exactly one total.
        for (Map.Entry<Integer, Integer> entry : count.entrySet()) {

             if (entry.getValue() == 1) {
                 Moving++;
             }
             if (entry.getValue() == 0) {
                 Parked++;
             }


        }
        // A static call, made again on every live update of any row, so the totals refresh as each
        // vehicle changes.
        GPSPrincipal.updateCount(Moving,Parked);
    }

    /**
     * Copied from the tapped vehicle just before the intent is built; as adapter fields they keep
     * the last tapped vehicle's values.
     */
    private int GpsDeviceid = 0;
    String VehicleNumber = "";
    int VehicleMappingRouteId = 0;
    int Vehicle_RegistrationId = 0;
    double Lat, Lng;
    /**
     * One database instance shared by all rows; each bind builds a new reference from its root.
     */
    private FirebaseDatabase db = FirebaseDatabase.getInstance();
    /**
     * Maps an adapter position to 1 for ongoing (moving or idling) or 0 for parked. Live updates
     * write to it and updateCount reads it.
     */
    HashMap<Integer, Integer> count = new HashMap<>();
    HashMap<Integer, LatLng> addressMap = new HashMap<>();

    // Create new views (invoked by the layout manager)
    @Override
    public DriversAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context).inflate(R.layout.gps_bus_driver_layout, parent, false);

        return new ViewHolder(v);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element


        try {

            final VehicleCurrentData vehicle = vehicleData.get(position);
            // Used as text for the child key of the Firebase node followed below.
            String GpsDeviceId = Integer.toString(vehicle.getGpDeviceid());

            holder.vehicle_tv.setText(vehicle.getVehicle_RegistrationNo());
            holder.mobile_tv.setText(vehicle.getMobileNumber());
            // A negative speed shows as empty text, while zero shows as 0.
            if (vehicle.getSpeed() <0) {
                holder.speed_tv.setText("");
            }
            else {
                holder.speed_tv.setText("" + vehicle.getSpeed());
            }
            // The first status comes from the list data, by the same rules as the live listener below.
            if (vehicle.getIgnitionStatus() == 1 && vehicle.getSpeed() > 0) {
                holder.status_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gps_ic_on));
                holder.status_iv.setColorFilter(context.getResources().getColor(R.color.colorOn));
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.colorOn));
                holder.status_tv.setText("MOVING");
            } else if (vehicle.getIgnitionStatus() == 1 && vehicle.getSpeed() <= 0) {
                holder.status_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gps_ic_idle));
                holder.status_iv.setColorFilter(context.getResources().getColor(R.color.colorIdle));
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.colorNormalBlack));
                holder.status_tv.setText("IDLING");
            } else if (vehicle.getIgnitionStatus() == 0) {
                holder.status_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gps_ic_off));
                holder.status_iv.setColorFilter(context.getResources().getColor(R.color.colorOff));
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.colorOff));
                holder.status_tv.setText("PARKED");
            }
            // The newline puts the time on a second line under its label.
            holder.time_tv.setText("Last Updated \n " + vehicle.getTime());
            holder.driver_name_tv.setText(vehicle.getDriverFName() + " " + vehicle.getDriverLName());

            // The path is root, then "TJS", then the device id. This field holds the reference of
            // the most recently bound row, which GpsTracking uses; the row keeps its own, and a
            // recycled row stops following the vehicle it showed before.
            if (holder.listener != null)
                holder.childRef.removeEventListener(holder.listener);
            childRef = db.getReference().child("TJS").child(GpsDeviceId);

            // Live updates of this vehicle's status from Firebase
            valueEvenyListsener = childRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    // These key names must match the node's fields exactly, including the spelling
                    // "igintion". A bus that has not reported all of them yet is skipped.
                    try {
                    int ign = dataSnapshot.child("igintion").getValue(Integer.class);
                    int speed = dataSnapshot.child("speed").getValue(Integer.class);
                    double lat = dataSnapshot.child("VehicleLatitude").getValue(Double.class);
                    double lng = dataSnapshot.child("VehicleLongitude").getValue(Double.class);
                    String time = dataSnapshot.child("Time").getValue(String.class);
                    // Kept in the shared field rather than per row.
                    currrentLatLng = new LatLng(lat, lng);

                    Log.e("GPS", "" + ign + speed);
                    // Live values replace those shown at bind; unlike the bind step, the live
                    // speed is shown even when negative.
                    holder.speed_tv.setText("" + speed);
                    holder.time_tv.setText("Last Updated \n " + time);
                    // Moving and idling count as ongoing, parked as parked.
                    if (ign == 1 && speed > 0) {

                        // Keyed by the position passed to this bind, captured when the listener
                        // was created.
                        count.put(position, 1);

                        holder.status_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gps_ic_on));
                        holder.status_iv.setColorFilter(context.getResources().getColor(R.color.colorOn));
                        holder.status_tv.setTextColor(context.getResources().getColor(R.color.colorOn));
                        holder.status_tv.setText("MOVING");

                    } else if (ign == 1 && speed <= 0) {
                        count.put(position, 1);
                        holder.status_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gps_ic_idle));
                        holder.status_iv.setColorFilter(context.getResources().getColor(R.color.colorIdle));
                        holder.status_tv.setTextColor(context.getResources().getColor(R.color.colorNormalBlack));
                        holder.status_tv.setText("IDLING");

                    } else if (ign == 0) {

                        count.put(position, 0);
                        holder.status_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.gps_ic_off));
                        holder.status_iv.setColorFilter(context.getResources().getColor(R.color.colorOff));
                        holder.status_tv.setTextColor(context.getResources().getColor(R.color.colorOff));
                        holder.status_tv.setText("PARKED");

                    }
                    // Recounts all positions after a single change; for example, a moving bus at
                    // position 2 switching off changes entry 2 from 1 to 0, moving it from the
                    // Moving total to the Parked total.
                    updateCount(count);
                    } catch (Exception e) {
                    }
                }

                @Override


                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Saved only after the listener is added, so the holder always names the listener that
            // is actually attached.
            holder.childRef = childRef;
            holder.listener = valueEvenyListsener;

            // Every text view in the row gets the asset font on each bind.
            holder.speed_tv.setTypeface(font);
            holder.time_tv.setTypeface(font);
            holder.status_tv.setTypeface(font);
            holder.driver_name_tv.setTypeface(font);
            holder.vehicle_tv.setTypeface(font);
            holder.mobile_tv.setTypeface(font);
            holder.trip_status.setTypeface(font);
            holder.address_tv.setTypeface(font);
            // Each bind sets a new click listener, so a recycled row opens the vehicle now bound
            // to it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no network, only a toast appears and nothing opens.
                    if (MapHelper.isNetworkConneted(context)) {
                        GpsDeviceid = vehicle.getGpDeviceid();
                        VehicleNumber = vehicle.getVehicle_RegistrationNo();
                        VehicleMappingRouteId = vehicle.getVehicle_Mapping_RouteId();
                        Vehicle_RegistrationId = vehicle.getVehicle_RegistrationId();
                        Lat = vehicle.getLatitude();
                        Lng = vehicle.getLongitude();

                        // The extra keys must match what VehicleDetails reads; Lat and Lng come
                        // from the list data, not from the live update.
                        Intent intent = new Intent(context, VehicleDetails.class);
                        intent.putExtra("Vehicle_RegistrationId", Vehicle_RegistrationId);
                        intent.putExtra("GpsDeviceid", GpsDeviceid);
                        intent.putExtra("VehicleNumber", VehicleNumber);
                        intent.putExtra("VehicleMappingRouteId", VehicleMappingRouteId);
                        intent.putExtra("Lat", Lat);
                        intent.putExtra("Lng", Lng);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // A failure here also skips the steps after the failing line, so that row may get no
            // listener or click handler.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds another value listener to the reference of the most recently bound row. It logs the
     * child at "TJS" then "2" beneath it, read as an FcmTracking, or shows "No Location Update"
     * when that child is absent. It needs a prior bind, since childRef is null until one sets it.
     * This listener is not stored in any holder, so onViewRecycled does not remove it.
     */
    public void GpsTracking() {
        valueEvenyListsener = childRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // getValue maps the child's fields onto FcmTracking by name and returns null
                    // when the child holds no data.
                    FcmTracking d = dataSnapshot.child("TJS").child("2").getValue(FcmTracking.class);

                    if (d == null) {
                        Toast.makeText(context, "No Location Update", Toast.LENGTH_SHORT).show();
                    }

                    else {
                        Log.d("GPS", "id " + d.getGpsDeviceId());
                        Log.d("GPS", "speed " + d.getSpeed());
                        Log.d("GPS", "reg " + d.getVehicle_RegistrationNo());
                        Log.d("GPS", "ign " + d.getIgintion());
                        Log.d("GPS", "" + d.getLat());
                        Log.d("GPS", "" + d.getLongitude());
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return vehicleData.size();
    }

    @Override
    public void onViewRecycled(DriversAdapter.ViewHolder holder) {

        // The null check covers a row recycled before any bind has set its listener.
        if (holder.listener != null)
            holder.childRef.removeEventListener(holder.listener);
        // Cleared so that a later recycle or bind does not try to remove the same listener again.
        holder.listener = null;
        super.onViewRecycled(holder);
    }

    public void updateAddress() {


    }

    /**
     * Looks up the address for the shared currrentLatLng and posts it as the obj of a new Message
     * to handler. It runs off the main thread, so it sees whichever position the last live update
     * wrote.
     */
    class AddressThread implements Runnable {

        @Override
        public void run() {
            Message msg = new Message();
            address = MapHelper.getAddress(currrentLatLng, context);
            msg.obj = address;
            handler.sendMessage(msg);

        }


    }


}
