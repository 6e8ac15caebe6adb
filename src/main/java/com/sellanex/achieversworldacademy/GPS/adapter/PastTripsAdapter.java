/*
 * Shows past trips as RecyclerView rows, each with day, date, month, estimated, start, end and
 * average times, speed and distance. The list passed to the constructor is kept by reference.
 * onBindViewHolder builds each row's text by putting a label and a newline before each value.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.data.PastTripData;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;

public class PastTripsAdapter extends RecyclerView.Adapter<PastTripsAdapter.ViewHolder> {
    /**
     * Read on every bind and count, so a null list makes getItemCount throw.
     */
    ArrayList<PastTripData> pastTripDatas ;
    Context context;
    public PastTripsAdapter(Context cntx, ArrayList<PastTripData> data) {
        pastTripDatas = data;
        context = cntx;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dayName, tv_date, tv_monthName, tv_estimTime, tv_startTime, tv_endTime, tv_time, tv_speed, tv_distance;


        public ViewHolder (View v) {
            super(v);
            tv_dayName = (TextView)v.findViewById(R.id.tv_dayName);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_monthName = (TextView)v.findViewById(R.id.tv_monthName);
            tv_estimTime = (TextView)v.findViewById(R.id.tv_estimTime);
            tv_startTime = (TextView)v.findViewById(R.id.tv_startTime);
            tv_endTime = (TextView)v.findViewById(R.id.tv_endTime);
            tv_time = (TextView)v.findViewById(R.id.tv_time);
            tv_speed = (TextView)v.findViewById(R.id.tv_speed);
            tv_distance = (TextView)v.findViewById(R.id.tv_distance);

        }
    }

    @Override
    public PastTripsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gps_past_trip_item, parent, false);

        return new PastTripsAdapter.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return pastTripDatas.size();
    }


    @Override
    public void onBindViewHolder(PastTripsAdapter.ViewHolder holder, int i) {

        try {
            PastTripData data = pastTripDatas.get(i);

            holder.tv_dayName.setText(data.getDayName());
            holder.tv_date.setText(data.getDate());
            holder.tv_monthName.setText(data.getMonthName());
            // The newlines put each label above its value; the estimate label itself spans two
            // lines.
            holder.tv_estimTime.setText("Estimate\n Time\n" + data.getET_Time());
            holder.tv_startTime.setText("Start Time\n" + data.getStartTime());
            holder.tv_endTime.setText("End Time\n" + data.getEndTime());
            holder.tv_distance.setText("Distance\n" + data.getDistanceDisplay());
            // No space goes before the unit: speed 40 gives "Speed", a newline, then "40Km/hr".
            holder.tv_speed.setText("Speed\n" + data.getSpeed() + "Km/hr");
            holder.tv_time.setText("Avg Time\n" + data.getAvgTime());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
        catch (Exception e) {
            // A failing getter or a bad position shows its message as a toast; fields set before
            // the failure keep their new text, and those after keep the old.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
