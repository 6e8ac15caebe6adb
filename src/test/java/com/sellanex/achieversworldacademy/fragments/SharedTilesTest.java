/*
 * Checks the About School and Gallery pages as opened from the teacher's dashboard, mirroring what
 * ParentDashboardTest checks for the parent. open clicks a tile and returns the whole window so
 * rows can be read from any part of it. images binds one gallery row off screen and counts its
 * images, and ParentDashboardTest also uses it.
 */
package com.sellanex.achieversworldacademy.fragments;

import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.row;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tiles both dashboards open, on the teacher's side (the parent's: ParentDashboardTest). */
@RunWith(RobolectricTestRunner.class)
public class SharedTilesTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** Taps the dashboard's tile and returns the page once its list has loaded. */
    private static View open(MainActivityTeacher home, int tile, String title) {
        // Waiting on StandIn.loaded first keeps the click from racing the dashboard's own loading.
        StandIn.loaded();
        home.findViewById(tile).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.tile_rcv) != null && ((RecyclerView) home.findViewById(R.id.tile_rcv)).getAdapter() != null);
        assertEquals(title, ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Returns the window's decor view, so row lookups search the whole window rather than a
        // single page.
        return home.getWindow().getDecorView();
    }

    /** The number of images an album row of the gallery shows. */
    @SuppressWarnings("unchecked")
    public static int images(View page, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.tile_rcv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a holder with view type 0 and binds it directly, so the row is counted even if
        // it is not on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((ViewGroup) holder.itemView.findViewById(R.id.images_ll)).getChildCount();
    }

    @Test
    public void aTeacherOpensAboutSchoolAndTheGallery() {
        // A teacher account that has no class of its own.
        MainActivityTeacher home = TeacherDashboardTest.home("9800000012");
        View page = open(home, R.id.school_name, "About School");
        assertEquals("Achievers World Academy | Plot 4, Lake Road, Udaipur 313001 | 0294 2410000\noffice@achievers.example"
                + " | A co-educational English-medium school from nursery to class 12, founded in 2006.", row(page, R.id.tile_rcv, 0));

        // Going back to the dashboard first puts the gallery tile back in reach.
        home.onBackPressed();
        page = open(home, R.id.viewFlipper, "Gallery");
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.tile_rcv)).getAdapter().getItemCount());
        assertEquals("Annual Day | 2025-03-28", row(page, R.id.tile_rcv, 0));
        assertEquals("Science Fair | 2025-02-15", row(page, R.id.tile_rcv, 1));
        assertEquals(3, images(page, 1));
    }
}
