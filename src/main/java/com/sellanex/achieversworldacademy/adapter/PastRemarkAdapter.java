/*
 * Backs an expandable list of past remarks: each PastRemarkData is a group, and its
 * RemarkStudentData list supplies the children. Group rows use the four-line layout and child rows
 * the three-column one. Both are inflated fresh on each call rather than reused from convertView.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.PastRemarkData;
import com.sellanex.achieversworldacademy.dlogic.RemarkStudentData;

import java.util.ArrayList;

/**
 * Past remarks (date, remark, sender and role), each opening to its students (roll no, name,
 * whether the parents have seen it).
 */
public class PastRemarkAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PastRemarkData> pastRemarkDatas;

    /** subject_id is the subject the remarks belong to. */
    public PastRemarkAdapter(Context context, ArrayList<PastRemarkData> pastRemarkDatas, String subject_id) {
        this.context = context;
        this.pastRemarkDatas = pastRemarkDatas;
    }

    @Override
    public int getGroupCount() {
        return pastRemarkDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's student list. A remark with no students has
        // no children, and its header reads 0 students.
        return pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().size();
    }

    @Override
    public PastRemarkData getGroup(int groupPosition) {
        return pastRemarkDatas.get(groupPosition);
    }

    @Override
    public RemarkStudentData getChild(int groupPosition, int childPosition) {
        return pastRemarkDatas.get(groupPosition).getRemarkStudentDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, and child ids are positions within their group, so the same
        // child id repeats across groups. hasStableIds returning false tells the list not to rely
        // on these ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PastRemarkData remark = getGroup(groupPosition);
        RowHolder holder = new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_four_lines, parent, false));
        holder.first_tv.setText(remark.getSenderName() + " (" + remark.getRoleName() + ")");
        holder.second_tv.setText(remark.getRemark_date());
        holder.third_tv.setText(remark.getRemark());
        // For example, 12 students, counted from the group's student list through
        // getChildrenCount.
        holder.fourth_tv.setText(getChildrenCount(groupPosition) + " students");
        return holder.itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RemarkStudentData student = getChild(groupPosition, childPosition);
        RowHolder holder = new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_three_columns, parent, false));
        holder.first_tv.setText(student.getRollNo());
        holder.second_tv.setText(student.getStudName());
        // The third column holds a word for the parents' view state rather than a mark or
        // drawable.
        holder.third_tv.setText(student.isSeen() ? "Seen" : "Not seen");
        return holder.itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only; returning false keeps them from being selected.
        return false;
    }
}
