/*
 * Shows the students on a bus as RecyclerView rows, each with name, standard with division, and
 * mobile number. onCreateViewHolder inflates a row from gps_bus_student_item, and onBindViewHolder
 * fills it from the list given to the constructor. That list is kept by reference and read on
 * every bind and count.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.GPS.data.BusStudentData;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;

public class BusStudentAdapter extends RecyclerView.Adapter<BusStudentAdapter.ViewHolder> {
    /**
     * Not copied, so changes made by the caller show once the adapter is notified; a null list
     * makes getItemCount throw.
     */
    ArrayList<BusStudentData> busStudentDatas;
    Context context;

    public BusStudentAdapter(Context cntx, ArrayList<BusStudentData> data) {
        busStudentDatas = data;
        context = cntx;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_studentName, tv_stdDiv, tv_mobileNumber;


        /**
         * Looks up the three text views once per row, so binding does not search the layout again.
         */
        public ViewHolder (View v) {
            super(v);
            tv_studentName = (TextView)v.findViewById(R.id.tv_studentName);
            tv_stdDiv = (TextView) v.findViewById(R.id.tv_stdDiv);
            tv_mobileNumber = (TextView)v.findViewById(R.id.tv_mobileNumber);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        try {
            BusStudentData data = busStudentDatas.get(i);

            holder.tv_studentName.setText(data.getStudentName());
            // For example, standard 5 and division A give "Standard: 5 A".
            holder.tv_stdDiv.setText("Standard: "+ data.getStandard() + " "+ data.getDiv());
            holder.tv_mobileNumber.setText("Mobile: " + data.getMobile());
        }
        catch (Exception e) {
            // Any failure while binding, such as a bad position, shows its message as a short
            // toast, and the row keeps the text it held before the failing line.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return busStudentDatas.size();
    }

    @Override
    public BusStudentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gps_bus_student_item, parent, false);

        return new BusStudentAdapter.ViewHolder(v);
    }
}
