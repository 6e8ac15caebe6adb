/*
 * Shows a class's nutrition scores in three-column rows and supports search by rebuilding the
 * shown list from a private copy of all students. filter clears and refills the caller's shown
 * list in place, then notifies the RecyclerView. Each row's tap sends the student's nutrition
 * fields as extras to Student_NutritionScore.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.activity.Student_NutritionScore;
import com.sellanex.achieversworldacademy.dlogic.NutritionScoreList;

import java.util.ArrayList;

/**
 * The class's nutrition scores, one row per student (roll no, name, score); a row opens the
 * student's nutrition detail.
 */
public class NutritionListAdapter extends RecyclerView.Adapter<RowHolder> {

    private Context context;
    /**
     * This is the caller's own list. filter rewrites its contents, so the caller sees the filtered
     * rows too.
     */
    private ArrayList<NutritionScoreList> nutritionScoreLists;
    /**
     * Kept as a separate list because filter clears the shown list. If the two were the same
     * object, that clear would also erase the source and every later search would find nothing.
     */
    private ArrayList<NutritionScoreList> allList = new ArrayList<>();

    /** shown is the list the rows show; all is copied, as callers may pass the same list twice. */
    public NutritionListAdapter(Context context, ArrayList<NutritionScoreList> shown, ArrayList<NutritionScoreList> all) {
        this.context = context;
        this.nutritionScoreLists = shown;
        this.allList.addAll(all);
    }

    /** Shows the students whose name or roll number holds the text; "" shows all. */
    public void filter(String text) {
        text = text.toLowerCase();
        nutritionScoreLists.clear();
        for (NutritionScoreList item : allList) {
            // Names are matched ignoring case. Roll numbers are matched as their decimal text, so
            // "5" matches rolls 5, 15 and 50, and "" matches every student.
            if (item.getStudentName().toLowerCase().contains(text) || String.valueOf(item.getRollNo()).contains(text))
                nutritionScoreLists.add(item);
        }
        // Rebinds all rows, since the filtered list may differ at any position.
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_three_columns, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final NutritionScoreList item = nutritionScoreLists.get(position);
        holder.first_tv.setText(String.valueOf(item.getRollNo()));
        holder.second_tv.setText(item.getStudentName());
        holder.third_tv.setText(String.valueOf(item.getNutritionScore()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Student_NutritionScore reads these eight extras by key. The raw values are sent,
                // not the strings shown in the row.
                Intent intent = new Intent(context, Student_NutritionScore.class);
                intent.putExtra("StudentName", item.getStudentName());
                intent.putExtra("RollNo", item.getRollNo());
                intent.putExtra("Age", item.getAge());
                intent.putExtra("Gender", item.getGender());
                intent.putExtra("Weight", item.getWeight());
                intent.putExtra("Height", item.getHeight());
                intent.putExtra("Score", item.getNutritionScore());
                intent.putExtra("TotalPresentCount", item.getTotalPresentCount());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return nutritionScoreLists.size();
    }
}
