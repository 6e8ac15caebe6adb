/*
 * Renders each subject of an exam result as a four-line RecyclerView row. The third line is built
 * from the subject's evaluation categories, with a heading line inserted whenever the group
 * changes.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.ExamResultsData;
import com.sellanex.achieversworldacademy.dlogic.MarksEvaluationCategory;

import java.util.ArrayList;

/**
 * One row per subject of a student's exam: subject, marks, grade and each category's marks under
 * its group's name.
 */
public class ExamResultDetailAdapter extends RecyclerView.Adapter<RowHolder> {

    private Context context;
    private ArrayList<ExamResultsData> examResultsDatas;

    public ExamResultDetailAdapter(Context context, ArrayList<ExamResultsData> examResultsDatas) {
        this.context = context;
        this.examResultsDatas = examResultsDatas;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_four_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ExamResultsData item = examResultsDatas.get(position);
        holder.first_tv.setText(item.getSubjectName());
        holder.second_tv.setText("Marks : " + item.getTotal_marks());
        StringBuilder categories = new StringBuilder();
        String group = "";
        // A heading is written only when a category's group is non-empty and differs from the last
        // heading written; a blank group leaves the current heading unchanged. For example, Oral
        // (group Theory, 8/10), Written (Theory, 30/40) and Lab (blank, 9/10) give the lines
        // Theory, Oral : 8/10, Written : 30/40 and Lab : 9/10.
        for (MarksEvaluationCategory category : item.getMarksEvaluationCategories()) {
            if (!category.getGroupName().equals("") && !category.getGroupName().equals(group)) {
                group = category.getGroupName();
                categories.append(group).append('\n');
            }
            categories.append(category.getCategoryName()).append(" : ").append(category.getMarksObtained())
                    .append("/").append(category.getMaxMarks()).append('\n');
        }
        // trim drops the newline after the last category. An empty category list gives an empty
        // line.
        holder.third_tv.setText(categories.toString().trim());
        holder.fourth_tv.setText("Grade : " + item.getResult());
    }

    @Override
    public int getItemCount() {
        return examResultsDatas.size();
    }
}
