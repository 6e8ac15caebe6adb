/*
 * Builds the parent's home screen for the currently selected child: this month's attendance bars,
 * today's attendance status, homework, remark and message counts, a slideshow of the first gallery
 * album, how complete the profile is, and a profile photo the parent can replace. onCreateView
 * binds the views, shows a placeholder state, checks the network and starts two independent
 * background requests. ProfileCompletion fills profile_percentage and profiledata. DashBoardLoader
 * parses its reply through loadDashboardData into initDashboard, then shows the profile card and
 * animates it from whatever profile_percentage holds at that moment. The photo flow runs
 * selectImage, then onActivityResult (capture or pick, then crop), then ProfilePicUploader; each
 * tile click swaps the shared ViewPager to a one-page adapter after disableActivityMenus.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.UpdateApp.ForceUpdateChecker;
import com.sellanex.achieversworldacademy.UpdateApp.SchoolStuffApp;
import com.sellanex.achieversworldacademy.activity.MainActivityParent;
import com.sellanex.achieversworldacademy.adapter.ViewPagerAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ChildData;
import com.sellanex.achieversworldacademy.dlogic.GalleryData;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;
import com.sellanex.achieversworldacademy.dlogic.ParentDashboardData;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.dlogic.ParentProfileCompletionData;
import com.sellanex.achieversworldacademy.dlogic.ReportAttendanceBarData;
import com.sellanex.achieversworldacademy.dlogic.TimeTableData;
import com.sellanex.achieversworldacademy.fileManager.FileManager;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
import com.sellanex.achieversworldacademy.network.FileUploader;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ForceUpdateChecker.OnUpdateNeededListener so that the update check started in
 * onCreateView can call back into onUpdateNeeded on this fragment.
 */
public class Fragment_ParentDashboard extends Fragment implements ForceUpdateChecker.OnUpdateNeededListener {

    private TextView toolbar_title, toolbar_refresh, toolbar_date, toolbar_notification, toolbar_noti_badge;
    private TextView next_lecture_subject, current_lecture_subject;
    private TextView date_title_tv, class_name, rollno_icon, rollno_name, class_icon, student_name_tv;
    private TextView student_name, weekday_tv, month_name, present_per, absent_per, halfday_per, late_per, attendance_status;
    private ImageView next_lecture_img, previous_lec_img;
    private TextView current_lecture_time, next_lecutre_time;
    private TextView date_tv;
    private TextView hw_count_tv, remark_count_tv, message_count_tv;
    private TextView is_tv;
    /**
     * The *_counter fields hold the value each animated label currently shows. The matching
     * *_count fields below hold the target parsed from the dashboard reply. The runnable in
     * initDashboard steps every counter toward its target until all of them pass it.
     */
    private int l_counter, p_counter, a_counter, hd_counter, hw_counter, remark_counter, message_counter;
    private int p_count, a_count, late_count, hd_count, hw_count, remark_count, message_count;
    private RelativeLayout date_attendance_ll;
    private ImageView imageView_round;
    private TextView profile_percent;
    private ProgressBar progressBar;
    private CardView profile_cardview;

    private String user_name, roll_no, classdiv_name;

    private LinearLayout timetable_ll;
    private LinearLayout attendance_ll;
    private LinearLayout month_attendance_ll;
    private LinearLayout hw_stats_ll;
    private LinearLayout remarks_stats_ll;
    private LinearLayout message_stats_ll;
    private ViewFlipper viewFlipper;
    private LinearLayout gallery_ll, profile_info;

    private TextView gallery_name;
    private DatePickerDialog datePickerDialog;
    private ViewPagerAdapter adapter;

    private Date date;
    private Resources res;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    private String url;

    private ParentDetails parentDetails;
    private ArrayList<TimeTableData> timeTableClasses;
    private ViewPager viewPager;
    private DbHandler dbHandler;
    /**
     * Request codes for the runtime permission prompts in selectImage. onRequestPermissionsResult
     * switches on them to relaunch the camera (1) or the photo picker (2).
     */
    private final int CAMERA_PERMISSION = 1;
    private final int ATTACH_FILE_PERMISSION = 2;
    private FileUploader fileUploader;
    private ParentDashboardData parentDashboardData;
    private int first_lecture_index = -1;
    private Typeface font;
    /**
     * Receives "reload_profile" broadcasts and reloads the round profile image. It is registered
     * in findComponents and onResume and unregistered in onPause.
     */
    private BroadcastReceiver mMessageReceiver;
    private String profile_completion_url;
    /**
     * Set by loadProfileCompletionData. DashBoardLoader.onPostExecute animates the progress bar up
     * to this value, so the bar stays at 0 if the profile request has not finished by then.
     */
    private int profile_percentage = 0;
    private String s_classdiv_name, s_roll_no, s_user_name;
    private Dialog profile_dialog, App_update_dialog;
    private TextView profile_info_icon;
    private TextView school_name_tv;
    private ParentProfileCompletionData profileCompletionData;
    private ListView Profile_info_list;
    /**
     * Rows for the profile-completion dialog. loadProfileCompletionData appends to this list and
     * the ProfileData adapter reads it. Nothing in this class clears it.
     */
    ArrayList<ParentProfileCompletionData> profiledata = new ArrayList<>();
    NotificationData notificationData;
    ChildData childData;
    ArrayList<ChildData> childDataArrayList;
    String myValue;

