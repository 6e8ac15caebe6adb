/*
 * Shows the same fee figures as its parent class, but one list row per standard and division
 * instead of three totals. It starts the inherited task with the per-standard summary path. Its
 * showSummary runs each array element through the inherited figures() and binds the rows with a
 * SimpleAdapter.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sellanex.achieversworldacademy.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;

/**
 * The overall figures per standard and division, one row each.
 */
public class Fragment_Principal_Fees_SecStd extends Fragment_Principal_Fees_Overall {

    /**
     * This field is set in this class's onCreateView; the parent's paid, unpaid and fine views
     * stay unset and are never touched here, because showSummary is overridden.
     */
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_principal_fees_secstd, container, false);
        list = (ListView) v.findViewById(R.id.fees_standards);
        // The month lookup is the same as the parent's; only the summary path differs.
        new getFeeSummary(getString(R.string.fee_get_standard_summary_url)).execute();
        return v;
    }

    @Override
    void showSummary(Context context, String reply) throws JSONException {
        // The reply is an array with one summary object per standard and division; an element
        // missing Paid, UnPaid or Fine fails the whole list.
        JSONArray standards = new JSONArray(reply);
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < standards.length(); i++)
            rows.add(figures(context, standards.getJSONObject(i)));
        // SimpleAdapter pairs KEYS and the id array by index, so both must stay in the same order
        // and the same length.
        list.setAdapter(new SimpleAdapter(context, rows, R.layout.custom_row_fees_standard, KEYS,
                new int[]{R.id.std_div, R.id.fees_paid, R.id.fees_unpaid, R.id.fees_fine}));
    }
}
