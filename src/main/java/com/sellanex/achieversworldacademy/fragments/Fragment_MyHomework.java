/*
 * Lists the homework set for the child's class in the picked month as one of the Fragment_TilePage
 * pages: url() builds the request and show() parses the JSON reply into a Rows adapter. monthly()
 * answers true, and the request carries the month.
 */
package com.sellanex.achieversworldacademy.fragments;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.dlogic.HomeworkDataSqlite;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The homework given to the child's class in the month picked: subject, date and the work.
 */
public class Fragment_MyHomework extends Fragment_TilePage {

    @Override
    boolean monthly() {
        return true;
    }

    @Override
    String url() {
        // The month is appended with "&" after whatever childQuery() returns.
        return SchoolHelper.parent_api_path + getString(R.string.api_ptaccount) + getString(R.string.account_get_my_homework_url) + childQuery() + "&month=" + month;
    }

    @Override
    boolean show(String reply) throws JSONException {
        JSONArray rows = new JSONArray(reply);
        final ArrayList<HomeworkDataSqlite> homework = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            HomeworkDataSqlite homeworkData = new HomeworkDataSqlite();
            // Missing keys read as empty strings through optString, so an incomplete row still
            // lists.
            homeworkData.setHomework_date(row.optString("Date"));
            homeworkData.setWeekday_name(row.optString("Days"));
            homeworkData.setSubject_name(row.optString("SubjectName"));
            homeworkData.setHomework_title(row.optString("Homework"));
            homework.add(homeworkData);
        }
        // Each row binds subject, then date and weekday joined by a comma and space, then the
        // work.
        list.setAdapter(new Rows(homework.size(), R.layout.row_four_lines) {
            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                HomeworkDataSqlite homeworkData = homework.get(position);
                holder.first_tv.setText(homeworkData.getSubject_name());
                holder.second_tv.setText(homeworkData.getHomework_date() + ", " + homeworkData.getWeekday_name());
                holder.third_tv.setText(homeworkData.getHomework_title());
            }
        });
        // True only when at least one homework row was parsed.
        return homework.size() > 0;
    }
}
