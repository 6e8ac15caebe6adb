/*
 * Lists the messages received by the signed-in user: a parent sees those for the selected child,
 * and a teacher sees those addressed to them. Fragment_TilePage calls url() for the GET, then
 * passes the reply text to show(). show() turns each JSON element into a PTCReceivedMsgData that
 * wraps a PrincipalMessageData and its attachment list, then sets the adapter on the inherited
 * list.
 */
package com.sellanex.achieversworldacademy.fragments;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.PTCReceivedMsgAdapter;
import com.sellanex.achieversworldacademy.dlogic.AttachmentData;
import com.sellanex.achieversworldacademy.dlogic.PTCReceivedMsgData;
import com.sellanex.achieversworldacademy.dlogic.PrincipalMessageData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PT-connect messages the parent (to the child's class) or the teacher received, with their
 * sender, date, attachments and whether they were seen.
 */
public class Fragment_PTC_ReceivedMsg extends Fragment_TilePage {

    @Override
    String url() {
        // parent() reads the role stored in shared preferences, so this choice is made on every
        // load and not once per fragment.
        if (parent())
            return SchoolHelper.parent_api_path + getString(R.string.api_ptptconnect) + getString(R.string.ptconnect_get_parent_msg_url) + childQuery();
        // Any role other than the parent role, including a missing one, takes this teacher branch,
        // keyed by Teacher.getTeacher_id().
        return SchoolHelper.teacher_api_path + getString(R.string.api_tch_ptconnect) + getString(R.string.principal_msg_get_teachers_msg_url) + "?teacherId=" + Teacher.getTeacher_id();
    }

    /** Read as activity.PTCTeacherPastMsg reads the same feed. */
    @Override
    boolean show(String reply) throws JSONException {
        // The reply must be a JSON array; an empty or non-array reply throws JSONException, which
        // the loader shows as the no-internet toast.
        JSONArray messages = new JSONArray(reply);
        ArrayList<PTCReceivedMsgData> ptcReceivedMsgDatas = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            PTCReceivedMsgData ptcReceivedMsgData = new PTCReceivedMsgData();
            ptcReceivedMsgData.setMessage_id(message.optString("MessageId"));
            ptcReceivedMsgData.setSeen(message.optBoolean("Acknowledge"));
            // Every hyphen in the sender name becomes a space, so "X-Y" is shown as "X Y".
            ptcReceivedMsgData.setSender_name(message.optString("SenderName").replaceAll("-", " "));
            String role = message.optString("User_RoleName");
            // The role match ignores case: "teacher" gives 2, "Principal" gives 1, and any other
            // role, including a missing one (""), gives 3.
            ptcReceivedMsgData.setSender_type(role.equalsIgnoreCase("Principal") ? 1 : role.equalsIgnoreCase("Teacher") ? 2 : 3);

            PrincipalMessageData principalMessageData = new PrincipalMessageData();
            principalMessageData.setDate(message.optString("Dates"));
            // The one-argument URLDecoder.decode uses the platform's default charset and turns "+"
            // into a space.
            principalMessageData.setMessage(URLDecoder.decode(message.optString("Message")));
            principalMessageData.setSubject(URLDecoder.decode(message.optString("Subjects")));
            principalMessageData.setWeekdayName(message.optString("Days"));
            // Unlike the opt* reads above, getJSONArray throws when a message has no Attachments
            // array, and that fails the whole page rather than one row.
            JSONArray attachments = message.getJSONArray("Attachments");
            ArrayList<AttachmentData> attachmentDatas = new ArrayList<>();
            for (int a = 0; a < attachments.length(); a++) {
                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setAttachment_path(attachments.getJSONObject(a).getString("FileName"));
                attachmentDatas.add(attachmentData);
            }
            principalMessageData.setAttachmentDatas(attachmentDatas);
            ptcReceivedMsgData.setPrincipalMessageData(principalMessageData);
            ptcReceivedMsgDatas.add(ptcReceivedMsgData);
        }
        // The adapter is set even when the list is empty, so a reload replaces the old rows.
        list.setAdapter(new PTCReceivedMsgAdapter(getContext(), ptcReceivedMsgDatas));
        // false makes the loader show tile_empty_msg.
        return ptcReceivedMsgDatas.size() > 0;
    }
}
