package com.sellanex.achieversworldacademy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;

/**
 * A row of the row_three_columns or row_four_lines layout; a view the layout lacks is null.
 */
public class RowHolder extends RecyclerView.ViewHolder {

    public TextView first_tv, second_tv, third_tv, fourth_tv;

    public RowHolder(View itemView) {
        super(itemView);
        first_tv = (TextView) itemView.findViewById(R.id.first_tv);
        second_tv = (TextView) itemView.findViewById(R.id.second_tv);
        third_tv = (TextView) itemView.findViewById(R.id.third_tv);
        fourth_tv = (TextView) itemView.findViewById(R.id.fourth_tv);
    }
}
