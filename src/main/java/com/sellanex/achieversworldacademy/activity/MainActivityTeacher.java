/*
 * Runs the home screen for both teachers and the principal. The role is read once from shared
 * preferences in onCreate and then chooses both the popup menu and the home page. As on the
 * parent's screen, showHome and openPage swap the pager's single page through a new one-page
 * adapter and keep the title in Helper's shared title. home_shown lets the back key return home
 * before leaving. One menu handler serves the ids of both menus.
 */
package com.sellanex.achieversworldacademy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.GPS.GPSUtil.GpsDialog;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.ViewPagerAdapter;
import com.sellanex.achieversworldacademy.fragments.Fragment_PrincipalFees;
import com.sellanex.achieversworldacademy.fragments.Fragment_Notice;
import com.sellanex.achieversworldacademy.fragments.Fragment_Teacher_Profile;
import com.sellanex.achieversworldacademy.fragments.Fragment_ClassList;
import com.sellanex.achieversworldacademy.fragments.Fragment_Teacher_Nutrition;
import com.sellanex.achieversworldacademy.fragments.Fragment_TeacherDashboard;
import com.sellanex.achieversworldacademy.support.Helper;

/**
 * Home of a teacher, and of the principal with the principal's menu: a toolbar, a menu, and a
 * pager whose page the dashboard and the menu replace.
 */
public class MainActivityTeacher extends AppCompatActivity {

    /** Menu item of the page shown: 0 none, 2 PT connect, 3 notices, 4 remarks, 5 homework. */
    public static int icon_no;

    TextView toolbar_title, toolbar_refresh, toolbar_notification, toolbar_date, toolbar_menu;
    ViewPager pager;
    /**
     * principal is fixed in onCreate; home_shown is true only while the home page is up.
     */
    boolean home_shown, principal;

    /**
     * On a "reload" broadcast, this shows the title Helper holds at that moment and marks the
     * screen as not home, so back returns to the home page.
     */
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            home_shown = false;
            toolbar_title.setText(Helper.getPri_title());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginScreen.restore(this);
        // Compares the stored "role_name" with the principal role string, ignoring case. A missing
        // role reads as "", which gives the teacher's screen.
        principal = getSharedPreferences(getString(R.string.spref_name), Context.MODE_PRIVATE)
                .getString("role_name", "").equalsIgnoreCase(getString(R.string.role_principal));
        setContentView(R.layout.activity_main);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_refresh = (TextView) findViewById(R.id.toolbar_refresh);
        toolbar_notification = (TextView) findViewById(R.id.toolbar_notification);
        toolbar_date = (TextView) findViewById(R.id.toolbar_date);
        toolbar_menu = (TextView) findViewById(R.id.toolbar_menu);
        pager = (ViewPager) findViewById(R.id.pager);
        toolbar_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });
        toolbar_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityTeacher.this, Notification_list_view.class));
            }
        });
        toolbar_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(MainActivityTeacher.this, toolbar_menu);
                // The menu is inflated on each tap, from the role fixed in onCreate.
                menu.inflate(principal ? R.menu.menu_principal : R.menu.menu_teacher);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onMenuItem(item);
                    }
                });
                menu.show();
            }
        });
        registerReceiver(reloadReceiver, new IntentFilter("reload"));
        showHome();
    }

    /**
     * A single switch covers the ids of both menus; an item not listed returns false.
     */
    private boolean onMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bus_fleet:
                // The fleet dialog opens over the current page and changes no state here.
                new GpsDialog(this).getDataPrincipal();
                return true;
            case R.id.menu_fees:
                openPage(new Fragment_PrincipalFees(), getString(R.string.menu_fees));
                return true;
            case R.id.menu_notices:
                openPage(new Fragment_Notice(), "Notices / Circulars");
                return true;
            case R.id.menu_pt_messages:
                // PT messages open in their own activity, so the pager, the title and home_shown
                // stay as they were.
                startActivity(new Intent(this, Principal_PtMessages.class));
                return true;
            case R.id.menu_my_profile:
                openPage(new Fragment_Teacher_Profile(), getString(R.string.menu_profile));
                return true;
            case R.id.menu_nutrition:
                openPage(new Fragment_Teacher_Nutrition(), getString(R.string.title_nutrition));
                return true;
            case R.id.menu_class_details:
                // The three class-list pages share one fragment, told apart by the mode passed to
                // newInstance.
                openPage(Fragment_ClassList.newInstance(Fragment_ClassList.CLASS_DETAIL), getString(R.string.title_class_details));
                return true;
            case R.id.menu_exam_results:
                openPage(Fragment_ClassList.newInstance(Fragment_ClassList.EXAM_RESULTS), getString(R.string.toolbar_title_exam_results));
                return true;
            case R.id.menu_past_remarks:
                openPage(Fragment_ClassList.newInstance(Fragment_ClassList.PAST_REMARKS), getString(R.string.toolbar_title_past_remarks));
                return true;
            case R.id.menu_logout:
                LoginScreen.logout(this);
                return true;
        }
        return false;
    }

    /** Puts the home page back as the pager's page: a teacher's dashboard, the principal's notices. */
    void showHome() {
        // For the principal the home page is the notices page. The notices menu item opens the
        // same fragment, but through openPage, which marks it as not home.
        Helper.setPri_title(principal ? "Notices / Circulars" : getString(R.string.title_dashboard));
        // icon_no is only ever reset here; no menu item of this screen sets it.
        icon_no = 0;
        home_shown = true;
        // A fresh adapter makes the pager drop the previous page.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(principal ? new Fragment_Notice() : new Fragment_TeacherDashboard(), Helper.getPri_title());
        pager.setAdapter(adapter);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh.setVisibility(View.VISIBLE);
        toolbar_notification.setVisibility(View.VISIBLE);
        // The dashboard sets the date while the pager is measured: the date is laid out again after.
        toolbar_date.post(new Runnable() {
            @Override
            public void run() {
                toolbar_date.requestLayout();
            }
        });
    }

    /** Shows a page of the menu in place of the home page. */
    void openPage(Fragment fragment, String title) {
        Helper.setPri_title(title);
        home_shown = false;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        pager.setAdapter(adapter);
        toolbar_title.setText(title);
        // the date belongs to the dashboard, which shows it again
        toolbar_date.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Example: after the nutrition page, back rebuilds the home page, and the next back closes
        // the activity.
        if (home_shown)
            super.onBackPressed();
        else
            showHome();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }
}
