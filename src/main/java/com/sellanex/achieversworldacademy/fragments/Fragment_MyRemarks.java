/*
 * Lists the remarks about the child in the picked month as a Fragment_TilePage page: url() adds
 * the month to the child's query, and show() decodes each remark and binds sender, date and text
 * into a Rows adapter. monthly() answers true.
 */
package com.sellanex.achieversworldacademy.fragments;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.dlogic.PastRemarkData;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remarks teachers and the principal made about the child in the month picked: sender, date
 * and the remark.
 */
public class Fragment_MyRemarks extends Fragment_TilePage {

    @Override
    boolean monthly() {
        return true;
    }

    @Override
    String url() {
        // The month is appended with "&" after whatever childQuery() returns.
        return SchoolHelper.parent_api_path + getString(R.string.api_ptaccount) + getString(R.string.account_get_my_remarks_url) + childQuery() + "&month=" + month;
    }

    @Override
    boolean show(String reply) throws JSONException {
        JSONArray rows = new JSONArray(reply);
        final ArrayList<PastRemarkData> remarks = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            PastRemarkData remark = new PastRemarkData();
            remark.setRemark_date(row.optString("RemarkDate"));
            // The remark arrives URL-encoded, as in activity.PastRemarks.
            remark.setRemark(URLDecoder.decode(row.optString("Remark")));
            // Role and sender are read as plain text, without the decoding the remark gets.
            remark.setRoleName(row.optString("RoleName"));
            remark.setSenderName(row.optString("SenderName"));
            remarks.add(remark);
        }
        list.setAdapter(new Rows(remarks.size(), R.layout.row_four_lines) {
            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                PastRemarkData remark = remarks.get(position);
                // Sender A with role Principal shows as "A (Principal)".
                holder.first_tv.setText(remark.getSenderName() + " (" + remark.getRoleName() + ")");
                holder.second_tv.setText(remark.getRemark_date());
                holder.third_tv.setText(remark.getRemark());
            }
        });
        // True only when at least one remark was parsed.
        return remarks.size() > 0;
    }
}
