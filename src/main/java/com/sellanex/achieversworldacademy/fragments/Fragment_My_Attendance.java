/*
 * Lists each day's attendance status for the child in the picked month, as a Fragment_TilePage
 * page: url() adds the month and show() binds date and status into a Rows adapter. monthly()
 * answers true.
 */
package com.sellanex.achieversworldacademy.fragments;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.dlogic.AttendanceData;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The child's attendance day by day in the month picked: each school day's status.
 */
public class Fragment_My_Attendance extends Fragment_TilePage {

    @Override
    boolean monthly() {
        return true;
    }

    @Override
    String url() {
        // The month is appended with "&" after whatever childQuery() returns.
        return SchoolHelper.parent_api_path + getString(R.string.api_ptaccount) + getString(R.string.account_get_my_attendance_url) + childQuery() + "&month=" + month;
    }

    @Override
    boolean show(String reply) throws JSONException {
        JSONArray days = new JSONArray(reply);
        final ArrayList<AttendanceData> attendance = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            AttendanceData attendanceData = new AttendanceData();
            attendanceData.setDate(day.optString("Date"));
            attendanceData.setStatus(day.optString("Status"));
            attendance.add(attendanceData);
        }
        // The middle column is left unset; only the date and status are filled.
        list.setAdapter(new Rows(attendance.size(), R.layout.row_three_columns) {
            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                holder.first_tv.setText(attendance.get(position).getDate());
                holder.third_tv.setText(attendance.get(position).getStatus());
            }
        });
        // True only when at least one day was parsed.
        return attendance.size() > 0;
    }
}
