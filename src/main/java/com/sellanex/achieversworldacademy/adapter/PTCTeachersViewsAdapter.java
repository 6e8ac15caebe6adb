/*
 * Fills a ListView with one ptc_student_detail row per teacher, showing the name followed by the
 * class in brackets. The acknowledgement view gets the seen or unseen drawable according to
 * isSeen.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.Teacher;

import java.util.ArrayList;

/**
 * Teachers of a notice's views: name and class, marked seen or unseen.
 */
public class PTCTeachersViewsAdapter extends ArrayAdapter<Teacher> {

    public PTCTeachersViewsAdapter(Context context, int resource, ArrayList<Teacher> teachers) {
        super(context, resource, teachers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the student row layout and inflates a new row on each call, ignoring convertView.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.ptc_student_detail, parent, false);
        Teacher teacher = getItem(position);
        ((TextView) row.findViewById(R.id.studentname_item)).setText(teacher.getTeacherName() + " (" + teacher.getClassName() + ")");
        row.findViewById(R.id.student_ack).setBackgroundResource(teacher.isSeen() ? R.drawable.seen : R.drawable.unseen);
        return row;
    }
}
