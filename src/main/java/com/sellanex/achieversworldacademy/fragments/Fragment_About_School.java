/*
 * Loads the school's details from the parent or teacher account API and shows them as one
 * four-line row. Fragment_TilePage fetches the address given by url() and passes the reply to
 * show().
 */
package com.sellanex.achieversworldacademy.fragments;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's name, address, contacts and description, for parents and teachers.
 */
public class Fragment_About_School extends Fragment_TilePage {

    /**
     * The parent path and the teacher path differ only in their API base and account segment; both
     * end with the same school-info address.
     */
    @Override
    String url() {
        if (parent())
            return SchoolHelper.parent_api_path + getString(R.string.api_ptaccount) + getString(R.string.account_get_school_info_url);
        return SchoolHelper.teacher_api_path + getString(R.string.api_tch_account) + getString(R.string.account_get_school_info_url);
    }

    @Override
    boolean show(String reply) throws JSONException {
        // A reply that is not a JSON object throws JSONException here, before any adapter is set.
        final JSONObject school = new JSONObject(reply);
        // One row only: the whole reply is a single school object.
        list.setAdapter(new Rows(1, R.layout.row_four_lines) {
            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                // Uses SchoolHelper.school_name when the reply has no SchoolName key, so the title
                // is never left blank for lack of that field.
                holder.first_tv.setText(school.optString("SchoolName", SchoolHelper.school_name));
                holder.second_tv.setText(school.optString("Address"));
                // Puts the phone number and email on two lines of one text view; a missing key
                // contributes an empty line.
                holder.third_tv.setText(school.optString("ContactNo") + "\n" + school.optString("EmailId"));
                holder.fourth_tv.setText(school.optString("About"));
            }
        });
        // Returns true even when every field is empty, whereas Fragment_Gallery returns true only
        // when at least one album was read.
        return true;
    }
}
