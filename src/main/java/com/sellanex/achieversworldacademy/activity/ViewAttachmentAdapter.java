/*
 * Lists a notice's attachments in a plain ListView, one line of text per attachment showing its
 * stored path.
 */
package com.sellanex.achieversworldacademy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.dlogic.AttachmentData;

import java.util.ArrayList;

/**
 * The file names of a notice's attachments.
 */
public class ViewAttachmentAdapter extends ArrayAdapter<AttachmentData> {

    public ViewAttachmentAdapter(Context context, int resource, ArrayList<AttachmentData> attachments) {
        super(context, resource, attachments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh simple_list_item_1 row is inflated on every call, so convertView is never reused
        // and the layout resource passed to the constructor does not shape the row.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(getItem(position).getAttachment_path());
        return row;
    }
}
