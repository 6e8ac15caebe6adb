/*
 * Shows the students a past remarks search returned, as rows of roll number and name in the list's
 * order. The adapter does no matching of its own.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.RemarkStudentData;

import java.util.ArrayList;

/**
 * Students found by the past remarks search: roll no and name.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<RowHolder> {

    private Context context;
    private ArrayList<RemarkStudentData> remarkStudentDatas;

    /** query is the text searched for; the rows are already filtered by it. */
    public SearchStudentAdapter(Context context, ArrayList<RemarkStudentData> remarkStudentDatas, String query) {
        this.context = context;
        this.remarkStudentDatas = remarkStudentDatas;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_three_columns, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Only the first two columns are written. The third is never set here, so it keeps the
        // layout's own content.
        holder.first_tv.setText(remarkStudentDatas.get(position).getRollNo());
        holder.second_tv.setText(remarkStudentDatas.get(position).getStudName());
    }

    @Override
    public int getItemCount() {
        return remarkStudentDatas.size();
    }
}
