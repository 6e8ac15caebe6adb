package com.sellanex.achieversworldacademy.fragments;

import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.row;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.activity.LoginTest;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;
import com.sellanex.achieversworldacademy.adapter.ViewPagerAdapter;
import com.sellanex.achieversworldacademy.support.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tiles both dashboards open, on the teacher's side (the parent's: ParentDashboardTest). */
@RunWith(RobolectricTestRunner.class)
public class SharedTilesTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** Shows the page on the home's pager as a dashboard tile does, and returns its list once loaded. */
    public static View open(FragmentActivity home, Fragment page, String title) {
        StandIn.loaded();
        Helper.setPri_title(title);
        ViewPagerAdapter adapter = new ViewPagerAdapter(home.getSupportFragmentManager());
        adapter.addFragment(page, title);
        ((ViewPager) home.findViewById(R.id.pager)).setAdapter(adapter);
        StandIn.waitFor(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(R.id.tile_rcv)).getAdapter() != null);
        assertEquals(title, ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        return page.getView();
    }

    /** The number of images an album row of the gallery shows. */
    @SuppressWarnings("unchecked")
    public static int images(View page, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.tile_rcv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((ViewGroup) holder.itemView.findViewById(R.id.images_ll)).getChildCount();
    }

    @Test
    public void aTeacherOpensAboutSchoolPtConnectAndTheGallery() {
        MainActivityTeacher home = Robolectric.buildActivity(MainActivityTeacher.class, LoginTest.login("9800000012", "1234")).setup().get();
        View page = open(home, new Fragment_About_School(), "About School");
        assertEquals("Achievers World Academy | Plot 4, Lake Road, Udaipur 313001 | 0294 2410000\noffice@achievers.example"
                + " | A co-educational English-medium school from nursery to class 12, founded in 2006.", row(page, R.id.tile_rcv, 0));

        page = open(home, new Fragment_PTC_ReceivedMsg(), "PT Connect");
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());

        page = open(home, new Fragment_Gallery(), "Gallery");
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());
        assertEquals("Annual Day | 2025-03-28", row(page, R.id.tile_rcv, 0));
        assertEquals("Science Fair | 2025-02-15", row(page, R.id.tile_rcv, 1));
        assertEquals(3, images(page, 1));
    }

    @Test
    public void aTeacherReadsTheMessagesReceived() {
        MainActivityTeacher home = Robolectric.buildActivity(MainActivityTeacher.class, LoginTest.login("9800000011", "1234")).setup().get();
        View page = open(home, new Fragment_PTC_ReceivedMsg(), "PT Connect");
        assertEquals("Rahul Verma (Teacher) | 2025-03-07, Friday | Exchange of periods\nPlease take my English period on Friday"
                + " | Unread", row(page, R.id.tile_rcv, 1));
    }
}
