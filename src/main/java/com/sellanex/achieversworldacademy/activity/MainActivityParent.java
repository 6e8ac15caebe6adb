/*
 * Runs the parent's home screen. A single pager shows one page at a time, and showHome and
 * openPage each swap that page by installing a new one-page adapter and setting the toolbar title.
 * The title lives in Helper's shared title: these methods write it before building the page, and
 * the "reload" receiver reads it back. home_shown records whether the dashboard is up, and
 * onBackPressed uses it to return to the dashboard before leaving. Picking a child changes
 * ParentDetails' selected index, then reloads the photo and the dashboard and broadcasts
 * "reload_profile".
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.sellanex.achieversworldacademy.fragments.Fragment_Parent_Final_Payment;
import com.sellanex.achieversworldacademy.fragments.Fragment_Notice;
import com.sellanex.achieversworldacademy.fragments.Fragment_ParentDashboard;
import com.sellanex.achieversworldacademy.controls.RoundedImageView;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.fragments.Fragment_Student_Profile;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Parent's home: a toolbar, a menu, and a pager whose page the dashboard and the menu replace.
 */
public class MainActivityParent extends AppCompatActivity {

    /** Menu item of the page shown: 0 none, 1 profile, 2 PT connect, 3 notices, 4 remarks, 5 homework. */
    public static int icon_no;

    /**
     * Views of the shared main layout, looked up once in onCreate.
     */
    TextView toolbar_title, toolbar_refresh, toolbar_notification, notification_badge, toolbar_date, toolbar_menu;
    ViewPager pager;
    /**
     * True only while the dashboard is the pager's page, and back leaves the activity only then.
     */
    boolean home_shown;

    /**
     * On a "reload" broadcast, this shows whatever title Helper holds at that moment and marks the
     * screen as not home. The next back press then brings the dashboard back instead of closing.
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
        // Runs before the layout is set and before ParentDetails is read below.
        LoginScreen.restore(this);
        setContentView(R.layout.activity_main);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_refresh = (TextView) findViewById(R.id.toolbar_refresh);
        toolbar_notification = (TextView) findViewById(R.id.toolbar_notification);
        notification_badge = (TextView) findViewById(R.id.notification_badge);
        toolbar_date = (TextView) findViewById(R.id.toolbar_date);
        toolbar_menu = (TextView) findViewById(R.id.toolbar_menu);
        pager = (ViewPager) findViewById(R.id.pager);
        // The photo and the child picker are set up only when the parent has at least one child,
        // which keeps showPhoto's list lookup in range.
        if (!ParentDetails.getChildDatas().isEmpty()) {
            RoundedImageView photo = (RoundedImageView) findViewById(R.id.imageView_round);
            photo.setVisibility(View.VISIBLE);
            showPhoto();
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickChild();
                }
            });
        }
        toolbar_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });
        toolbar_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityParent.this, Notification_list_view.class));
            }
        });
        toolbar_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(MainActivityParent.this, toolbar_menu);
                menu.inflate(R.menu.menu_parent);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onMenuItem(item);
                    }
                });
                menu.show();
            }
        });
        // Registered before showHome and unregistered in onDestroy, so the receiver lives only as
        // long as this activity.
        registerReceiver(reloadReceiver, new IntentFilter("reload"));
        showHome();
    }

    /**
     * Builds the picture URL from the backend path, the profile-picture path and the selected
     * child's file name. Only spaces are encoded: "a b.jpg" becomes "a%20b.jpg". The selected
     * index must lie within the child list.
     */
    private void showPhoto() {
        String path = SchoolHelper.backend_path + getString(R.string.profilepic_path)
                + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
        Picasso.with(this).load(path.replace(" ", "%20")).placeholder(R.drawable.user).into((RoundedImageView) findViewById(R.id.imageView_round));
    }

    /** Lists the children; the one picked becomes the child that every page shows. */
    private void pickChild() {
        // The names follow the list's order, so the dialog position passed to onClick is the
        // child's index in the list.
        final String[] names = new String[ParentDetails.getChildDatas().size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ParentDetails.getChildDatas().get(i).getStudent_name();
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The order matters: the index is stored first so that the photo, the rebuilt
                // dashboard and the receivers of "reload_profile" all read the new child.
                ParentDetails.setSelected_child_index(item);
                showPhoto();
                showHome();
                sendBroadcast(new Intent("reload_profile"));
            }
        }).show();
    }

    /**
     * Returns true for handled items; any other id returns false.
     */
    private boolean onMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            // Bus tracking opens a dialog and leaves the pager and home_shown as they are.
            case R.id.menu_bus_tracking:
                new GpsDialog(this).getData();
                return true;
            case R.id.menu_fees:
                openPage(new Fragment_Parent_Final_Payment(), getString(R.string.menu_fees));
                return true;
            case R.id.menu_notices:
                openPage(new Fragment_Notice(), "Notices / Circulars");
                return true;
            case R.id.menu_profile:
                // Only the profile item sets icon_no; the fees and notices pages keep the 0 that
                // showHome set.
                icon_no = 1;
                openPage(new Fragment_Student_Profile(), getString(R.string.menu_profile));
                return true;
            case R.id.menu_logout:
                LoginScreen.logout(this);
                return true;
        }
        return false;
    }

    /** Puts the dashboard back as the pager's page. */
    void showHome() {
        // The title is stored before the adapter is built because the page's title is read back
        // from Helper.
        Helper.setPri_title(getString(R.string.title_dashboard));
        icon_no = 0;
        home_shown = true;
        // A fresh adapter each time makes the pager drop the previous page for the new one.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_ParentDashboard(), Helper.getPri_title());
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
        // Cleared so that back returns to the dashboard. Refresh and notification stay visible, so
        // refresh also leads home from any page.
        home_shown = false;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        pager.setAdapter(adapter);
        toolbar_title.setText(title);
        // The date belongs to the dashboard's page.
        toolbar_date.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Example: on the fees page, back rebuilds the dashboard, and a second back finishes the
        // activity.
        if (home_shown)
            super.onBackPressed();
        else
            showHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop is started on this activity, so its result is handed to the pages.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            for (Fragment fragment : getSupportFragmentManager().getFragments())
                fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pages ask for permissions on this activity.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }
}
