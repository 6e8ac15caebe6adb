/*
 * Builds a teacher's home dashboard. When the view is created, it wires the dashboard tiles so
 * that tapping one swaps the activity's shared ViewPager to another fragment, shows today's
 * timetable from the local database, and starts a background task that fetches dashboard JSON from
 * the teacher API. loadDashboardData stores the response in shared preferences, in static Teacher
 * fields and in a TeacherDashboardData object; classTeacher then picks the selected class, and
 * initDashboard fills the attendance bars, counters and gallery flipper from that object.
 * initDashboard reads std_div_id and class_name_nw, so classTeacher must set them first. A toolbar
 * date picker refetches for a past date, and a one-time preference flag starts an update check
 * whose callback shows an update dialog.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.UpdateApp.ForceUpdateChecker;
import com.sellanex.achieversworldacademy.UpdateApp.SchoolStuffApp;
import com.sellanex.achieversworldacademy.activity.Attendance;
import com.sellanex.achieversworldacademy.activity.MainActivityParent;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;
import com.sellanex.achieversworldacademy.adapter.ViewPagerAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ClassTeacherClassData;
import com.sellanex.achieversworldacademy.dlogic.GalleryData;
import com.sellanex.achieversworldacademy.dlogic.RemarkCount;
import com.sellanex.achieversworldacademy.dlogic.ReportAttendanceBarData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.dlogic.TeacherDashboardData;
import com.sellanex.achieversworldacademy.dlogic.TimeTableData;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.DateUtility;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ForceUpdateChecker.OnUpdateNeededListener so the checker started in onCreateView can
 * call back into onUpdateNeeded with the store URL.
 */
public class Fragment_TeacherDashboard extends Fragment implements ForceUpdateChecker.OnUpdateNeededListener {



    /**
     * Base dashboard endpoint, built once in onCreateView. DashBoardLoader appends the date and
     * teacher id query to it on every run, so the initial load and the date picker share this
     * value.
     */
    private String url;

    private DatePickerDialog datePickerDialog;
    /**
     * Rebuilt on every tile tap and set on the activity's pager, so the chosen fragment replaces
     * the dashboard page rather than being added beside it.
     */
    private ViewPagerAdapter adapter;
    /**
     * Looked up in the activity layout, not in this fragment's view, because it is the pager that
     * hosts this dashboard.
     */
    private ViewPager viewPager;
    private CardView cardView, profile_cardview;
    private LinearLayout class_teacher_title;
    private TextView class_icon;
    /**
     * Position in timeTableClasses of the lecture shown as current. -1 means there is no usable
     * entry, or the school day is over. The arrows move it within 0..size-1 and never out of -1.
     */
    private int first_lecture_index = -1;
    /**
     * Id of the class whose attendance is shown. classTeacher sets it and the class picker changes
     * it; the attendance lookups and the Attendance activity both receive it. It stays null for a
     * teacher with no class.
     */
    private String std_div_id;
    private String classteachercount;
    private TextView toolbar_date;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    private TextView teacher_name_tv;
    private String messagereced, remarkcount, homeworkcount;
    /**
     * Class name used as the key in getRemarkCount. It is taken from the remark-count list at the
     * same position as the class chosen in Teacher's class list.
     */
    private String class_name_nw;
    private Dialog App_update_dialog;
    /**
     * Date the dashboard shows. It starts as the current moment, and the picker replaces it only
     * when a fetch is actually started. The toolbar, the day label and the month trend label are
     * all formatted from it.
     */
    private Date date;

