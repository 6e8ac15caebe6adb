/*
 * Binds ExamResultsData entries into three-column RecyclerView rows. In student mode each row also
 * shows profile completion and opens the student's profile on a tap. The studentTab choice is
 * fixed at construction and applies to every row alike.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.activity.StudentProfile;
import com.sellanex.achieversworldacademy.dlogic.ExamResultsData;

import java.util.ArrayList;

/**
 * A class's students (roll no, name, profile completion) or its teachers (subject, name).
 */
public class ClassTeacherMyClassAdapter extends RecyclerView.Adapter<RowHolder> {

    /** true when the rows are shown to the principal (set by ClassDetail). */
    public static boolean flag;

    private Context context;
    private ArrayList<ExamResultsData> examResultsDatas;
    /**
     * Chosen once per adapter. It decides both what the third column shows and whether rows get a
     * click listener.
     */
    private boolean studentTab;

    public ClassTeacherMyClassAdapter(Context context, ArrayList<ExamResultsData> examResultsDatas, boolean studentTab, String type) {
        this.context = context;
        this.examResultsDatas = examResultsDatas;
        this.studentTab = studentTab;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_three_columns, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final ExamResultsData item = examResultsDatas.get(position);
        holder.first_tv.setText(item.getRollNo());
        holder.second_tv.setText(item.getStudName());
        // Student rows show getProfilePercentage with a percent sign, e.g. 80%. Other rows have
        // the column set to "", which also clears any text left in a recycled holder.
        holder.third_tv.setText(studentTab ? item.getProfilePercentage() + "%" : "");
        if (studentTab) {
            // The listener captures this row's item. A recycled holder gets a new listener
            // pointing at its new item each time it is rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StudentProfile.class);
                    // StudentProfile receives two ids, the name and the roll number under these
                    // exact keys. A key renamed here must also be renamed where the extras are
                    // read.
                    intent.putExtra("student_reg_id", item.getStd_div_roll_id());
                    intent.putExtra("student_name", item.getStudName());
                    intent.putExtra("StadDivRollNoId", item.getStd_div_roll_no_id());
                    intent.putExtra("Roll_No", item.getRollNo());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return examResultsDatas.size();
    }
}
