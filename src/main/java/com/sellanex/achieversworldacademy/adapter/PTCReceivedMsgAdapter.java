/*
 * Binds received PT-connect messages into four-line rows. Each entry wraps a PrincipalMessageData
 * holding the text, date and attachments, while the sender and read state sit on the outer entry.
 * The attachment lines come from TeacherSentMsgAdapter.attachments, which the sent-messages list
 * also uses.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.dlogic.PTCReceivedMsgData;
import com.sellanex.achieversworldacademy.dlogic.PrincipalMessageData;

import java.util.ArrayList;

/**
 * PT-connect messages received: sender and role, date and weekday, subject and message, the
 * attachments' names and whether it was read.
 */
public class PTCReceivedMsgAdapter extends RecyclerView.Adapter<RowHolder> {

    /**
     * Indexed directly by getSender_type: 1 is Principal, 2 Teacher and 3 Other. 0 gives an empty
     * label, and any value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] SENDER_TYPES = {"", "Principal", "Teacher", "Other"};

    private Context context;
    private ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas;

    public PTCReceivedMsgAdapter(Context context, ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas) {
        this.context = context;
        this.ptcReceivedMsgDatas = ptcReceivedMsgDatas;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_four_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        PTCReceivedMsgData item = ptcReceivedMsgDatas.get(position);
        PrincipalMessageData message = item.getPrincipalMessageData();
        holder.first_tv.setText(item.getSender_name() + " (" + SENDER_TYPES[item.getSender_type()] + ")");
        holder.second_tv.setText(message.getDate() + ", " + message.getWeekdayName());
        holder.third_tv.setText(message.getSubject() + "\n" + message.getMessage());
        // Each attachment name ends with a newline, so the status lands on its own last line. With
        // no attachments the line is just Seen or Unread.
        holder.fourth_tv.setText(TeacherSentMsgAdapter.attachments(message) + (item.isSeen() ? "Seen" : "Unread"));
    }

    @Override
    public int getItemCount() {
        return ptcReceivedMsgDatas.size();
    }
}
