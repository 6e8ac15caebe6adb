/*
 * Shows stored NotificationData as two-line RecyclerView rows of title and message. A tap starts
 * NotificationViewer with the same two strings. Rows follow the list's order and count, with no
 * filtering or reordering.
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
import com.sellanex.achieversworldacademy.activity.NotificationViewer;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;

import java.util.ArrayList;

/**
 * Rows of the stored notifications: title and message; a tap opens the notification.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    private Context context;
    private ArrayList<NotificationData> notificationDatas;

    public NotificationAdapter(Context context, ArrayList<NotificationData> notificationDatas) {
        this.context = context;
        this.notificationDatas = notificationDatas;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(LayoutInflater.from(context).inflate(R.layout.notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        final NotificationData notificationData = notificationDatas.get(position);
        // The title goes into the view named type and is also passed on under the type extra.
        holder.type.setText(notificationData.getTitle());
        holder.message.setText(notificationData.getMessage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the title and message strings are passed, not the NotificationData itself,
                // so the viewer sees no other field.
                context.startActivity(new Intent(context, NotificationViewer.class)
                        .putExtra("type", notificationData.getTitle()).putExtra("message", notificationData.getMessage()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationDatas.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not repeat findViewById.
     */
    static class NotificationHolder extends RecyclerView.ViewHolder {

        TextView type, message;

        NotificationHolder(View v) {
            super(v);
            type = (TextView) v.findViewById(R.id.type);
            message = (TextView) v.findViewById(R.id.message);
        }
    }
}