    /**
     * Does all setup in one try block. Any exception, including the no-network case thrown below,
     * skips every remaining step, shows its message as a toast and still returns the inflated
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parent_dashboard, container, false);


        try {

            //initializing database handler class
            dbHandler = new DbHandler(getContext());

            //initializing resource file instance variable
            res = getResources();
            //initializing shared preferences and its editor
            sPref = getActivity().getSharedPreferences(res.getString(R.string.spref_name), Context.MODE_PRIVATE);
            // This editor is shared by the update-check reset here and the values
            // loadDashboardData saves for each child.
            editor = sPref.edit();

            //setuping google analytics
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_parent_dashboard));
            // Empty holder so fields exist before the first load. loadDashboardData replaces it
            // with a fresh instance on every successful parse.
            parentDashboardData = new ParentDashboardData();

            font = Typeface.createFromAsset(getContext().getAssets(), "AlexandriaFLF.ttf");
            date = new Date();

            // findComponents must run before resetDashboard and the school-name listener, because
            // both use view fields that it assigns.
            findComponents(v);

            // Shows the no-data state ("NO" counts, hidden attendance and gallery) until a
            // dashboard reply is parsed.
            resetDashboard();
            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            school_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening About School hides the dashboard toolbar items, then replaces the
                    // pager's adapter with a new one holding only that fragment. The dashboard
                    // itself is no longer in the pager after this.
                    Helper.setPri_title("About School");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_About_School(), "About School");

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                    viewPager.startAnimation(anim);
                    viewPager.setAdapter(adapter);

                }
            });
            // Looks up the selected child before any network work. An index outside the child list
            // throws here, and the catch turns it into a toast. The returned id is not kept.
            int index = ParentDetails.getSelected_child_index();
            ParentDetails.getChildDatas().get(index).getStd_div_id();

            // Base dashboard endpoint. DashBoardLoader appends the Date and stadDivRollNoId query
            // parameters to it.
            url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_get_dashboard);
            // Base profile-score endpoint. ProfileCompletion appends StudMapStdDivId to it.
            profile_completion_url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + "/ProfileScore";

            // With no network, throwing here skips both loaders and the update check, so the
            // placeholder state from resetDashboard stays on screen.
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            // Runs in parallel with DashBoardLoader below. Neither waits for the other, so they
            // can finish in either order.
            ProfileCompletion completion = new ProfileCompletion();
            completion.execute(profile_completion_url);


            // Both branches send the same request. Date.getYear counts years since 1900 and
            // getMonth is zero-based, so the string is unpadded: the fifth day of the third month
            // ends in "-3-5", whereas the date picker path sends "-03-05".
            if (new DbHandler(getContext()).isTimeTableAvailable()) {

                final String today = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + (date.getDate());
                new DashBoardLoader().execute(url, today);


            } else {


                String today = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + (date.getDate());
                new DashBoardLoader().execute(url, today);


            }
            // The flag is stored as a string and compared with the bool_true resource. It is
            // written back as bool_false and committed before the check runs, so each time the
            // flag is set to true the update check runs only once.
            String check_update = sPref.getString("check_update", "");
            SchoolStuff.log("update", check_update);
            if (check_update.toString().equals(getResources().getString(R.string.bool_true))) {

                editor.putString("check_update", getResources().getString(R.string.bool_false));
                editor.commit();

                SchoolStuffApp schoolStuffApp = new SchoolStuffApp();
                schoolStuffApp.onCreate();
                // Registers this fragment as the listener, so a required update reaches
                // onUpdateNeeded.
                ForceUpdateChecker.with(getActivity()).onUpdateNeeded(this).check();

            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        return v;
    }

    /**
     * Binds views from two places: toolbar items and the pager come from the host activity's
     * layout, everything else from the inflated fragment view v. The activity layout must
     * therefore contain those toolbar and pager ids.
     */
    private void findComponents(View v) {

        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh = (TextView) getActivity().findViewById(R.id.toolbar_refresh);
        toolbar_notification = (TextView) getActivity().findViewById(R.id.toolbar_notification);
        toolbar_noti_badge = (TextView) getActivity().findViewById(R.id.notification_badge);
        toolbar_noti_badge.setVisibility(View.GONE);

        profile_cardview = (CardView) v.findViewById(R.id.profile_cardview);
        // Hidden until DashBoardLoader.onPostExecute shows it with the grow animation.
        profile_cardview.setVisibility(View.GONE);

        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());

        toolbar_date = (TextView) getActivity().findViewById(R.id.toolbar_date);
        // Day, short month name, four-digit year, used for the toolbar date label.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");

        progressBar = (ProgressBar) v.findViewById(R.id.simpleProgressBar);
        progressBar.setVisibility(View.GONE);

        profile_percent = (TextView) v.findViewById(R.id.profile_percent);

        profile_info = (LinearLayout) v.findViewById(R.id.profile_info);
        profile_info_icon = (TextView) v.findViewById(R.id.profile_info_icon);
        // The profile dialog is built once and reused. Both info listeners show it, and
        // ProfileData rows dismiss it. Profile_info_list is looked up inside it, so that lookup
        // has to follow setContentView.
        profile_dialog = new Dialog(v.getContext());
        profile_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profile_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profile_dialog.setCanceledOnTouchOutside(true);
        profile_dialog.setContentView(R.layout.profile_dialog);

        Profile_info_list = (ListView) profile_dialog.findViewById(R.id.profile_info_list);


        toolbar_date.setText(sdf.format(date));
        toolbar_date.setVisibility(View.VISIBLE);

