/*
 * Binds the teacher's sent PT-connect messages into four-line rows: the target classes joined,
 * date and weekday, subject with message, and an attachments-plus-seen summary. Its static
 * attachments helper is also used by PTCReceivedMsgAdapter, so changing that format affects both
 * lists.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.AttachmentData;
import com.sellanex.achieversworldacademy.dlogic.ClassTeacherClassData;
import com.sellanex.achieversworldacademy.dlogic.PrincipalMessageData;
import com.sellanex.achieversworldacademy.dlogic.StudentAttendanceData;

import java.util.ArrayList;

/**
 * PT-connect messages the teacher sent: the classes sent to, date and weekday, subject and
 * message, the attachments' names and how many of the students have seen it.
 */
public class TeacherSentMsgAdapter extends RecyclerView.Adapter<RowHolder> {

    private Context context;
    private ArrayList<PrincipalMessageData> principalMessageDatas;

    public TeacherSentMsgAdapter(Context context, ArrayList<PrincipalMessageData> principalMessageDatas) {
        this.context = context;
        this.principalMessageDatas = principalMessageDatas;
    }

    /** The message's attachment names, one a line, each line ended. */
    static String attachments(PrincipalMessageData message) {
        // Returns "" when there are no attachments. Each name carries its own newline, so callers
        // can append a status straight after.
        StringBuilder names = new StringBuilder();
        for (AttachmentData attachment : message.getAttachmentDatas())
            names.append(attachment.getAttachment_path()).append('\n');
        return names.toString();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_four_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        PrincipalMessageData message = principalMessageDatas.get(position);
        StringBuilder classes = new StringBuilder();
        // The separator is added only once something has already been written, so classes 5A and
        // 6B give "5A, 6B" with no leading comma. No classes gives an empty line.
        for (ClassTeacherClassData classData : message.getClassTeacherClassDatas())
            classes.append(classes.length() > 0 ? ", " : "").append(classData.getStd_name());
        ArrayList<StudentAttendanceData> students = message.getStudentAttendanceDatas();
        holder.first_tv.setText(classes.toString());
        holder.second_tv.setText(message.getDate() + ", " + message.getWeekdayName());
        holder.third_tv.setText(message.getSubject() + "\n" + message.getMessage());
        // The seen count comes from StudentAttendanceData.getSeenCount over the message's students
        // and is shown against the list size, e.g. Seen by 3 of 40.
        holder.fourth_tv.setText(attachments(message) + "Seen by " + StudentAttendanceData.getSeenCount(students) + " of " + students.size());
    }

    @Override
    public int getItemCount() {
        return principalMessageDatas.size();
    }
}