    private DbHandler dbHandler;
    private LinearLayout attendance_ll, date_attendance_ll, month_attendance_ll, gallery_ll;
    private LinearLayout select_class_ll, remarks_stats_ll, hw_stats_ll, message_stats_ll, next_lecture_ll, teacher_profile, timetable_ll;
    private TextView weekday_tv,
            current_lecture_time, current_lecture_subject, current_lecture_class,
            next_lecutre_time, next_lecture_subject, next_lecture_class;
    private ImageView previous_lec_img, next_lecture_img, imageView_round;
    private TextView month_name, date_tv, total_present, total_absent, total_late, total_halfday,
            present_per, absent_per, late_per, halfday_per, student_count,
            class_name, class_name_tv, hw_count_tv, remark_count_tv, message_count_tv, school_name_tv, gallery_name;
    private Typeface font;
    private ViewFlipper viewFlipper;
    private Teacher teacher;
    /**
     * Date query value for the first request, built from the current date in onCreateView.
     */
    private String today;
    /**
     * Holds the parsed response (attendance, counts, gallery) and the current and next lecture.
     * loadDashboardData replaces it with a fresh instance on each successful parse start.
     */
    private TeacherDashboardData teacherDashboardData;
    /**
     * Today's lectures read from the local database. The lookup in initTimeTable takes the first
     * match in list order, so the order the database returns decides which lecture is shown.
     */
    private ArrayList<TimeTableData> timeTableClasses;
    /**
     * Animation pairs: each *_counter climbs by one per frame in initDashboard until it passes the
     * matching *_count target. For example, p_counter runs 0..p_count while the present bar rises.
     */
    private int p_counter, a_counter, l_counter, hd_counter, p_count, a_count,
            late_count, hd_count, total_student_counter, total_p_counter, total_a_counter,
            total_l_counter, total_hd_counter, total_student_count, total_p_count, total_a_count,
            total_l_count, total_hd_count, hw_count, hw_counter, remark_count, remark_counter,
            message_count, message_counter;
    private TextView toolbar_refresh;
    /**
     * Class-teacher classes rebuilt on each parse and then handed to the static Teacher holder,
     * which the picker and getClassName read.
     */
    ArrayList<ClassTeacherClassData> classTeacherClassDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout is inflated outside the try block, so the returned view exists even when
        // every step below fails.
        View v = inflater.inflate(R.layout.fragment_teacher_dashboard, container, false);
        try {
            // Sends the analytics screen-view event for this dashboard before any other setup.
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_dashboard));
            // Every preference read and write in this fragment goes to this private file. The
            // editor is kept in a field so loadDashboardData can reuse it.
            sPref = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            teacherDashboardData = new TeacherDashboardData();
            font = Typeface.createFromAsset(getContext().getAssets(), "AlexandriaFLF.ttf");
            // Must be set before findComponents, which formats this date into the toolbar and the
            // day label.
            date = new Date();
            dbHandler = new DbHandler(getActivity());
            teacher = new Teacher();
            // Runs before resetDashboard and initTimeTable because both touch views that are only
            // found here. Calling them earlier would throw inside the try block and skip the rest
            // of the setup.
            findComponents(v);
            // Hides the attendance and gallery sections and zeroes the counters until the network
            // response arrives.
            resetDashboard();
            initTimeTable();
            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1.
            // There is no zero padding, so month index 2 and day 5 end in "-3-5", while the picker
            // later sends "-03-05" in the same query parameter.
            today = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
            // Endpoint is the school's teacher API root followed by two path pieces taken from
            // string resources.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_account) + getResources().getString(R.string.account_get_dashboard_new);
            // Without a network the thrown exception jumps straight to the catch below. That shows
            // its message as a toast and also skips the update-check block, so the check waits for
            // a later launch that has a connection.
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                new DashBoardLoader().execute(url, today);
            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }



            //----------------------------------------------------------
            // Update popup
            //----------------------------------------------------------
           String check_update =  sPref.getString("check_update","");
            SchoolStuff.log("update",check_update);
            if(check_update.toString().equals(getResources().getString(R.string.bool_true))) {

                // The flag is reset to false and committed before the check starts, so the popup
                // check runs once per time the flag is set back to true.
                editor.putString("check_update",getResources().getString(R.string.bool_false));
                editor.commit();

                SchoolStuffApp sp = new SchoolStuffApp();
                sp.onCreate();

                // Registers this fragment as the listener; when the checker decides an update is
                // needed, it calls onUpdateNeeded with the store URL.
                ForceUpdateChecker.with(getActivity()).onUpdateNeeded(this).check();
            }



        } catch (Exception ex) {
            // Any failure in setup, including the no-network case, ends up only as a short toast;
            // the partially prepared view is still returned.
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Binds views from two places: the fragment's own layout v, and the activity's toolbar and
     * pager. It also attaches every tile click handler and shows cached teacher details until
     * fresh data arrives. Each navigation tile follows the same pattern: set the title, set
     * MainActivityTeacher.icon_no, call disableActivityMenus, then put a single new fragment on
     * the shared pager.
     */
    private void findComponents(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh = (TextView) getActivity().findViewById(R.id.toolbar_refresh);
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        cardView = (CardView) v.findViewById(R.id.select_class_cardview);
        profile_cardview = (CardView) v.findViewById(R.id.profile_cardview);
        class_teacher_title = (LinearLayout) v.findViewById(R.id.class_teacher_title);
        // Uses the count cached in the static Teacher holder from an earlier load. The section
        // title is hidden for a teacher who is not a class teacher.
        if (Teacher.getClass_teacher_count() == 0) {
            class_teacher_title.setVisibility(View.GONE);
        } else {
            class_teacher_title.setVisibility(View.VISIBLE);
        }
        // Kept hidden until DashBoardLoader.onPostExecute reveals it with the grow animation.
        profile_cardview.setVisibility(View.GONE);
        toolbar_date = (TextView) getActivity().findViewById(R.id.toolbar_date);
        // Pattern gives a two-digit day, the standalone short month name and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
        class_icon = (TextView) v.findViewById(R.id.class_icon);
        // This local typeface hides the field of the same name for the rest of this method, so
        // every setTypeface(font) call further down uses it.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        class_icon.setTypeface(font);
        toolbar_date.setText(sdf.format(date));
        toolbar_date.setVisibility(View.VISIBLE);
        // The picker opens on the current calendar day, not on the date already shown. Choosing a
        // day refetches the dashboard for that day.
        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated Date constructor takes years since 1900 and a
                                // zero-based month, which matches the picker's zero-based
                                // monthOfYear. The result is midnight of the chosen day.
                                Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                                // Midnight of today is not after the current time, so today can be
                                // picked; any later day shows the toast instead.
                                if (!d.after(new Date())) {
                                    if (NetworkDetails.isNetworkAvailable(getContext())) {
                                        // The date field changes only when a request can be made,
                                        // so an offline attempt leaves the previously shown date
                                        // and labels in place.
                                        date = d;
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
                                        // The API receives the date as zero-padded year-month-day.
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                        toolbar_date.setText(sdf.format(date));
                                        // The doubled single quote prints a literal apostrophe, so
                                        // the label reads as the short month, an apostrophe and a
                                        // two-digit year, followed by " Trend".
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("LLL ''yy");
                                        month_name.setText(sdf2.format(date) + " Trend");
                                        SimpleDateFormat sdf3 = new SimpleDateFormat("dd LLL");
                                        date_tv.setText(sdf3.format(date));
                                        // A new loader is created because an AsyncTask instance
                                        // can be executed only once.
                                        new DashBoardLoader().execute(url, sdf1.format(date));
                                    } else {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        timetable_ll = (LinearLayout) v.findViewById(R.id.timetable_ll);
        timetable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Timetable");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();

                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        next_lecture_ll = (LinearLayout) v.findViewById(R.id.next_lecture_ll);
        gallery_ll = (LinearLayout) v.findViewById(R.id.gallery_ll);

        attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);
        month_attendance_ll = (LinearLayout) v.findViewById(R.id.month_attendance_ll);
        // Opens the class report fragment; it reads the static selected_std_div_index that
        // classTeacher keeps in step with the chosen class.
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Reports");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Class_Report(), "Report");
                    viewPager.setAdapter(adapter);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        date_attendance_ll = (LinearLayout) v.findViewById(R.id.date_attendance_ll);
        // Starts the Attendance activity for the selected class. It first stores the class's
        // readable name in Helper; getClassName gives "" when no class matches, for example when
        // std_div_id is still null.
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(getContext(), Attendance.class);
                    i.putExtra("std_div_id", std_div_id);
                    Helper.setMy_Class(getClassName(std_div_id));
                    getContext().startActivity(i);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        hw_stats_ll = (LinearLayout) v.findViewById(R.id.hw_stats_ll);
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The homework and remarks tiles both open Fragment_MyClass and differ only in
                    // the title and icon index they set.
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_hw));
                    MainActivityTeacher.icon_no = 5;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyClass(), "My Class");
                    viewPager.setAdapter(adapter);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        message_stats_ll = (LinearLayout) v.findViewById(R.id.message_stats_ll);
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("PT Connect");
                    MainActivityTeacher.icon_no = 2;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    // A teacher with no class gets the received-messages fragment, while a class
                    // teacher gets the class-teacher messaging fragment.
                    if (Teacher.getClass_teacher_count() == 0) {
                        adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    } else {
                        adapter.addFragment(new Fragment_PTC_ClassTeacher(), "PT Connect");
                    }
                    viewPager.setAdapter(adapter);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        remarks_stats_ll = (LinearLayout) v.findViewById(R.id.remarks_stats_ll);
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_remarks));
                    MainActivityTeacher.icon_no = 4;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyClass(), "My Class");
                    viewPager.setAdapter(adapter);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        select_class_ll = (LinearLayout) v.findViewById(R.id.select_class_ll);
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        // Tapping the rotating gallery preview opens the full gallery fragment.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Gallery");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Gallery(), "Gallery");
                    viewPager.setAdapter(adapter);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        weekday_tv = (TextView) v.findViewById(R.id.weekday_tv);
        current_lecture_time = (TextView) v.findViewById(R.id.current_lecture_time);
        current_lecture_subject = (TextView) v.findViewById(R.id.current_lecture_subject);
        current_lecture_class = (TextView) v.findViewById(R.id.current_lecture_class);
        next_lecutre_time = (TextView) v.findViewById(R.id.next_lecutre_time);
        next_lecture_subject = (TextView) v.findViewById(R.id.next_lecture_subject);
        next_lecture_class = (TextView) v.findViewById(R.id.next_lecture_class);



        month_name = (TextView) v.findViewById(R.id.month_name);
        present_per = (TextView) v.findViewById(R.id.present_per);
        absent_per = (TextView) v.findViewById(R.id.absent_per);
        late_per = (TextView) v.findViewById(R.id.late_per);
        halfday_per = (TextView) v.findViewById(R.id.halfday_per);
        school_name_tv = (TextView) v.findViewById(R.id.school_name);

        date_tv = (TextView) v.findViewById(R.id.date_tv);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd LLL");
        date_tv.setText(sdf2.format(date));
        hw_count_tv = (TextView) v.findViewById(R.id.hw_count);
        hw_count_tv.setTypeface(font);
        remark_count_tv = (TextView) v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);
        message_count_tv = (TextView) v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);
        gallery_name = (TextView) v.findViewById(R.id.gallery_name);
        previous_lec_img = (ImageView) v.findViewById(R.id.previous_lec_img);
        // Steps back one lecture. Index 0 and the end-of-day value -1 are left as they are, but
        // the panel is still redrawn.
        previous_lec_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (timeTableClasses != null) {
                        if (first_lecture_index != -1) {
                            if (first_lecture_index > 0) {
                                first_lecture_index--;
                            }
                        }
                        refreshTimeTable();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        next_lecture_img = (ImageView) v.findViewById(R.id.next_lecture_img);
        // Steps forward while a later entry exists. With four lectures, index 3 stays at 3, and -1
        // is never advanced.
        next_lecture_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (timeTableClasses != null) {
                        if (first_lecture_index != -1) {
                            if (first_lecture_index + 1 < timeTableClasses.size()) {
                                first_lecture_index++;
                            }
                        }
                        refreshTimeTable();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });



        student_count = (TextView) v.findViewById(R.id.student_count);
        student_count.setTypeface(font);
        total_present = (TextView) v.findViewById(R.id.total_present);
        total_present.setTypeface(font);
        total_absent = (TextView) v.findViewById(R.id.total_absent);
        total_absent.setTypeface(font);
        total_late = (TextView) v.findViewById(R.id.total_late);
        total_late.setTypeface(font);
        total_halfday = (TextView) v.findViewById(R.id.total_halfday);
        total_halfday.setTypeface(font);



        class_name_tv = (TextView) v.findViewById(R.id.class_name_tv);
        imageView_round = (ImageView) v.findViewById(R.id.imageView_round);
        teacher_profile = (LinearLayout) v.findViewById(R.id.tchprofile);


        teacher_name_tv = (TextView) v.findViewById(R.id.teacher_name_tv);
        class_name = (TextView) v.findViewById(R.id.class_name);

        teacher_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.setPri_title("Profile");
                MainActivityTeacher.icon_no = 0;
                disableActivityMenus();
                adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                adapter.addFragment(new Fragment_Teacher_Profile(), "My Profile");
                viewPager.setAdapter(adapter);
            }
        });

        school_name_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper.setPri_title("About School");
                MainActivityTeacher.icon_no = 0;
                disableActivityMenus();
                adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                adapter.addFragment(new Fragment_About_School(), "About School");
                Animation anim= AnimationUtils.loadAnimation(getActivity(),
                        R.anim.grow_middle);
                viewPager.startAnimation(anim);
                viewPager.setAdapter(adapter);
            }
            });



        // "Teacher_Name" and the ClsTch* keys are written by loadDashboardData. Until a parse has
        // stored a non-empty name, the header falls back to the lowercase "teacher_name" key and
        // the ClsTchr* keys.
        if (sPref.getString("Teacher_Name","").equalsIgnoreCase("")){
            teacher_name_tv.setText(sPref.getString("teacher_name",""));
            class_name.setText(sPref.getString("ClsTchrStandard", "") + " " + sPref.getString("ClsTchrDivision", ""));

        } else {
            teacher_name_tv.setText(sPref.getString("Teacher_Name", ""));
            class_name.setText(sPref.getString("ClsTchStandard", "") + " " + sPref.getString("ClsTchDivision", ""));
        }

        // Profile picture URL is the backend path, a resource path segment and the image path
        // cached in Teacher. The user drawable is shown while Picasso loads it.
        String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + Teacher.getImage_path();
        Picasso.with(getActivity()).load(path).placeholder(R.drawable.user).into(imageView_round);



    }

    /**
     * Chooses the class shown on the dashboard from the class list loaded into Teacher. With more
     * than one class it selects the first and makes the class label open a picker. With exactly
     * one it selects that class. With none it leaves std_div_id unchanged. loadDashboardData calls
     * this right before initDashboard.
     */
    public void classTeacher() {
        if (Teacher.getClass_teacher_count() > 1) {
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
            // The same position indexes both Teacher's class list and the remark-count list, here
            // and in the picker below, so both lists must arrive from the server in the same class
            // order.
            class_name_nw = teacherDashboardData.getRemarkcountdata().get(0).getClassname();
            class_name.setText(" " + Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(0).getDiv_name());
            class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(0).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(0).getDiv_name() + " Attendance");
            // Static index shared with the report fragment so that it opens on the same class as
            // the dashboard.
            Fragment_Class_Report.selected_std_div_index = 0;

            class_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final Dialog d = new Dialog(getContext());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.setContentView(R.layout.dialog_month_picker);
                        ((TextView) d.findViewById(R.id.title_tv)).setText("Select Class");
                        ListView subjects_lv = (ListView) d.findViewById(R.id.month_lv);
                        // The adapter renders each ClassTeacherClassData through its toString for
                        // the list rows.
                        subjects_lv.setAdapter(new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas()));
                        d.show();
                        subjects_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                try {
                                    class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(position).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(position).getDiv_name() + " Attendance");
                                    class_name.setText(" " + Teacher.getClassTeacherClassDatas().get(position).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(position).getDiv_name());
                                    std_div_id = Teacher.getClassTeacherClassDatas().get(position).getStd_div_id();
                                    class_name_nw = teacherDashboardData.getRemarkcountdata().get(position).getClassname();
                                    d.dismiss();
                                    Fragment_Class_Report.selected_std_div_index = position;
                                    // Redraws from the data already parsed, with no new request.
                                    // Only the class used for the attendance and count lookups
                                    // changes.
                                    initDashboard();
                                } catch (Exception ex) {
                                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        d.setCancelable(true);
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (Teacher.getClass_teacher_count() == 1) {
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
            // With a single class there is nothing to pick, so the label's compound drawables are
            // removed and no click handler is attached.
            class_name_tv.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * Parses the dashboard response in three parts: the "Loginvm" profile object, the per-class
     * "Attendance" array and the "ClassTeacher" array. Results go into preferences, the static
     * Teacher holder and a new TeacherDashboardData, then classTeacher and initDashboard redraw.
     * An empty or malformed body, which is what DashBoardLoader returns after a failed request,
     * throws here and leads to resetDashboard and the no-internet toast.
     */
    private void loadDashboardData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jArray1, classarray;
            JSONObject jObject;
            ReportAttendanceBarData classDateAttendance, classMonthAttendance;
            ArrayList<ReportAttendanceBarData> classDateAttendanceDatas = new ArrayList<>();
            ArrayList<ReportAttendanceBarData> classMonthAttendanceDatas = new ArrayList<>();
            ArrayList<RemarkCount> classremarkdata = new ArrayList<>();
            // A fresh instance also drops the current and next lecture, which initDashboard
            // restores by calling initTimeTable again.
            teacherDashboardData = new TeacherDashboardData();
            classTeacherClassDatas = new ArrayList<ClassTeacherClassData>();


           Log.e("Counts" , " "+jsonObject);

            JSONObject profiledata = jsonObject.getJSONObject("Loginvm");

            Log.e("Logvm" , " "+profiledata);


            // Only one cleanup branch applies. Hyphens become spaces, so "A-B" shows as "A B".
            // Otherwise a literal "null" in the text becomes a space. A name containing both keeps
            // its "null".
            if(profiledata.optString("TeacherName").contains("-"))
            {
                String Teachername = profiledata.optString("TeacherName");
                Teachername = Teachername.replaceAll("-"," ");

                editor.putString("Teacher_Name", Teachername);

            }
            else if(profiledata.optString("TeacherName").contains("null"))
            {
                String Teachername = profiledata.optString("TeacherName");
                Teachername = Teachername.replaceAll("null"," ");

                editor.putString("Teacher_Name", Teachername);

            }
            else
            {
                editor.putString("Teacher_Name", profiledata.optString("TeacherName"));
            }

            editor.putString("teacher_id", profiledata.optString("TeacherId"));
            editor.putString("image_path", profiledata.optString("ProfilePic"));
            // The count is stored as text and parsed back with Integer.parseInt further down after
            // the commit.
            editor.putString("class_teacher_count", profiledata.optString("ClassTeacherCount"));


            String Class_teacher_count = profiledata.optString("ClassTeacherCount");


            // Committed before the values are read back from sPref at the end of this method.
            editor.commit();


            Log.e("class_teacher->>>"," "+" \n "+profiledata);


            // A teacher who is not a class teacher gets homework, remark and message counts from
            // top-level fields. Class teachers get per-class counts from each Attendance entry
            // instead.
            if (Class_teacher_count.equalsIgnoreCase("0")) {
                teacherDashboardData.setHwCount(jsonObject.optString("HomeworkCount"));

                teacherDashboardData.setRemarksCount(jsonObject.optString("RemarkCount"));
                teacherDashboardData.setMessageCount(jsonObject.optString("PrincipalMessage"));
            }

            // Each Attendance entry yields four things for its class: a date record with raw
            // counts, a month record with percentages and the day count, a RemarkCount keyed by
            // StandardName, and a gallery list. An entry without "NoOfDays" throws from getString,
            // unlike the optString fields, and the whole parse falls into the catch.
            jArray1 = jsonObject.getJSONArray("Attendance");

            if (jArray1.length() > 0) {
                for (int j = 0; j <= jArray1.length() - 1; j++) {
                    jObject = jArray1.getJSONObject(j);

                    Log.e("Attendance Object->>"," "+" \n "+jObject);

                    classDateAttendance = new ReportAttendanceBarData();



                    classDateAttendance.setStd_div_id(jObject.optString("StandardDivId"));
                    classDateAttendance.setTotal_students(jObject.optString("TotalStudents"));
                    classDateAttendance.setPresent(jObject.optString("Present_Date"));
                    classDateAttendance.setAbsent(jObject.optString("Absent_Date"));
                    classDateAttendance.setLate(jObject.optString("Late_Date"));
                    classDateAttendance.setHalfday(jObject.optString("HalfDay_Date"));
                    classDateAttendanceDatas.add(classDateAttendance);
                    teacherDashboardData.setDateAttendanceData(classDateAttendanceDatas);
                    classMonthAttendance = new ReportAttendanceBarData();
                    classMonthAttendance.setStd_div_id(jObject.optString("StandardDivId"));
                    classMonthAttendance.setPresent(jObject.optString("Present_Percent"));
                    classMonthAttendance.setAbsent(jObject.optString("Absent_Percent"));
                    classMonthAttendance.setLate(jObject.optString("Late_Percent"));
                    classMonthAttendance.setHalfday(jObject.optString("HalfDay_Percent"));
                    classMonthAttendance.setTotal_days(jObject.getString("NoOfDays"));
                    classMonthAttendance.setTotal_students(jObject.optString("TotalStudents"));
                    classMonthAttendanceDatas.add(classMonthAttendance);
                    teacherDashboardData.setMonthAttendanceData(classMonthAttendanceDatas);




                    RemarkCount remarkCount = new RemarkCount();

                    remarkCount.setHwCount(jObject.optString("HomeworkCount"));
                    remarkCount.setRemarksCount(jObject.optString("RemarkCount"));
                    remarkCount.setMessageCount(jObject.optString("PrincipalMessage"));

                    remarkCount.setClassname(jObject.optString("StandardName"));

                    classremarkdata.add(remarkCount);

                    teacherDashboardData.setRemarkcountdata(classremarkdata);



                    // The gallery list is replaced on every entry, so after the loop it holds the
                    // gallery of the last Attendance entry only.
                    JSONArray jsonArray = jObject.getJSONArray("Gallery");
                    ArrayList<GalleryData> galleryDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {


                        GalleryData galleryData = new GalleryData();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        galleryData.setTitle(jsonObject1.optString("Title"));
                        galleryData.setDate(jsonObject1.optString("Date"));
                        JSONArray image_array = jsonObject1.getJSONArray("Image");
                        ArrayList<String> imageList = new ArrayList<>();
                        for (int n = 0; n < image_array.length(); n++) {
                            String image_path;
                            image_path = image_array.getJSONObject(n).optString("ImageName");
                            // Spaces in image names are encoded as %20 so the names can be placed
                            // into URLs.
                            image_path = image_path.replace(" ", "%20");
                            imageList.add(image_path);
                        }
                        galleryData.setImage_list(imageList);
                        galleryDatas.add(galleryData);
                    }
                    teacherDashboardData.setGalleryDatas(galleryDatas);
                }
            }





            // Each class-teacher entry becomes a ClassTeacherClassData that is kept for Teacher
            // and written to the local database. The ClsTch* preference keys are overwritten on
            // every pass, so the header text ends up showing the last class in the array.
            classarray = jsonObject.getJSONArray("ClassTeacher");

            Log.e("Class Teacher----"," "+" \n "+classarray);




            if (classarray.length() > 0) {
                for (int k = 0; k <= classarray.length() - 1; k++) {
                    Log.e("array->", " " + k);
                    JSONObject classobject = classarray.getJSONObject(k);

                    ClassTeacherClassData classTeacherClassData= new ClassTeacherClassData();
                    classTeacherClassData.setStd_id(classobject.optString("ClsTchrStadId"));
                    classTeacherClassData.setStd_name(classobject.optString("ClsTchrStandard"));
                    classTeacherClassData.setDiv_id(classobject.optString("ClsTchrDivId"));
                    classTeacherClassData.setDiv_name(classobject.optString("ClsTchrDivision"));
                    classTeacherClassData.setStd_div_id(classobject.optString("ClsTchrStadDivId"));

                    classTeacherClassDatas.add(classTeacherClassData);
                    dbHandler.updateClass(classTeacherClassData);


                    editor.putString("ClsTchStadDivId", classobject.optString("ClsTchrStadDivId"));
                    editor.putString("ClsTchStandard", classobject.optString("ClsTchrStandard"));
                    editor.putString("ClsTchDivision", classobject.optString("ClsTchrDivision"));
                    editor.commit();
                }
            }




            // Header is refreshed from the values just committed, replacing the cached text shown
            // by findComponents.
            teacher_name_tv.setText(sPref.getString("Teacher_Name",""));
            class_name.setText(sPref.getString("ClsTchStandard","") + " " + sPref.getString("ClsTchDivision", ""));

            Teacher.setTeacher_name(sPref.getString("Teacher_Name",""));
            Teacher.setTeacher_id(sPref.getString("teacher_id", ""));
            Teacher.setImage_path(sPref.getString("image_path", ""));
            // A missing or non-numeric count makes parseInt throw NumberFormatException. That is
            // caught below and resets the dashboard instead of drawing it.
            Teacher.setClass_teacher_count(Integer.parseInt(sPref.getString("class_teacher_count", "")));
            Teacher.setClassTeacherClassDatas(classTeacherClassDatas);
            // classTeacher must come first because initDashboard reads the std_div_id and
            // class_name_nw it sets.
            classTeacher();
            initDashboard();
        } catch (JSONException ex) {
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the dashboard from teacherDashboardData for the selected class. It rebuilds the
     * timetable, sets section visibility from the class-teacher count, animates the attendance
     * bars and counters, fills the homework, remark and message counts, and loads the first
     * gallery into the flipper. Any exception is swallowed by the empty catch, so a failure part
     * way leaves the earlier sections drawn and the later ones untouched.
     */
    private void initDashboard() {
        try {
            initTimeTable();
            // Visibility by count: 0 hides everything; more than 1 shows attendance with the class
            // selector; exactly 1 shows attendance without the selector. Any other value hides
            // attendance but leaves the section title as it was.
            if (Teacher.getClass_teacher_count() == 0) {
                attendance_ll.setVisibility(View.GONE);
                select_class_ll.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                class_teacher_title.setVisibility(View.GONE);
            } else if (Teacher.getClass_teacher_count() > 1) {
                attendance_ll.setVisibility(View.VISIBLE);
                select_class_ll.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                class_teacher_title.setVisibility(View.VISIBLE);
            } else if (Teacher.getClass_teacher_count() == 1) {
                attendance_ll.setVisibility(View.VISIBLE);
                select_class_ll.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
                class_teacher_title.setVisibility(View.VISIBLE);
            } else {
                attendance_ll.setVisibility(View.GONE);
                select_class_ll.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            }
            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;
            if (Teacher.getClass_teacher_count() != 0) {
                // Density converts dp to pixels, so 100 dp becomes 200 px at density 2.0. Each
                // percentage label starts pushed down by the full bar height, meaning an empty
                // bar.
                final float scale = getResources().getDisplayMetrics().density;
                int dpWidthInPx = (int) (100 * scale);
                LayoutParams params = (LayoutParams) present_per.getLayoutParams();
                params.setMargins(0, dpWidthInPx, 0, 0);
                present_per.setLayoutParams(params);
                params = (LayoutParams) absent_per.getLayoutParams();
                params.setMargins(0, dpWidthInPx, 0, 0);
                absent_per.setLayoutParams(params);
                params = (LayoutParams) late_per.getLayoutParams();
                params.setMargins(0, dpWidthInPx, 0, 0);
                late_per.setLayoutParams(params);
                params = (LayoutParams) halfday_per.getLayoutParams();
                params.setMargins(0, dpWidthInPx, 0, 0);
                halfday_per.setLayoutParams(params);
                p_counter = 0;
                a_counter = 0;
                l_counter = 0;
                hd_counter = 0;
                total_student_counter = 0;
                total_p_counter = 0;
                total_a_counter = 0;
                total_l_counter = 0;
                total_hd_counter = 0;
                // Both lookups return a new, unfilled object when no record carries std_div_id.
                ReportAttendanceBarData monthAttendanceData = getMonthAttendanceData(std_div_id);
                // With zero recorded days the percentages are not parsed and the bars stay at 0.
                // Otherwise a percentage string such as "87.6" rounds to 88.
                if (!monthAttendanceData.getTotal_days().equalsIgnoreCase("0")) {
                    p_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getPresent()));
                    a_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getAbsent()));
                    late_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getLate()));
                    hd_count = (int) Math.round(Double.parseDouble(monthAttendanceData.getHalfday()));
                } else {
                    p_count = 0;
                    a_count = 0;
                    late_count = 0;
                    hd_count = 0;
                }
                ReportAttendanceBarData dateAttendanceData = getDateAttendanceData(std_div_id);
                // Daily counts must be plain integer strings; a value like "12.0" throws here and,
                // through the empty catch, stops the rest of the drawing.
                total_student_count = Integer.parseInt(dateAttendanceData.getTotal_students());
                total_p_count = Integer.parseInt(dateAttendanceData.getPresent());
                total_a_count = Integer.parseInt(dateAttendanceData.getAbsent());
                total_l_count = Integer.parseInt(dateAttendanceData.getLate());
                total_hd_count = Integer.parseInt(dateAttendanceData.getHalfday());
                SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
                month_name.setText(sdf1.format(date) + " Trend");
                final Handler handler;
                handler = new Handler();
                // animates the bars and counters up to their values, one step every 15 ms
                new Runnable() {
                    @Override
                    public void run() {
                        if (p_counter <= p_count) {
                            present_per.setText(p_counter + "%");
                            int dpWidthInPx = (int) ((100-p_counter) * scale);
                            LayoutParams params = (LayoutParams) present_per.getLayoutParams();
                            params.setMargins(0, dpWidthInPx, 0, 0);
                            present_per.setLayoutParams(params);
                            p_counter++;
                        }
                        if (a_counter <= a_count) {
                            absent_per.setText(a_counter + "%");
                            int dpWidthInPx = (int) ((100-a_counter) * scale);
                            LayoutParams params = (LayoutParams) absent_per.getLayoutParams();
                            params.setMargins(0, dpWidthInPx, 0, 0);
                            absent_per.setLayoutParams(params);
                            a_counter++;
                        }
                        if (l_counter <= late_count) {
                            late_per.setText(l_counter + "%");
                            int dpWidthInPx = (int) ((100-l_counter) * scale);
                            LayoutParams params = (LayoutParams) late_per.getLayoutParams();
                            params.setMargins(0, dpWidthInPx, 0, 0);
                            late_per.setLayoutParams(params);
                            l_counter++;
                        }
                        if (hd_counter <= hd_count) {
                            halfday_per.setText(hd_counter + "%");
                            int dpWidthInPx = (int) ((100-hd_counter) * scale);
                            LayoutParams params = (LayoutParams) halfday_per.getLayoutParams();
                            params.setMargins(0, dpWidthInPx, 0, 0);
                            halfday_per.setLayoutParams(params);
                            hd_counter++;
                        }

                        if (total_student_counter <= total_student_count) {
                            student_count.setText(total_student_counter++ + "");
                        }
                        if (total_p_counter <= total_p_count) {
                            total_present.setText(total_p_counter++ + "");
                        }
                        if (total_a_counter <= total_a_count) {
                            total_absent.setText(total_a_counter++ + "");
                        }
                        if (total_l_counter <= total_l_count) {
                            total_late.setText(total_l_counter++ + "");
                        }
                        if (total_hd_counter <= total_hd_count) {
                            total_halfday.setText(total_hd_counter++ + "");
                        }
                        // The task stops reposting only when every counter has passed its target,
                        // so the longest count decides how long the animation lasts.
                        if (p_counter > p_count && a_counter > a_count && l_counter > late_count && hd_counter > hd_count && total_student_counter > total_student_count && total_p_counter > total_p_count && total_a_counter > total_a_count && total_l_counter > total_l_count && total_hd_counter > total_hd_count) {
                            handler.removeCallbacks(this);
                        } else {
                            handler.postDelayed(this, 15);
                        }
                    }
                }.run();
            }
            // With several classes, counts are looked up by the selected class name. An unmatched
            // name returns an empty RemarkCount whose values are then parsed.
            if (Teacher.getClass_teacher_count() > 1) {
                RemarkCount remarkCount = getRemarkCount(class_name_nw);
                remark_count = Integer.parseInt(remarkCount.getRemarksCount());
                hw_count = Integer.parseInt(remarkCount.getHwCount());
                message_count = Integer.parseInt(remarkCount.getMessageCount());
                remark_count_tv.setText(" " + remark_count);
                hw_count_tv.setText(" " + hw_count);
                message_count_tv.setText(" " + message_count);
            } else if (Teacher.getClass_teacher_count() == 1) {
                // The lookup result is discarded; with a single class the counts come straight
                // from the first remark-count record.
                getRemarkCount(class_name_nw);
                hw_count = Integer.parseInt(teacherDashboardData.getRemarkcountdata().get(0).getHwCount());
                remark_count = Integer.parseInt(teacherDashboardData.getRemarkcountdata().get(0).getRemarksCount());
                message_count = Integer.parseInt(teacherDashboardData.getRemarkcountdata().get(0).getMessageCount());
                hw_count_tv.setText(" " + hw_count);
                remark_count_tv.setText(" " + remark_count);
                message_count_tv.setText(" " + message_count);
            } else {
                // For a teacher who is not a class teacher, these are the top-level counts stored
                // in loadDashboardData.
                hw_count = Integer.parseInt(teacherDashboardData.getHwCount());
                remark_count = Integer.parseInt(teacherDashboardData.getRemarksCount());
                message_count = Integer.parseInt(teacherDashboardData.getMessageCount());
                hw_count_tv.setText(" " + hw_count);
                remark_count_tv.setText(" " + remark_count);
                message_count_tv.setText(" " + message_count);
            }
            // Only the first gallery is shown. Every image becomes a full-size ImageView loaded
            // asynchronously with a loading placeholder, and the flipper fades to the next image
            // every 10 seconds with a 2.5 second fade-in.
            if (teacherDashboardData.getGalleryDatas().size() > 0) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                animation.setDuration(2500);
                viewFlipper.setInAnimation(animation);
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);
                gallery_ll.setVisibility(View.VISIBLE);
                gallery_name.setText(teacherDashboardData.getGalleryDatas().get(0).getTitle());
                // Clearing first keeps repeated redraws, such as after a class change or a new
                // date, from stacking duplicate images.
                viewFlipper.removeAllViews();
                for (int i = 0; i < teacherDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Gallery URLs use the backend path stored in the local database, while the
                    // profile picture uses SchoolHelper.backend_path.
                    String path = new DbHandler(getContext()).getSchoolBackendPath();
                    String url = path + getResources().getString(R.string.gallery_path) + teacherDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    url = url.replace(" ", "%20");
                    UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.loading_image);
                    viewFlipper.addView(imageView);
                }
                viewFlipper.startFlipping();
            } else {
                gallery_ll.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Puts the dashboard into its no-data state; it is used before the first response and after a
     * failed parse.
     */
    private void resetDashboard() {
        try {
            attendance_ll.setVisibility(View.GONE);
            select_class_ll.setVisibility(View.GONE);
            hw_count_tv.setText("0");
            remark_count_tv.setText("0");
            message_count_tv.setText("0");
            gallery_ll.setVisibility(View.GONE);
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds which of today's lectures to show first. The weekday always comes from the current
     * date, so the timetable ignores the date chosen in the toolbar. The formatted weekday name,
     * such as "Monday" in an English locale, is also the key used for the database lookup.
     */
    private void initTimeTable() {
        try {
            first_lecture_index = -1;
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            String weekday_name = formatter.format(new Date());
            weekday_tv.setText(weekday_name);
            timeTableClasses = new DbHandler(getContext()).getTimeTableOfDay(weekday_name);
            if (timeTableClasses.size() > 0) {
                first_lecture_index = 0;
                Date date_time = new Date();
                for (int i = 0; i < timeTableClasses.size(); i++) {
                    // Each entry's start and end times are attached to the date of this weekday.
                    // For example, with lectures at 9:00–9:45 and 9:45–10:30 and the time 9:50,
                    // the first is neither ahead nor running, so the second is picked (index 1).
                    // After the last end time the index becomes -1.
                    Date start_time = DateUtility.getDateFromString(DateUtility.getDateStringMMDDYYYY(DateUtility.getDateFromWeekdayName(weekday_name)), "/", timeTableClasses.get(i).getStartTime());
                    Date end_time = DateUtility.getDateFromString(DateUtility.getDateStringMMDDYYYY(DateUtility.getDateFromWeekdayName(weekday_name)), "/", timeTableClasses.get(i).getEndTime());
                    // The index becomes i before lecture i starts or while it is running. It
                    // becomes -1, shown as the end of the school day, once the last entry has
                    // been checked without a match.
                    if(date_time.getTime()<start_time.getTime())
                    {
                        // before a lecture: show that one
                        first_lecture_index = i;
                        break;
                    }
                    else if (date_time.getTime() >= start_time.getTime() && date_time.getTime() < end_time.getTime()) {
                        // show the lecture running now
                        first_lecture_index = i;
                        break;
                    } else if (i == timeTableClasses.size() - 1) {
                        // school day end
                        first_lecture_index = -1;
                    }
                }
                // Runs only when the day has lectures; with none the index stays -1 and the
                // lecture labels keep whatever text they had.
                refreshTimeTable();
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the lecture at first_lecture_index and the one after it into teacherDashboardData,
     * then writes both to the panel. The arrows are updated next, and last the end-of-day state is
     * applied when the index is -1. That state comes after toggleNextPrevButtons so its hidden
     * arrows win over the visibility set there.
     */
    private void refreshTimeTable() {
        if (first_lecture_index != -1) {
            // The timetable tile is hidden whenever a lecture is shown in the panel.
            timetable_ll.setVisibility(View.GONE);
            teacherDashboardData.setCurrentLecture(timeTableClasses.get(first_lecture_index));
            if (first_lecture_index + 1 < timeTableClasses.size()) {
                teacherDashboardData.setNextLecture(timeTableClasses.get(first_lecture_index + 1));
            } else {
                // The last lecture of the day has no successor, which blanks the next-lecture
                // labels below.
                teacherDashboardData.setNextLecture(null);
            }
        }
        // When the index is -1 nothing new is copied, so the panel shows whatever current lecture
        // teacherDashboardData still holds, or blanks when it holds none.
        if (teacherDashboardData.getCurrentLecture() != null) {
            current_lecture_time.setText(teacherDashboardData.getCurrentLecture().getStartTime() + "\n" + teacherDashboardData.getCurrentLecture().getEndTime());
            current_lecture_subject.setText(teacherDashboardData.getCurrentLecture().getSubjectName());
            current_lecture_class.setText(teacherDashboardData.getCurrentLecture().getStandardName() + " " + teacherDashboardData.getCurrentLecture().getStandardDiv());
        } else {
            current_lecture_time.setText("");
            current_lecture_subject.setText("");
            current_lecture_class.setText("");
        }
        if (teacherDashboardData.getNextLecture() != null) {
            next_lecutre_time.setText(teacherDashboardData.getNextLecture().getStartTime() + "\n" + teacherDashboardData.getNextLecture().getEndTime());
            next_lecture_subject.setText(teacherDashboardData.getNextLecture().getSubjectName());
            next_lecture_class.setText(teacherDashboardData.getNextLecture().getStandardName() + " " + teacherDashboardData.getNextLecture().getStandardDiv());
        } else {
            next_lecutre_time.setText("");
            next_lecture_subject.setText("");
            next_lecture_class.setText("");
        }
        toggleNextPrevButtons();
        // With lectures today but none left, the current-lecture card becomes a "School Day Ends"
        // message, the next-lecture area gets the smile background, and both arrows are hidden.
        if (first_lecture_index == -1) {
            if (timeTableClasses.size() > 0) {
                current_lecture_class.setText("\nSchool Day\nEnds");
                current_lecture_class.setTextSize(17);
                current_lecture_subject.setVisibility(View.GONE);
                current_lecture_time.setVisibility(View.GONE);
            }
            next_lecture_ll.setBackground(getResources().getDrawable(R.drawable.smile_icon));
            next_lecutre_time.setText("");
            next_lecture_class.setText("");
            next_lecture_subject.setText("");
            next_lecture_img.setVisibility(View.INVISIBLE);
            previous_lec_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The previous arrow shows only above index 0, and the next arrow only while a later entry
     * exists. With index -1 the next arrow may be turned on here, but refreshTimeTable hides it
     * again right after.
     */
    private void toggleNextPrevButtons() {
        try {
            if (first_lecture_index > 0) {
                previous_lec_img.setVisibility(View.VISIBLE);
            } else {
                previous_lec_img.setVisibility(View.INVISIBLE);
            }
            if (first_lecture_index + 1 < timeTableClasses.size()) {
                next_lecture_img.setVisibility(View.VISIBLE);
            } else {
                next_lecture_img.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Linear, case-insensitive search of the month records by class id. A null id never matches,
     * so a new empty record is returned, as it is when the list is missing.
     */
    private ReportAttendanceBarData getMonthAttendanceData(String std_div_id) {
        ReportAttendanceBarData monthAttendanceData = new ReportAttendanceBarData();
        try {
            if (teacherDashboardData != null && teacherDashboardData.getMonthAttendanceData() != null) {
                for (int i = 0; i < teacherDashboardData.getMonthAttendanceData().size(); i++) {
                    if (teacherDashboardData.getMonthAttendanceData().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        monthAttendanceData = teacherDashboardData.getMonthAttendanceData().get(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return monthAttendanceData;
    }



    /**
     * Same search as the attendance helpers, keyed by class name. The first record whose name
     * matches ignoring case wins.
     */
    private RemarkCount getRemarkCount(String classname) {
        RemarkCount remarkCount = new RemarkCount();


        try {
            if (teacherDashboardData != null && teacherDashboardData.getRemarkcountdata() != null) {
                for (int i = 0; i < teacherDashboardData.getRemarkcountdata().size(); i++) {
                    if (teacherDashboardData.getRemarkcountdata().get(i).getClassname().equalsIgnoreCase(classname)) {
                        remarkCount = teacherDashboardData.getRemarkcountdata().get(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return remarkCount;
    }


    /**
     * Finds the date-attendance record with raw daily counts for the class. It returns a new empty
     * record when none matches.
     */
    private ReportAttendanceBarData getDateAttendanceData(String std_div_id) {
        ReportAttendanceBarData dateAttendanceData = new ReportAttendanceBarData();
        try {
            if (teacherDashboardData != null && teacherDashboardData.getDateAttendanceData() != null) {
                for (int i = 0; i < teacherDashboardData.getDateAttendanceData().size(); i++) {
                    if (teacherDashboardData.getDateAttendanceData().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        dateAttendanceData = teacherDashboardData.getDateAttendanceData().get(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return dateAttendanceData;
    }

    /**
     * Run before every navigation away from the dashboard. It hides the date and refresh toolbar
     * items, which belong to this page, and broadcasts an intent with action "reload".
     */
    private void disableActivityMenus() {
        try {
            toolbar_date.setVisibility(View.INVISIBLE);
            toolbar_refresh.setVisibility(View.INVISIBLE);
            Intent intent = new Intent("reload");
            getContext().sendBroadcast(intent);
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds "standard division" text for the class id from Teacher's class list. It returns ""
     * when the list is null or nothing matches.
     */
    private String getClassName(String std_div_id) {
        String className = "";
        try {
            if (Teacher.getClassTeacherClassDatas() != null) {
                for (int i = 0; i < Teacher.getClassTeacherClassDatas().size(); i++) {
                    if (Teacher.getClassTeacherClassDatas().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        className = Teacher.getClassTeacherClassDatas().get(i).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(i).getDiv_name();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return className;
    }

    /**
     * Fetches the dashboard JSON off the main thread while a progress dialog is shown. Dismissing
     * the dialog cancels the task, and a cancelled AsyncTask skips onPostExecute, so backing out
     * leaves the dashboard unparsed. onPostExecute also dismisses the dialog, but by then the task
     * has finished, so that cancel has no effect.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {

        private SchoolStuffDialog dialog = new SchoolStuffDialog(getContext());

        public DashBoardLoader() {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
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
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The query is appended to the base URL held in urls[0]: "?date=" plus the given
                // date, then "&tchrid=" plus the id currently held in the static Teacher holder.
                urls[0] = urls[0] + "?date=" + urls[1] + "&tchrid=" + Teacher.getTeacher_id();
                SchoolStuff.log("dashboard",""+urls[0]);
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Lines are joined without separators, which is enough for a JSON body.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            } catch (Exception ex) {
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // Returning from finally means any failure still yields the text read so far,
                // often "". loadDashboardData then fails to parse it and shows the reset state.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            loadDashboardData(s);
            teacher_profile.setVisibility(View.VISIBLE);
            profile_cardview.setVisibility(View.VISIBLE);
            Animation anim= AnimationUtils.loadAnimation(getActivity(),
                    R.anim.grow_middle);
            profile_cardview.setAnimation(anim);
        }
    }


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
     * Opens the URL with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
