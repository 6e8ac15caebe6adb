/*
 * Fills a ListView with one ptc_student_detail row per student. Each row shows roll number, name
 * and class on one line, and a seen or unseen background on the acknowledgement view.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.StudentAttendanceData;

import java.util.ArrayList;

/**
 * Students of a notice's views: roll number, name and class, marked seen or unseen.
 */
public class PTCParentViewsAdapter extends ArrayAdapter<StudentAttendanceData> {

    public PTCParentViewsAdapter(Context context, int resource, ArrayList<StudentAttendanceData> students) {
        super(context, resource, students);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; convertView is not reused.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.ptc_student_detail, parent, false);
        // The text reads roll number, a dot, the name, then the class in brackets, e.g. 7. <name>
        // (5A).
        StudentAttendanceData student = getItem(position);
        ((TextView) row.findViewById(R.id.studentname_item)).setText(student.getRoll_no() + ". " + student.getStud_name() + " (" + student.getClassName() + ")");
        row.findViewById(R.id.student_ack).setBackgroundResource(student.isSeen() ? R.drawable.seen : R.drawable.unseen);
        return row;
    }
}
