/*
 * Shows one notice received as the "notice_data" intent extra: the header fields, subject,
 * description and sender, and its attachments in a list sized to show every row without scrolling.
 * onCreate must set the layout, read noticeData, call findComponents and then setText, because
 * both later steps read noticeData and setText writes into the views that findComponents looks up.
 * For users whose stored role is neither parent nor teacher, a view count is shown, and tapping it
 * opens a dialog listing the student and teacher entries. Any failure during setup ends as a short
 * toast with the exception message.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.PTCParentViewsAdapter;
import com.sellanex.achieversworldacademy.adapter.PTCTeachersViewsAdapter;
import com.sellanex.achieversworldacademy.dlogic.AttachmentData;
import com.sellanex.achieversworldacademy.dlogic.NoticeData;
import com.sellanex.achieversworldacademy.dlogic.StudentAttendanceData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;

import java.util.ArrayList;

public class Notice extends Activity {

    /**
     * The notice being displayed; it is set once in onCreate and read by findComponents, setText
     * and the views dialog.
     */
    private NoticeData noticeData;
    private TextView toolbar_title;
    private Button back_btn;
    private TextView refno, notice_date, notice_subject, notice_desc, sender_tv, views_tv;
    private ListView files_lv;
    private ImageView seen_icon;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            //Google Analytics tracking
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notice_desc));

            setContentView(R.layout.notice);

            //Get the data passed via intent
            noticeData = (NoticeData) getIntent().getExtras().get("notice_data");

            findComponents();
            setText();

        } catch (Exception e) {
            // The activity stays open after a failure, showing whatever had been filled in before
            // the exception.
            Toast.makeText(Notice.this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    private void findComponents() {

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back button's text is drawn as a glyph from the bundled icon font rather than as a
        // plain label.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font);

        refno = (TextView) findViewById(R.id.refno);
        notice_date = (TextView) findViewById(R.id.notice_date);
        notice_subject = (TextView) findViewById(R.id.notice_subject);
        notice_desc = (TextView) findViewById(R.id.notice_desc);
        files_lv = (ListView) findViewById(R.id.files_lv);
        //Get all the attachments and assign them to the listview adapter
        ArrayList<AttachmentData> pdf_files = getPDFFiles(noticeData.getImages());
        // With no attachments, the list is removed from the layout so it leaves no empty space.
        if (pdf_files.size() == 0) {
            files_lv.setVisibility(View.GONE);
        } else {
            ViewAttachmentAdapter adapter = new ViewAttachmentAdapter(this, 0, pdf_files);
            // The adapter must be set before the height helper runs, because the helper measures
            // rows through the adapter and returns early when none is set.
            files_lv.setAdapter(adapter);
            //Get the height of the listview without a scroll bar
            setListViewHeightBasedOnChildren(files_lv);
        }

        sender_tv = (TextView) findViewById(R.id.sender_tv);
        // This is only a placeholder; setText later fills it with the role and sender name.
        sender_tv.setText("");


        views_tv = (TextView) findViewById(R.id.views_tv);

        seen_icon = (ImageView) findViewById(R.id.seen_icon);


    }

    private void setText() {
        toolbar_title.setText("Notices / Circulars");
        refno.setText("Ref.No. " + noticeData.getRefNo());
        notice_date.setText("Date : " + noticeData.getNoticeDate());
        notice_subject.setText(noticeData.getNoticeSubject());
        notice_desc.setText(noticeData.getNoticeDescription());
        sender_tv.setText("From " + noticeData.getRoleName() + "\n" + noticeData.getSenderName());

        //If the role_name is parent or teacher then dont show the views icon
        SharedPreferences sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
        // Parents and teachers both lose the count and the icon; the role comes from shared
        // preferences, with "" when none is stored, which falls to the else branch.
        if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
            views_tv.setVisibility(View.GONE);
            seen_icon.setVisibility(View.GONE);
        } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
            views_tv.setVisibility(View.GONE);
            seen_icon.setVisibility(View.GONE);
        } else {
            // For other roles the count starts from the student list; the principal role also adds
            // the teachers' count, so 12 and 3 give "15 Views".
            int view_count = StudentAttendanceData.getSeenCount(noticeData.getStudentAttendanceDatas());
            //Means for admin or principal role
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal))) {
                view_count = view_count + Teacher.getSeenCount(noticeData.getTeachers());
            }
            views_tv.setText(view_count + " Views");

            views_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View views) {
                    try {
                        if (!views_tv.getText().toString().equalsIgnoreCase("0 Views")) {
                            final Dialog d = new Dialog(Notice.this);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.ptc_parent_teacher_views_dialog);

                            TextView title_tv = (TextView) d.findViewById(R.id.title_tv);
                            title_tv.setText(noticeData.getNoticeSubject());

                            //Declaration
                            ListView student_lv, teachers_lv;
                            LinearLayout students_ll, teachers_ll;
                            //Find components
                            student_lv = (ListView) d.findViewById(R.id.student_lv);
                            teachers_lv = (ListView) d.findViewById(R.id.teachers_lv);
                            students_ll = (LinearLayout) d.findViewById(R.id.students_ll);
                            teachers_ll = (LinearLayout) d.findViewById(R.id.teachers_ll);
                            // An empty section is hidden, but its adapter is still set below and
                            // its list sized as well.
                            if (noticeData.getStudentAttendanceDatas().size() == 0)
                                students_ll.setVisibility(View.GONE);
                            if (noticeData.getTeachers().size() == 0)
                                teachers_ll.setVisibility(View.GONE);
                            //Set the value to student listview
                            PTCParentViewsAdapter parent_adapter = new PTCParentViewsAdapter(Notice.this, 0, noticeData.getStudentAttendanceDatas());
                            student_lv.setAdapter(parent_adapter);
                            // Each list is expanded to its full content height so the dialog shows
                            // every row without an inner scroll.
                            setListViewHeightBasedOnChildren(student_lv);

                            //Set the value to the teachers listview
                            PTCTeachersViewsAdapter teachers_adapter = new PTCTeachersViewsAdapter(Notice.this, 0, noticeData.getTeachers());
                            teachers_lv.setAdapter(teachers_adapter);
                            setListViewHeightBasedOnChildren(teachers_lv);

                            ImageView close_icon = (ImageView) d.findViewById(R.id.close_icon);
                            close_icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    d.dismiss();
                                }
                            });
                            // The dialog can also be closed with the back key, as well as with the
                            // close icon.
                            d.setCancelable(true);
                            d.show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(Notice.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }

    /**
     * Computes a height that fits every row without scrolling: each row is built through getView
     * with no recycled view, measured at its natural size, and the heights are summed with one
     * divider between each pair of rows. For example, 3 rows of 40px with a 2px divider give 120 +
     * 2 × 2 = 124. It must be called after setAdapter; with no adapter the list is left unchanged.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        View item = null;
        int items = listAdapter.getCount();

        for (int i = 0; i < listAdapter.getCount(); i++) {
            item = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED for both width and height, so each row
            // reports the size it wants without parent limits.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are n - 1 dividers for n rows, hence items - 1.
        params.height = totalHeight + (listView.getDividerHeight() * (items - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Wraps every path string, in order, in an AttachmentData holding that path. If the list is
     * null or an entry fails, the exception becomes a toast, and the entries added so far are
     * returned, so a null list yields an empty result and the attachment list is hidden.
     */
    private ArrayList<AttachmentData> getPDFFiles(ArrayList<String> string_files) {
        ArrayList<AttachmentData> pdf_files = new ArrayList<>();
        try {
            String extension;
            for (int i = 0; i < string_files.size(); i++) {
                extension = string_files.get(i).substring(string_files.get(i).lastIndexOf(".") + 1, string_files.get(i).length());
                AttachmentData pData = new AttachmentData();
                pData.setAttachment_path(string_files.get(i));
                pdf_files.add(pData);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return pdf_files;
    }


}