        profile_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second assignment replaces the first, so the dialog opens with
                // PauseDialogAnimation.
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                profile_dialog.show();

            }
        });

        profile_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                profile_dialog.show();
            }
        });

        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Opens the picker on today's date. Calendar.MONTH is zero-based, which
                    // matches what DatePickerDialog expects.
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated Date(int, int, int) constructor takes years since
                                // 1900 and a zero-based month, hence year - 1900 with monthOfYear
                                // passed as given.
                                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                                // d is midnight of the chosen day. Today's midnight is not after
                                // the current time, so today is accepted and any later day is
                                // rejected.
                                if (!d.after(new Date())) {
                                    // The network check comes before date is assigned, so a
                                    // failure leaves the stored date and every label unchanged.
                                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    // Stored in the field so that initDashboard builds its month
                                    // label from the chosen date rather than today.
                                    date = d;
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    toolbar_date.setText(sdf.format(date));
                                    // The doubled single quote prints a literal apostrophe, so the
                                    // label reads as the short month name, an apostrophe, a
                                    // two-digit year, then " Trend".
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("LLL ''yy");
                                    month_name.setText(sdf2.format(date) + " Trend");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd LLL");
                                    date_tv.setText(sdf3.format(date));
                                    // Reloads the dashboard for the chosen day, with month and day
                                    // zero-padded by the yyyy-MM-dd pattern.
                                    new DashBoardLoader().execute(url, sdf1.format(date));
                                } else {
                                    Toast.makeText(getContext(), "Can\'t select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        timetable_ll = (LinearLayout) v.findViewById(R.id.timetable_ll);
        // Hidden until a dashboard load completes. Despite its name, a click on it opens the
        // student profile page with icon_no 1.
        timetable_ll.setVisibility(View.GONE);

        timetable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Helper.setPri_title("Profile");
                    MainActivityParent.icon_no = 1;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Student_Profile(), "Profile");

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                    viewPager.startAnimation(anim);
                    viewPager.setAdapter(adapter);


                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        gallery_ll = (LinearLayout) v.findViewById(R.id.gallery_ll);
        attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);
        month_attendance_ll = (LinearLayout) v.findViewById(R.id.month_attendance_ll);

        // Opens the monthly report. Unlike the about, profile and row clicks, this switch runs no
        // grow animation.
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("My Report");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyReport(), "My Report");
                    viewPager.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        date_attendance_ll = (RelativeLayout) v.findViewById(R.id.date_attendance_ll);

        // The single-day attendance tile opens the attendance page with icon_no 0.
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("My Attendance");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
                    viewPager.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        hw_stats_ll = (LinearLayout) v.findViewById(R.id.hw_stats_ll);

        // Sets the title from a string resource and icon_no 5 before swapping the pager to the
        // homework page.
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
                    MainActivityParent.icon_no = 5;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyHomework(), "My Homework");
                    viewPager.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        message_stats_ll = (LinearLayout) v.findViewById(R.id.message_stats_ll);
        // The message count tile opens the received-messages page with icon_no 2.
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("PT Connect");
                    MainActivityParent.icon_no = 2;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    viewPager.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        remarks_stats_ll = (LinearLayout) v.findViewById(R.id.remarks_stats_ll);

        // The remarks tile opens the remarks page with icon_no 4.
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));
                    MainActivityParent.icon_no = 4;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
                    viewPager.setAdapter(adapter);

                } catch (Exception e) {

                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        // Tapping anywhere on the slideshow opens the full gallery, whichever image is showing.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Helper.setPri_title("Gallery");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Gallery(), "Gallery");
                    viewPager.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        weekday_tv = (TextView) v.findViewById(R.id.weekday_tv);
        month_name = (TextView) v.findViewById(R.id.month_name);
        present_per = (TextView) v.findViewById(R.id.present_per);
        absent_per = (TextView) v.findViewById(R.id.absent_per);
        late_per = (TextView) v.findViewById(R.id.late_per);
        halfday_per = (TextView) v.findViewById(R.id.halfday_per);
        attendance_status = (TextView) v.findViewById(R.id.attendance_status);

        student_name = (TextView) v.findViewById(R.id.student_name);
        is_tv = (TextView) v.findViewById(R.id.is_tv);

        school_name_tv = (TextView) v.findViewById(R.id.school_name);

        date_tv = (TextView) v.findViewById(R.id.date_tv);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd LLL");
        // Short day-and-month label for the attendance tile. The date picker rewrites it when a
        // new date is chosen.
        date_tv.setText(sdf2.format(date));
        date_title_tv = (TextView) v.findViewById(R.id.date_title_tv);

        hw_count_tv = (TextView) v.findViewById(R.id.hw_count);
        hw_count_tv.setTypeface(font);
        remark_count_tv = (TextView) v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);
        message_count_tv = (TextView) v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);
        gallery_name = (TextView) v.findViewById(R.id.gallery_name);

        imageView_round = (ImageView) v.findViewById(R.id.imageView_round);
        class_name = (TextView) v.findViewById(R.id.class_name);
        rollno_name = (TextView) v.findViewById(R.id.rollno_name);
        student_name_tv = (TextView) v.findViewById(R.id.student_name_tv);
        rollno_icon = (TextView) v.findViewById(R.id.rollno_icon);
        class_icon = (TextView) v.findViewById(R.id.class_icon);
        // This local font shadows the field. The icon font goes to the class and roll-number
        // icons, while the field font set in onCreateView styles the three count labels.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        class_icon.setTypeface(font);
        rollno_icon.setTypeface(font);


        // Name, roll number and class come from the selected child in ParentDetails when the view
        // is built. They are not refreshed when loadDashboardData parses new child data.
        user_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
        roll_no = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getRoll_no();
        classdiv_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_name();
        student_name_tv.setText(user_name);
        class_name.setText(classdiv_name);
        rollno_name.setText(roll_no);

        // Rebuilds the picture URL each time a broadcast arrives, so it picks up a file name that
        // ProfilePicUploader has just stored in ParentDetails.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // URL is the backend path, then the profile picture folder, then the file name,
                // with spaces turned into %20; for example "my pic.jpg" becomes "my%20pic.jpg".
                String path = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic()).replace(" ", "%20");
                Picasso.with(context).load(path).placeholder(R.drawable.user).into(imageView_round);
            }
        };
        getContext().registerReceiver(mMessageReceiver, new IntentFilter("reload_profile"));

        String path = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic()).replace(" ", "%20");
        // The user drawable is shown while Picasso fetches the image.
        Picasso.with(getActivity()).load(path).placeholder(R.drawable.user).into(imageView_round);
        // Tapping the photo starts the replace-photo flow: a choice dialog, then capture or pick,
        // then crop, then upload.
        imageView_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });


    }

    /**
     * Fills the dashboard from parentDashboardData and starts the count-up animation. It is called
     * only from loadDashboardData after a full parse, so it always sees the newest reply.
     */
    private void initDashboard() {

        try {

            String stud_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
            // Shows only the text before the first space, e.g. "First Last" becomes "First". A
            // name without spaces is shown whole.
            if (stud_name.indexOf(" ") != -1) {
                student_name.setText(stud_name.substring(0, stud_name.indexOf(" ")));
            } else {
                student_name.setText(stud_name);
            }

            attendance_ll.setVisibility(View.VISIBLE);

            // Both branches leave the tile visible. Only when the month has a non-zero day count
            // are the four labels reset to "0%" before the animation starts.
            if (!parentDashboardData.getReportAttendanceBarData().getTotal_days().equalsIgnoreCase("0")) {

                attendance_ll.setVisibility(View.VISIBLE);
                present_per.setText("0%");
                absent_per.setText("0%");
                late_per.setText("0%");
                halfday_per.setText("0%");

            } else {

                attendance_ll.setVisibility(View.VISIBLE);
            }

            // Converts 100 dp to pixels for the label offset, e.g. density 2.0 gives 200 px. A top
            // margin of 100 dp is the zero-percent position.
            final float scale = getResources().getDisplayMetrics().density;
            final int dpWidthInPx = (int) (100 * scale);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom
            present_per.setLayoutParams(params);


            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom
            absent_per.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) late_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom
            late_per.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
            params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom
            halfday_per.setLayoutParams(params3);

            // Resetting the counters makes a reload from the date picker animate again from zero
            // instead of from the previous values.
            p_counter = 0;
            a_counter = 0;
            l_counter = 0;
            hd_counter = 0;
            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;


            // Percent strings are rounded to whole numbers, e.g. "66.67" becomes 67 and "12.5"
            // becomes 13. An empty or non-numeric string makes parseDouble throw, and the catch
            // skips the rest of this method.
            p_count = (int) Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getPresent()));

            a_count = (int) Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getAbsent()));
            late_count = (int) Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getLate()));

            hd_count = (int) Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getHalfday()));

            // optString gives "" for a missing key, and parseInt("") throws, so all three counts
            // must be whole-number strings.
            hw_count = Integer.parseInt(parentDashboardData.getHwCount());
            remark_count = Integer.parseInt(parentDashboardData.getRemarksCount());
            message_count = Integer.parseInt(parentDashboardData.getMessageCount());

            SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
            month_name.setText(sdf1.format(date) + " Trend");


            // "null" is the marker loadDashboardData sets when the reply has no Attendance object.
            // In that case the status reads NOT MARKED.
            if (!parentDashboardData.getAttendanceStatus().equalsIgnoreCase("null")) {
                is_tv.setText("is");
                attendance_status.setText(parentDashboardData.getAttendanceStatus());

            } else {
                is_tv.setText("is");
                attendance_status.setText("NOT MARKED");
            }


            // Counts start at 0 on screen and the runnable below counts them up.
            hw_count_tv.setText("" + hw_counter);
            remark_count_tv.setText("" + remark_counter);
            message_count_tv.setText("" + message_counter);

            // Created on the main thread (initDashboard runs from onPostExecute), so the posted
            // runnable updates views on the main thread.
            final Handler handler = new Handler();

            // counts every bar and counter up to its value, one step every 10 ms
            final Runnable runnable = new Runnable() {
                // Each tick moves every unfinished counter up by one. A bar label's top margin is
                // (100 - counter) dp, so at 40% it sits 60 dp down and rises as the value grows.
                // The largest target sets the duration: a target of 85 takes 86 ticks, about 860
                // ms plus scheduling delay.
                public void run() {
                    if (p_counter <= p_count) {
                        present_per.setText(p_counter + "%");
                        final int dpWidthInPx = (int) ((100 - p_counter) * scale);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom

                        present_per.setLayoutParams(params);
                        p_counter++;
                    }
                    if (a_counter <= a_count) {
                        absent_per.setText(a_counter + "%");
                        final int dpWidthInPx = (int) ((100 - a_counter) * scale);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom

                        absent_per.setLayoutParams(params);
                        a_counter++;
                    }
                    if (l_counter <= late_count) {

                        late_per.setText(l_counter + "%");
                        final int dpWidthInPx = (int) ((100 - l_counter) * scale);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom

                        late_per.setLayoutParams(params);
                        l_counter++;
                    }
                    if (hd_counter <= hd_count) {

                        halfday_per.setText(hd_counter + "%");
                        final int dpWidthInPx = (int) ((100 - hd_counter) * scale);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                        params.setMargins(0, dpWidthInPx, 0, 0); // substitute parameters for left, top, right, bottom

                        halfday_per.setLayoutParams(params);
                        hd_counter++;
                    }
                    if (hw_counter <= hw_count) {

                        // Post-increment shows the current value, then advances it. Counting is
                        // inclusive, so the last text shown equals the target.
                        hw_count_tv.setText("" + hw_counter++);

                    }
                    if (remark_counter <= remark_count) {

                        remark_count_tv.setText("" + remark_counter++);
                    }
                    if (message_counter <= message_count) {

                        message_count_tv.setText("" + message_counter++);
                    }
                    // Stops only once every counter is past its target. Until then the runnable
                    // posts itself again every 10 ms.
                    if (p_counter > p_count && a_counter > a_count && l_counter > late_count && hd_counter > hd_count && hw_counter > hw_count && remark_counter > remark_count && message_counter > message_count) {

                        // Nothing is pending while run executes, so this call has no effect. The
                        // loop ends because the runnable is not posted again.
                        handler.removeCallbacks(this);

                    } else {
                        handler.postDelayed(this, 10);
                    }
                }
            };
            // Runs the first tick right away; later ticks come from postDelayed.
            runnable.run();

            // Only the first album in the reply is shown, with its title and every image it lists.
            // With no albums the gallery tile is hidden.
            if (parentDashboardData.getGalleryDatas().size() > 0) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                // Each image fades in over 2.5 s and the flipper moves on every 10 s.
                animation.setDuration(2500);
                viewFlipper.setInAnimation(animation);
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);

                gallery_ll.setVisibility(View.VISIBLE);
                gallery_name.setText(parentDashboardData.getGalleryDatas().get(0).getTitle());

                // Clearing first keeps a reload from appending a second copy of the images.
                viewFlipper.removeAllViews();
                for (int i = 0; i < parentDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Gallery URLs use DbHandler's stored backend path, not SchoolHelper's. Image
                    // names were already %20-encoded in loadDashboardData, so this replace only
                    // affects spaces in the rest of the path.
                    String url = (new DbHandler(getContext()).getSchoolBackendPath() + getResources().getString(R.string.gallery_path) + parentDashboardData.getGalleryDatas().get(0).getImage_list().get(i)).replace(" ", "%20");
                    // Loads the image in the background, showing loading_image until it arrives.
                    UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading_image);
                    viewFlipper.addView(imageView);
                }

                viewFlipper.startFlipping();


            } else {
                gallery_ll.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects an object with an integer ProfileScore and a ProfileVM array of {Parameter,
     * ParameterScore}. optInt yields 0 for a missing score. If ProfileVM is missing or malformed,
     * the JSONException is only printed, after the score has already been set.
     */
    private void loadProfileCompletionData(String s) {

        try {
            JSONObject responseobj = new JSONObject(s);
            // This first object holds only the score and is replaced inside the loop. Only
            // profile_percentage keeps the score for later use.
            profileCompletionData = new ParentProfileCompletionData();
            profileCompletionData.setProfileScore(responseobj.optInt("ProfileScore"));
            profile_percentage = responseobj.optInt("ProfileScore");


            profile_percent.setText("  " + profile_percentage + "%");
            Log.e("Profile_score", " " + responseobj);

            // ProfileVM is read as a string and parsed again, so a missing key gives "" and throws
            // JSONException.
            JSONArray profilevm = new JSONArray(responseobj.optString("ProfileVM"));
            for (int i = 0; i < profilevm.length(); i++) {
                profileCompletionData = new ParentProfileCompletionData();
                JSONObject childobj = profilevm.getJSONObject(i);
                Log.e("Profile_parameter", " " + childobj);
                profileCompletionData.setParameter(childobj.getString("Parameter"));
                profileCompletionData.setParameterScore(childobj.getString("ParameterScore"));

                // Each parameter becomes one row in the dialog. A ParameterScore of "1" is drawn
                // as complete by ProfileData.
                profiledata.add(profileCompletionData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the dashboard reply into a fresh ParentDashboardData and then calls initDashboard. A
     * missing MonthlyAttendance, Gallery, ChildVm, Image or Add array throws, and the catch blocks
     * restore the placeholder state instead.
     */
    private void loadDashboardData(String s) {

        try {

            JSONObject responseObj = new JSONObject(s);
            childDataArrayList = new ArrayList<>();
            parentDashboardData = new ParentDashboardData();

            parentDashboardData.setHwCount(responseObj.optString("HomeworkCount"));

            parentDashboardData.setRemarksCount(responseObj.optString("RemarkCount"));
            // The message tile count is taken from the PrincipalMessage field.
            parentDashboardData.setMessageCount(responseObj.optString("PrincipalMessage"));



            // isNull is true both for a missing key and for an explicit JSON null. Both become the
            // "null" marker that initDashboard checks.
            if (!responseObj.isNull("Attendance")) {
                parentDashboardData.setAttendanceStatus(responseObj.optJSONObject("Attendance").optString("Status"));
            } else {
                parentDashboardData.setAttendanceStatus("null");
            }

            //parsing monthly reported attendance data
            ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
            // A single ReportAttendanceBarData is reused for every entry, so the last element of
            // MonthlyAttendance is the one that stays.
            JSONArray jsonArray = responseObj.getJSONArray("MonthlyAttendance");
            Log.e("MONTHLY ARRAY", " \n " + jsonArray);

            for (int k = 0; k < jsonArray.length(); k++) {

                JSONObject jsonObject = jsonArray.getJSONObject(k);
                Log.e("MONTHLY OBJECT", " " + k + " \n  " + jsonObject);

                // When NoOfDays is "0" the percentages are forced to "0" rather than read, so
                // initDashboard parses zeros instead of possibly missing fields.
                reportAttendanceBarData.setTotal_days(jsonObject.optString("NoOfDays"));

                if (!reportAttendanceBarData.getTotal_days().equalsIgnoreCase("0")) {
                    reportAttendanceBarData.setPresent(jsonObject.optString("P_Percent"));
                    reportAttendanceBarData.setAbsent(jsonObject.optString("A_Percent"));
                    reportAttendanceBarData.setLate(jsonObject.optString("L_Percent"));
                    reportAttendanceBarData.setHalfday(jsonObject.optString("HD_Percent"));
                } else {
                    reportAttendanceBarData.setPresent("0");
                    reportAttendanceBarData.setAbsent("0");
                    reportAttendanceBarData.setLate("0");
                    reportAttendanceBarData.setHalfday("0");
                }

                parentDashboardData.setReportAttendanceBarData(reportAttendanceBarData);

            }

            JSONArray jsonArray1 = responseObj.getJSONArray("Gallery");

            ArrayList<GalleryData> galleryDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray1.length(); i++) {

                GalleryData galleryData = new GalleryData();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                galleryData.setTitle(jsonObject.optString("Title"));
                galleryData.setDate(jsonObject.optString("Date"));


                JSONArray image_array = jsonObject.getJSONArray("Image");

                ArrayList<String> imageList = new ArrayList<>();
                for (int n = 0; n < image_array.length(); n++) {
                    String image_path = image_array.getJSONObject(n).optString("ImageName");
                    // Spaces in image names are encoded here, before initDashboard builds the full
                    // image URLs.
                    image_path = image_path.replace(" ", "%20");
                    imageList.add(image_path);
                }

                galleryData.setImage_list(imageList);
                galleryDatas.add(galleryData);

            }
            parentDashboardData.setGalleryDatas(galleryDatas);

            //Parsing ChildVM
            JSONArray childVm = responseObj.getJSONArray("ChildVm");
            for (int i = 0; i < childVm.length(); i++) {

                JSONObject childObject = childVm.getJSONObject(i);
                Log.e("CHILD OBJECTS", " " + i + "\n  " + childObject);

                childData = new ChildData();
                childData.setStd_div_roll_id(childObject.optString("StandardDivisionRollNoId"));
                childData.setStd_div_id(childObject.optString("StandardDivId"));
                childData.setStd_id(childObject.optString("StandardId"));
                childData.setStd_div_name(childObject.optString("StandardName") + " " + childObject.optString("DivisionName"));
                childData.setRoll_no(childObject.optString("RollNo"));
                childData.setStudent_name(childObject.optString("Name"));
                childData.setProfile_pic_path(childObject.optString("ProfilePicPath"));
                childData.setProfile_pic(childObject.optString("ProfilePic"));
                childData.setStudent_id(childObject.optString("StudentId"));
                childData.setFather_name(childObject.optString("FatherName"));
                childData.setMother_name(childObject.optString("MotherName"));
                childData.setGender(childObject.optString("Gender"));
                childData.setDob(childObject.optString("DOB"));
                childData.setMobile_no(childObject.optString("MobileNo"));
                editor.putString("parent_cell", childObject.optString("MobileNo"));
                editor.putString("standardid", childData.getStd_id());
                editor.commit();

                childData.setBlood_group(childObject.optString("BloodGroup"));


                // Each address entry overwrites the same fields, so the last entry in Add wins.
                JSONArray jsonArray2 = childObject.getJSONArray("Add");
                Log.e("ADDRESS ARRAY", "\n " + jsonArray2);
                for (int j = 0; j < jsonArray2.length(); j++) {

                    JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                    Log.e("ADDRESS DATA ", " " + j + " \n  " + jsonObject1);

                    childData.setResidential_address(jsonObject1.optString("ResidentialAddress"));
                    childData.setCity_name(jsonObject1.optString("CityName"));
                    childData.setState_name(jsonObject1.optString("StateName"));
                    childData.setCountry_name(jsonObject1.optString("CountryName"));
                    childData.setNationality(jsonObject1.optString("Nationality"));

                }

                childDataArrayList.add(childData);
            }

            // childData here is the last child parsed, so only that child is written to the local
            // database. childDataArrayList is only kept in the field.
            dbHandler.updateChild(childData);


            initDashboard();

        } catch (JSONException e) {

            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the tiles into their no-data state. It is called on first load and whenever
     * loadDashboardData fails. The catch keeps a view error from breaking those paths.
     */
    private void resetDashboard() {


        try {

            month_name.setText("Month Attendance not available");
            attendance_ll.setVisibility(View.GONE);
            attendance_status.setText("");
            hw_count_tv.setText("NO");
            remark_count_tv.setText("NO");
            message_count_tv.setText("NO");

            gallery_ll.setVisibility(View.GONE);

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs before every page switch. INVISIBLE hides the dashboard-only toolbar items but keeps
     * their layout space. The "reload" broadcast goes to receivers registered elsewhere in the
     * app.
     */
    private void disableActivityMenus() {
        try {

            toolbar_date.setVisibility(View.INVISIBLE);
            toolbar_refresh.setVisibility(View.INVISIBLE);
            toolbar_notification.setVisibility(View.INVISIBLE);
            toolbar_noti_badge.setVisibility(View.INVISIBLE);
            Intent intent = new Intent("reload");
            getContext().sendBroadcast(intent);

        } catch (Exception e) {

            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Offers three choices and matches the clicked one by its label text, so a renamed label must
     * also be renamed in the comparisons. Request code 0 is camera and 1 is gallery;
     * onActivityResult uses the same codes.
     */
    private void selectImage() {


        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        TextView title = new TextView(getContext());

        title.setText("Update Profile Photo !");
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        title.setPadding(10, 20, 20, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCustomTitle(title);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {


                    // On API 23 and above, permissions are checked at runtime. Below that they
                    // were granted at install, so the intent starts directly.
                    if (Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.M) {
                        // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE, because
                        // onActivityResult writes the captured bitmap to external storage.
                        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) ==
                                PackageManager.PERMISSION_GRANTED && getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePicture, 0);
                        } else {

                            // The permission order here (camera, then storage) is the order
                            // onRequestPermissionsResult reads from grantResults.
                            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION);
                        }
                    } else {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePicture, 0);

                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.M) {
                        // Picking from the library only needs read access to external storage.
                        if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, 1);
                        } else {

                            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, ATTACH_FILE_PERMISSION);
                        }
                    } else {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, 1);
                    }


                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }


    /**
     * Handles three results in turn: a captured thumbnail (0), a picked image (1), and the
     * cropper's output, which is uploaded. A cancelled capture or pick skips the RESULT_OK block
     * and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {

            //For Photo Camera
            case 0:
                try {

                    Activity context = (Activity) getContext();


                    if (resultCode == Activity.RESULT_OK) {
                        imageReturnedIntent.getData();
                        // Without EXTRA_OUTPUT, the capture intent returns only a small thumbnail
                        // Bitmap under "data", and that thumbnail is what gets saved and cropped.
                        Bitmap thumbnail = (Bitmap) imageReturnedIntent.getExtras().get("data");

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Saved as JPEG at quality 100 in the external storage root, named with
                        // the current epoch milliseconds plus ".jpg".
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        File destination = new File(Environment.getExternalStorageDirectory(),
                                System.currentTimeMillis() + ".jpg");
                        String file_path = destination.getPath();

                        FileOutputStream fo;
                        // Write failures are only printed. The cropper is still started with this
                        // path.
                        try {

                            destination.createNewFile();
                            fo = new FileOutputStream(destination);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        // Opens the cropper with a fixed 1:1 frame and no guidelines. It is
                        // started on the activity, which receives its result.
                        CropImage.activity(Uri.fromFile(new File(file_path)))
                                .setFixAspectRatio(true)
                                .setAspectRatio(1, 1)
                                .setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start((Activity) getContext());


                    }
                } catch (Exception e) {

                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            //For Library Camera
            case 1:
                try {

                    Activity context = (Activity) getContext();
                    if (resultCode == Activity.RESULT_OK) {
                        // The picked content Uri goes straight to the cropper. No local copy is
                        // made.
                        Uri selectedImage = imageReturnedIntent.getData();

                        CropImage.activity(selectedImage)
                                .setFixAspectRatio(true)
                                .setAspectRatio(1, 1)
                                .setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start((Activity) getContext());
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                try {

                    // getActivityResult reads the cropper's result from the returned intent.
                    final CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                    Activity context = (Activity) getContext();

                    if (resultCode == Activity.RESULT_OK) {

                        fileUploader = new FileUploader(getContext());

                        Uri resultUri = result.getUri();
                        // The network check comes before the preview, so an offline crop changes
                        // neither the image nor the server.
                        if (!NetworkDetails.isNetworkAvailable(getContext())) {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }

                        imageView_round.setImageURI(resultUri);
                        imageView_round.setImageURI(resultUri);
                        // FileManager turns the content Uri into a file path, which
                        // ProfilePicUploader then opens as a File.
                        String file_path = FileManager.getPath(getContext(), resultUri);
                        new ProfilePicUploader().execute(file_path);


                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // The crop error is fetched but not shown to the user.
                        result.getError();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Relaunches the camera or picker once the needed permissions are granted. A denied or
     * cancelled request does nothing, and the user has to pick the option again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 0);


                }
                return;
            }
            case ATTACH_FILE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 1);
                }
                return;
            }
        }
    }


    /**
     * First uploads the file through FileUploader, which sets flag on success. It then posts
     * {StudentRegId, Path} to the change-picture endpoint. On "Success" it removes the old server
     * file, stores the new name in ParentDetails and the local database, and returns the server
     * text or an error message.
     */
    private class ProfilePicUploader extends AsyncTask<String, Void, String> {
        private Dialog dialog;

        public ProfilePicUploader() {
            dialog = new SchoolStuffDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Made non-cancelable after show. Any dismissal cancels the task, which stops
            // onPostExecute from running.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            String msg;
            try {

                // Only the file name is sent in the JSON body; the upload has already placed the
                // file on the server.
                File profile = new File(urls[0]);
                fileUploader.uploadProfilePic(profile);
                if (fileUploader.flag) {

                    //the below code will update name of the profile pic in the backend
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_change_profile_pic));
                    JSONObject data = new JSONObject();
                    data.put("StudentRegId", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_id());
                    data.put("Path", profile.getName());
                    httppost.setEntity(new StringEntity(data.toString()));
                    httppost.addHeader("content-type", "application/json");
                    httppost.setHeader("accept", "application/json");
                    HttpResponse response = httpclient.execute(httppost);
                    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    msg = in.readLine();
                    // Strips the surrounding quotes from the one-line reply, e.g. "\"Success\""
                    // becomes "Success". An empty body or a reply shorter than two characters
                    // throws, and msg becomes the exception message.
                    msg = msg.substring(1, msg.length() - 1);

                    if (msg.equals("Success")) {
                        String previous_profile = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
                        // The old file is deleted only if it has a different name and is not the
                        // "null" marker used when a child has no picture.
                        if (!previous_profile.equalsIgnoreCase(profile.getName()) && !previous_profile.equalsIgnoreCase("null")) {
                            fileUploader.deleteProfilePic(previous_profile);
                        }

                        ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).setProfile_pic(profile.getName());
                        dbHandler.updateProfilePic(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_id(), profile.getName());

                    }


                } else {
                    throw new Exception("Error in uploading profile picture");
                }

            } catch (Exception e) {
                msg = e.getMessage();
            }


            return msg;
        }

        // Toasts and the dialog belong to the main thread; dismissing the dialog earlier would
        // cancel the task.
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Any result other than exactly "Success", including server error text and exception
            // messages, shows the generic no-internet message.
            Toast.makeText(getContext(), "Success".equals(s) ? "Profile picture updated successfully" : getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * unregisterReceiver throws if the receiver is not registered, so the try swallows that case.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            getContext().unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Re-registers the picture receiver every time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContext().registerReceiver(mMessageReceiver, new IntentFilter("reload_profile"));

    }


    /**
     * Fetches the dashboard JSON for one date and returns it as a single string. The dialog's
     * dismiss listener cancels the task, and a cancelled task never reaches onPostExecute, so the
     * dashboard then stays in its placeholder state.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        private SchoolStuffDialog dialog;

        public DashBoardLoader() {
            dialog = new SchoolStuffDialog(getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String line;
            StringBuffer sb = new StringBuffer("");

            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();


                // Overwrites urls[0] with the full request URL: the base endpoint, then "?Date="
                // and the date string, then "&stadDivRollNoId=" and the selected child's
                // roll-number id. Neither value is URL-encoded.
                urls[0] = urls[0] + "?Date=" + urls[1] + "&stadDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("testdate", " " + urls[0]);
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // Lines are appended without separators, which does not change how the JSON is
                // parsed.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // Returning from finally means the method always returns the buffer (empty if the
                // request failed) and drops any exception thrown inside the catch block. An empty
                // string then fails parsing in loadDashboardData.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // This dismissal also calls cancel(true), but the task has already finished, so it has
            // no effect.
            dialog.dismiss();
            // Parsing and initDashboard run before the profile card is shown, so a failed parse
            // still shows the card over the placeholder state.
            loadDashboardData(s);
            timetable_ll.setVisibility(View.VISIBLE);

            profile_cardview.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle_profile);
            profile_cardview.startAnimation(anim);

            progressBar.setVisibility(View.VISIBLE);
            // Animates from 0 to profile_percentage over 3 s, using the value held right now.
            ProgressAnimation progress = new ProgressAnimation(progressBar, 0, profile_percentage);
            progress.setDuration(3000);

            progressBar.startAnimation(progress);

            // A new adapter is attached after each load, showing whatever rows profiledata holds
            // at this point.
            Profile_info_list.setAdapter(new ProfileData(getActivity()));
        }
    }

    /**
     * Fetches the profile score without a progress dialog, so nothing can cancel it. It returns
     * the body as one string, empty on failure.
     */
    private class ProfileCompletion extends AsyncTask<String, Void, String> {

        public ProfileCompletion() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String line = "";
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The selected child's roll-number id is sent under the query key StudMapStdDivId.
                params[0] = params[0] + "?StudMapStdDivId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("profile", "" + params[0]);
                request.setURI(new URI(params[0]));
                Log.e("URl", " " + params);
                HttpResponse reponse = client.execute(request);

                BufferedReader in = new BufferedReader(new InputStreamReader(reponse.getEntity().getContent()));
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // Same pattern as DashBoardLoader: always returns the buffer. An empty result
                // makes loadProfileCompletionData fail at the JSONObject constructor, and the
                // failure is only printed.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadProfileCompletionData(s);
        }
    }


    /**
     * Animates a ProgressBar between two values by setting its progress on every animation frame.
     */
    public class ProgressAnimation extends Animation {
        private ProgressBar progressBar;

        private float from;
        private float to;

        public ProgressAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear interpolation: from 0 to 75 at the halfway point gives 37.5, which the int
            // cast truncates to 37.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }

    /**
     * Called by ForceUpdateChecker when an update is required. The dialog cannot be closed by
     * touching outside it. "No" dismisses it, and "update" opens the store link while the dialog
     * stays open.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        App_update_dialog = new Dialog(getActivity());
        App_update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        App_update_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        App_update_dialog.setCanceledOnTouchOutside(false);
        App_update_dialog.setContentView(R.layout.update_dialog);

        Button no_btn = (Button) App_update_dialog.findViewById(R.id.no_btn);
        Button update_btn = (Button) App_update_dialog.findViewById(R.id.update_btn);


        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                App_update_dialog.dismiss();

            }
        });

        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectStore(updateUrl);


            }
        });

        App_update_dialog.show();

    }

    /**
     * Opens updateUrl with whatever app handles ACTION_VIEW for it. FLAG_ACTIVITY_NEW_TASK starts
     * that app in its own task.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * List adapter for the profile-completion dialog, backed by the outer profiledata list.
     * getItem returns the position rather than the row object.
     */
    public class ProfileData extends BaseAdapter {


        Activity activity;
        public LayoutInflater layoutinflator = null;

        public ProfileData(FragmentActivity activity) {


            this.activity = activity;
            layoutinflator = LayoutInflater.from(this.activity);


        }

        @Override
        public int getCount() {
            return profiledata.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new row is inflated on every call; convertView is never reused.
            View view = layoutinflator.inflate(R.layout.custom_profile_data, null);

            TextView particular_data, particular_status;

            particular_data = (TextView) view.findViewById(R.id.particular_data);
            particular_status = (TextView) view.findViewById(R.id.particular_status);

            particular_data.setText(profiledata.get(position).getParameter());

            // Only the exact string "1" counts as complete. Any other value, including "", shows
            // the incomplete icon.
            if (profiledata.get(position).getParameterScore().equals("1")) {
                particular_status.setBackgroundResource(R.drawable.complete);

            } else {
                particular_status.setBackgroundResource(R.drawable.incomplete);

            }

            // Any row closes the dialog and opens the profile page. Unlike the timetable tile, it
            // leaves MainActivityParent.icon_no unchanged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profile_dialog.dismiss();

                    Helper.setPri_title("Profile");

                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Student_Profile(), "Profile");
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                    viewPager.startAnimation(anim);
                    viewPager.setAdapter(adapter);
                }
            });
            return view;
        }
    }

}
