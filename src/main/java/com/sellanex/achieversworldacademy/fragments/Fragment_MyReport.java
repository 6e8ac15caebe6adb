/*
 * Lists the child's attendance summary with one row per month, as a Fragment_TilePage page. url()
 * asks for the whole report without a month, and show() turns each month object into a
 * ReportAttendanceBarData and a three-column row.
 */
package com.sellanex.achieversworldacademy.fragments;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.dlogic.ReportAttendanceBarData;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The child's attendance month by month: days marked and the present, absent, late and half-day
 * shares the dashboard's month card shows for one month.
 */
public class Fragment_MyReport extends Fragment_TilePage {

    @Override
    String url() {
        // No month parameter and no monthly() override, unlike the homework, remarks and daily
        // attendance pages.
        return SchoolHelper.parent_api_path + getString(R.string.api_ptaccount) + getString(R.string.account_get_my_report_url) + childQuery();
    }

    @Override
    boolean show(String reply) throws JSONException {
        JSONArray months = new JSONArray(reply);
        final ArrayList<ReportAttendanceBarData> report = new ArrayList<>();
        for (int i = 0; i < months.length(); i++) {
            JSONObject month = months.getJSONObject(i);
            ReportAttendanceBarData bar = new ReportAttendanceBarData();
            bar.setMonth_name(month.optString("MonthName"));
            bar.setTotal_days(month.optString("NoOfDays"));
            // Each share is kept as the text the reply holds; the row only adds a percent sign.
            bar.setPresent(month.optString("P_Percent"));
            bar.setAbsent(month.optString("A_Percent"));
            bar.setLate(month.optString("L_Percent"));
            bar.setHalfday(month.optString("HD_Percent"));
            report.add(bar);
        }
        list.setAdapter(new Rows(report.size(), R.layout.row_three_columns) {
            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                ReportAttendanceBarData bar = report.get(position);
                holder.first_tv.setText(bar.getMonth_name());
                // Shares of 90, 5, 3 and 2 read "Present 90%, Absent 5%, Late 3%, Half day 2%".
                holder.second_tv.setText("Present " + bar.getPresent() + "%, Absent " + bar.getAbsent() + "%, Late "
                        + bar.getLate() + "%, Half day " + bar.getHalfday() + "%");
                holder.third_tv.setText(bar.getTotal_days() + " days");
            }
        });
        // True only when at least one month came back.
        return report.size() > 0;
    }
}
