/*
 * Binds a list of VehicleEventsData to the platform's one-line list row, putting each item's event
 * text in the row's text1 view.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.GPS.data.VehicleEventsData;

import java.util.ArrayList;

/**
 * Shows one row per event of a vehicle's ongoing trip.
 */
public class VehicleEventsAdapter extends RecyclerView.Adapter<VehicleEventsAdapter.ViewHolder> {
    /**
     * The caller's list is kept, not copied, so row count and contents follow that list as
     * RecyclerView reads it.
     */
    ArrayList<VehicleEventsData> vehicleEventsDatas;
    Context context;

    public VehicleEventsAdapter(Context cntx, ArrayList<VehicleEventsData> data) {
        vehicleEventsDatas = data;
        context = cntx;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_event;

        public ViewHolder(View v) {
            super(v);
            // simple_list_item_1 holds a single TextView with this id.
            tv_event = (TextView) v.findViewById(android.R.id.text1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row proper layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.tv_event.setText(vehicleEventsDatas.get(i).getEvent());
    }

    @Override
    public int getItemCount() {
        return vehicleEventsDatas.size();
    }
}
