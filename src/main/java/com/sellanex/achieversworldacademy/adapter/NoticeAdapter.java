/*
 * Binds NoticeData into notice rows for a RecyclerView: subject, date, reference number and
 * sender. A tap on a row opens the Notice screen for that notice. Whether the user is the
 * principal is read once from shared preferences in the constructor, and that result decides for
 * every row whether the teachers-seen link is shown. The link opens the teacher-wise seen list for
 * the notice's id.
 */
package com.sellanex.achieversworldacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.activity.Notice;
import com.sellanex.achieversworldacademy.activity.Principal_TeacherwiseSeen;
import com.sellanex.achieversworldacademy.dlogic.NoticeData;

import java.util.ArrayList;

/**
 * Rows of the notice list. A tap opens the notice; the principal's rows also open the teachers who
 * saw it.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private Context context;
    private ArrayList<NoticeData> noticeDatas;
    private boolean principal;

    public NoticeAdapter(Context context, ArrayList<NoticeData> noticeDatas) {
        this.context = context;
        this.noticeDatas = noticeDatas;
        // The stored role_name is compared with the role_principal string, ignoring case. A
        // missing value defaults to "" and so counts as not principal. A role change after
        // construction is only picked up by a newly built adapter.
        principal = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE)
                .getString("role_name", "").equalsIgnoreCase(context.getString(R.string.role_principal));
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.notice_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        final NoticeData noticeData = noticeDatas.get(position);
        holder.notice_subject.setText(noticeData.getNoticeSubject());
        holder.notice_date.setText(noticeData.getNoticeDate());
        holder.refno.setText("Ref.No. " + noticeData.getRefNo());
        holder.sender_tv.setText("From " + noticeData.getRoleName() + " " + noticeData.getSenderName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole NoticeData object goes as the notice_data extra, so it must be
                // Serializable or Parcelable for putExtra to accept it.
                context.startActivity(new Intent(context, Notice.class).putExtra("notice_data", noticeData));
            }
        });
        // Visibility is set on every bind, the same for all rows. A GONE link takes no taps, so
        // the listener below only fires when the user is the principal.
        holder.teachers_seen.setVisibility(principal ? View.VISIBLE : View.GONE);
        holder.teachers_seen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the notice id under pid and the fixed value tch under teacher.
                context.startActivity(new Intent(context, Principal_TeacherwiseSeen.class)
                        .putExtra("pid", noticeData.getNoticeId()).putExtra("teacher", "tch"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return noticeDatas.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {

        TextView notice_subject, notice_date, refno, sender_tv, teachers_seen;

        NoticeHolder(View v) {
            super(v);
            notice_subject = (TextView) v.findViewById(R.id.notice_subject);
            notice_date = (TextView) v.findViewById(R.id.notice_date);
            refno = (TextView) v.findViewById(R.id.refno);
            sender_tv = (TextView) v.findViewById(R.id.sender_tv);
            teachers_seen = (TextView) v.findViewById(R.id.teachers_seen);
        }
    }
}
