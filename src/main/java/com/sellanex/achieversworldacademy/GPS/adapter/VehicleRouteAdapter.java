/*
 * Shows each VehicleRouteData as a row with its service type, start and end addresses and start
 * time, and opens VehicleStudentList for the tapped route. RecyclerView calls getItemCount for the
 * row count and onCreateViewHolder to inflate a row and cache its TextViews in a ViewHolder. It
 * then calls onBindViewHolder to fill a reused holder from the list at a given position. The list
 * and the Context given to the constructor are shared by binding and by the click handler, and the
 * Context is used both for toasts and to start the next activity.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.VehicleStudentList;
import com.sellanex.achieversworldacademy.GPS.data.VehicleData;
import com.sellanex.achieversworldacademy.GPS.data.VehicleRouteData;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;

public class VehicleRouteAdapter extends RecyclerView.Adapter<VehicleRouteAdapter.ViewHolder>
{
    /**
     * This is the caller's list itself, not a copy, so getItemCount and each bind read it directly
     * and any edits to it show once the adapter is notified.
     */
    ArrayList<VehicleRouteData> VehicleRouteDatas;
    Context context;
    public VehicleRouteAdapter(Context context,ArrayList<VehicleRouteData> vehicleRouteDatas)
    {
        this.VehicleRouteDatas = vehicleRouteDatas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gps_vehicle_route,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Runs once per inflated holder, not once per bind.
        Log.d("GPS","Size"+VehicleRouteDatas.size());
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return VehicleRouteDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position)
    {
        // Any exception while binding, such as from a missing list element, is shown as a short
        // toast with its message instead of propagating, and the row may be left partly filled.
        try {
            VehicleRouteData data = VehicleRouteDatas.get(position);

            // Service type 1 is shown as a green "PickUp" and 2 as a red "Drop". Any other id
            // shows no label.
            if(data.getVehicleService_TypeId()== VehicleData.TRIP_TYPE_PICKUP)
            {
                holder.tv_serviceType.setTextColor(Color.parseColor("#33691E"));
                holder.tv_serviceType.setText("PickUp");
            }
            else if(data.getVehicleService_TypeId() == VehicleData.TRIP_TYPE_DROP)
            {
                holder.tv_serviceType.setTextColor(Color.parseColor("#DD2C00"));
                holder.tv_serviceType.setText("Drop");
            }
            else
            {
                // Holders are reused, so the text must be cleared or a row would keep the label of
                // the route it showed before; the old colour stays but colours no text.
                holder.tv_serviceType.setText("");
            }

            holder.tv_startAdd.setText(data.getRouteStartAddress());
            holder.tv_endAdd.setText(data.getRouteEndAddress());
            // The time field named for drop shows the route's start time for both trip types.
            holder.tv_dropTime.setText(data.getStartTime());

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Re-reads the list at the position captured when the row was bound, so the
                    // route sent is whatever element sits there at tap time.
                    VehicleRouteData data = VehicleRouteDatas.get(position);
                    int Vehicle_Mapping_RouteId = data.getVehicle_Mapping_RouteId();

                    Intent i = new Intent(context, VehicleStudentList.class);
                    // The receiving activity must read this as an int extra under the same key.
                    i.putExtra("Vehicle_Mapping_RouteId",Vehicle_Mapping_RouteId);
                    context.startActivity(i);
                }
            });
        }catch (Exception e)
        {
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_serviceType,tv_dropTime,tv_startAdd,tv_endAdd;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // Each lookup runs once per inflated row, so binding only has to set text.
            tv_serviceType  = (TextView)itemView.findViewById(R.id.tv_serviceType);
            tv_dropTime     = (TextView)itemView.findViewById(R.id.tv_dropTime);
            tv_startAdd     = (TextView)itemView.findViewById(R.id.tv_startAdd);
            tv_endAdd       = (TextView)itemView.findViewById(R.id.tv_endAdd);
        }
    }
}
