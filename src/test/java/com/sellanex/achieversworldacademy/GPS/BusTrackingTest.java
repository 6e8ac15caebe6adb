/*
 * Exercises the bus-tracking screens end to end under Robolectric. Each test logs in through
 * LoginTest.login and walks the home's menu with StandIn, then builds whichever activity the
 * previous screen started. Live bus positions come from fixes that report writes under the "TJS"
 * node of Firebase Realtime Database. After every write the main looper is idled, so the app's
 * listeners deliver on the test thread before anything is asserted. The row and text helpers wait
 * for asynchronously filled lists and read TextViews by id.
 */
package com.sellanex.achieversworldacademy.GPS;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.activity.LoginTest;
import com.sellanex.achieversworldacademy.activity.MainActivityParent;
import com.sellanex.achieversworldacademy.activity.MainActivityTeacher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusTrackingTest {

    /**
     * Order matters: the seeded backend is reloaded first, then setValue(null) removes every
     * device's last fix. Each test therefore starts with no marker on any map, and no fix from an
     * earlier test leaks in.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        tracker().setValue(null);
    }

    @Test
    public void aParentSeesTheBusMoveWhenItsTrackerReports() {
        GPSParent map = openParentMap(fromMenu(MainActivityParent.class, "9800000001", 0, R.id.menu_bus_tracking));
        assertEquals("Ramesh Meena", text(map, R.id.tv_driver_name));
        assertEquals("RJ27 PA 1042", text(map, R.id.tv_vehicle_no));
        // No fix has been written yet because setUp cleared the tracker node, so the
        // current-location marker does not exist.
        assertNull(map.markerCurrentLc);

        // The first fix for device 1042 places the marker at its coordinates and the second moves
        // it. The test expects routePath to hold one entry after these two fixes.
        report("1042", 24.5850, 73.6950, 1, 30);
        assertEquals(24.5850, map.markerCurrentLc.getPosition().latitude, 1e-9);
        report("1042", 24.5880, 73.6900, 1, 28);
        assertEquals(73.6900, map.markerCurrentLc.getPosition().longitude, 1e-9);
        assertEquals(1, map.routePath.size());
    }

    @Test
    public void aParentSetsTheHomeLocationTheBusMapShows() {
        MainActivityParent home = fromMenu(MainActivityParent.class, "9800000001", 0, R.id.menu_bus_tracking);
        GPSParent map = openParentMap(home);
        // Before any edit, the map's Latitude is the child's seeded home location.
        assertEquals(24.6005, map.Latitude, 1e-9);
        // The add-address menu item starts GpsParentAddress; StandIn.opened captures that intent
        // so the form can be built from it.
        shadowOf(map).clickMenuItem(R.id.menu_addAddress);
        GpsParentAddress form = Robolectric.buildActivity(GpsParentAddress.class, StandIn.opened(map)).setup().get();
        // Saving with all fields empty must only raise the enter-location toast, not close the
        // form.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.gps_enter_location), ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_address, "7 Ambamata Scheme");
        type(form, R.id.et_latitude, "24.6102");
        type(form, R.id.et_longitude, "73.6880");
        form.findViewById(R.id.btn_save).performClick();
        // The save is asynchronous: the form finishes only once it completes, so the test waits
        // for isFinishing before reading the toast.
        StandIn.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.gps_home_saved), ShadowToast.getTextOfLatestToast());
        // Reopening bus tracking from the same home builds a fresh GPSParent, which has to show
        // the newly saved latitude.
        StandIn.menu(home, R.id.menu_bus_tracking);
        assertEquals(24.6102, openParentMap(home).Latitude, 1e-9);
    }

    @Test
    public void aChildWhoseRunIsOverGetsTheNoDataDialog() {
        // Child index 1 is picked through the toolbar photo before the menu item is tapped. For
        // this child the app shows a dialog with an ll_ok button instead of starting the map.
        MainActivityParent home = fromMenu(MainActivityParent.class, "9800000001", 1, R.id.menu_bus_tracking);
        // The dialog appears only after a fetch, so the wait matches on the ll_ok view rather than
        // on any dialog being present.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok) != null);
        Dialog noData = ShadowDialog.getLatestDialog();
        assertTrue(noData.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        noData.findViewById(R.id.ll_ok).performClick();
        assertFalse(noData.isShowing());
    }

    @Test
    public void thePrincipalSeesTheFleetAndItsLiveStatus() {
        GPSPrincipal fleet = openFleet();
        // tv_ongoing and tv_parked are static fields of GPSPrincipal and are read through the
        // class, not through the screen instance.
        assertEquals("ONGOING : 1", GPSPrincipal.tv_ongoing.getText().toString());
        assertEquals("PARKED : 1", GPSPrincipal.tv_parked.getText().toString());
        // Row 1 is the second vehicle. It has no mobile number, so it shows "Not Provide", and
        // with no fix yet it counts as parked.
        View van = row(fleet, R.id.drivers_rcv, 1);
        assertEquals("RJ27 PA 1043", text(van, R.id.vehicle_tv));
        assertEquals("Suresh Dangi", text(van, R.id.driver_name_tv));
        assertEquals("Not Provide", text(van, R.id.mobile_tv));
        assertEquals("PARKED", text(van, R.id.status_tv));
        // Advancing the main looper's clock by one second lets delayed posts run before the test
        // counts the markers, one per vehicle row.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, fleet.vehicleMarkerList.size());

        // A fix with ignition 1 and speed 0 turns the van from PARKED to IDLING. That moves it
        // into the ongoing count: ongoing goes from 1 to 2, parked from 1 to 0.
        report("1043", 24.5950, 73.6900, 1, 0);
        assertEquals("IDLING", text(van, R.id.status_tv));
        assertEquals("ONGOING : 2", GPSPrincipal.tv_ongoing.getText().toString());
        assertEquals("PARKED : 0", GPSPrincipal.tv_parked.getText().toString());
    }

    @Test
    public void thePrincipalOpensAVehicleAndSeesItsInfoRoutesStudentsAndPastTrips() {
        GPSPrincipal fleet = openFleet();
        row(fleet, R.id.drivers_rcv, 0).performClick();
        VehicleDetails bus = Robolectric.buildActivity(VehicleDetails.class, StandIn.opened(fleet)).setup().get();
        // Idling here lets the vehicle screen attach its listeners before the fix is written;
        // otherwise the update would arrive before anyone listens.
        shadowOf(getMainLooper()).idle();
        // Ignition 1 with speed 30 reads as MOVING, whereas the fleet test shows speed 0 with
        // ignition on reading as IDLING.
        report("1042", 24.5850, 73.6950, 1, 30);
        assertEquals("30 KM/H", text(bus, R.id.tv_speed));
        assertEquals("MOVING", text(bus, R.id.tv_ignitionStatus));

        // fab taps the menu toggle before each button, as a user would.
        fab(bus, R.id.fabVehicleDetails);
        View info = row(bus, R.id.recyclerView, 0);
        assertEquals("VehicleType \nBus", text(info, R.id.tv_VehicleType));
        assertEquals("No of Trips \n2", text(info, R.id.tv_NoOftrip));
        assertEquals("Odometer Reading\n24239.3 km", text(info, R.id.tv_Odometer));

        fab(bus, R.id.fabStudents);
        // Routes replace the vehicle info in the same recyclerView, so the wait keys on the new
        // title to avoid reading the old rows.
        StandIn.waitFor(() -> text(bus, R.id.title_tv).equals("Select Vehicle Route"));
        View drop = row(bus, R.id.recyclerView, 1);
        assertEquals("Drop", text(drop, R.id.tv_serviceType));
        // Tapping the first route starts the student list for that route.
        row(bus, R.id.recyclerView, 0).performClick();
        VehicleStudentList students = Robolectric.buildActivity(VehicleStudentList.class, StandIn.opened(bus)).setup().get();
        View aarav = row(students, R.id.rcv_students, 0);
        assertEquals("Aarav Sharma", text(aarav, R.id.tv_studentName));
        assertEquals("Standard: 5th A", text(aarav, R.id.tv_stdDiv));

        // History starts PastTrip from the same vehicle screen; the test expects row 0 to hold the
        // most recent trip.
        fab(bus, R.id.fabHistory);
        PastTrip trips = Robolectric.buildActivity(PastTrip.class, StandIn.opened(bus)).setup().get();
        View latest = row(trips, R.id.rcv_past_trips, 0);
        assertEquals("Wednesday 04 Sep", text(latest, R.id.tv_dayName) + " " + text(latest, R.id.tv_date) + " " + text(latest, R.id.tv_monthName));
        assertEquals("Start Time\n13:31", text(latest, R.id.tv_startTime));
        assertEquals("Distance\n14.6 km", text(latest, R.id.tv_distance));
        assertEquals("Speed\n18Km/hr", text(latest, R.id.tv_speed));
        assertEquals("Avg Time\n00:49", text(latest, R.id.tv_time));
    }

    @Test
    public void aClosedFleetListStopsFollowingItsBuses() {
        // Same path as openFleet, but the ActivityController is kept so the screen can be
        // destroyed afterwards.
        MainActivityTeacher home = fromMenu(MainActivityTeacher.class, LoginTest.login("9800000021", "1234"), R.id.menu_bus_fleet);
        ActivityController<GPSPrincipal> fleet = Robolectric.buildActivity(GPSPrincipal.class, StandIn.opened(home)).setup();
        View van = row(fleet.get(), R.id.drivers_rcv, 1);
        // After destroy, a fix that would turn the van IDLING must leave the already captured row
        // at PARKED. This shows the fleet no longer reacts to tracker updates once destroyed.
        fleet.destroy();
        report("1043", 24.5950, 73.6900, 1, 0);
        assertEquals("PARKED", text(van, R.id.status_tv));
    }

    @Test
    public void aVehicleMapRecreatedOnRotationFollowsTheBusOnlyInTheNewScreen() {
        GPSPrincipal fleet = openFleet();
        row(fleet, R.id.drivers_rcv, 0).performClick();
        ActivityController<VehicleDetails> bus = Robolectric.buildActivity(VehicleDetails.class, StandIn.opened(fleet)).setup();
        VehicleDetails before = bus.get();
        // recreate destroys the first VehicleDetails and builds a new one from the same intent.
        // Only the new instance may show the speed; the old instance's tv_speed stays empty.
        bus.recreate();
        shadowOf(getMainLooper()).idle();
        report("1042", 24.5850, 73.6950, 1, 30);
        assertEquals("30 KM/H", text(bus.get(), R.id.tv_speed));
        assertEquals("", text(before, R.id.tv_speed));
    }

    @Test
    public void withoutANetworkTheFleetIsNotFetched() {
        // Login happens before the network is removed, so only the fleet fetch runs without a
        // connection.
        Intent home = LoginTest.login("9800000021", "1234");
        ConnectivityManager network = (ConnectivityManager) Robolectric.buildActivity(Activity.class).get()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info on the application's ConnectivityManager makes the
        // app's connectivity check fail on the next menu tap.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivityTeacher screen = fromMenu(MainActivityTeacher.class, home, R.id.menu_bus_fleet);
        assertEquals("Internet Error", ShadowToast.getTextOfLatestToast());
        // No loading dialog may remain showing and no screen may start, so the fleet request is
        // skipped entirely.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static GPSParent openParentMap(MainActivityParent home) {
        GPSParent map = Robolectric.buildActivity(GPSParent.class, StandIn.opened(home)).setup().get();
        // Idling after setup lets the first database callbacks land, so the caller can assert on
        // driver details at once.
        shadowOf(getMainLooper()).idle();
        return map;
    }

    private static GPSPrincipal openFleet() {
        MainActivityTeacher home = fromMenu(MainActivityTeacher.class, LoginTest.login("9800000021", "1234"), R.id.menu_bus_fleet);
        return Robolectric.buildActivity(GPSPrincipal.class, StandIn.opened(home)).setup().get();
    }

    /** Logs a parent in, picks a child and picks an item of the home's menu. */
    private static <T extends Activity> T fromMenu(Class<T> cls, String number, int child, int item) {
        Intent home = LoginTest.login(number, "1234");
        T activity = Robolectric.buildActivity(cls, home).setup().get();
        // Menu items are tapped only after the home's loading dialog has closed.
        StandIn.loaded();
        // A positive index opens the child picker and waits for the home to reload; zero keeps the
        // child the home opened with.
        if (child > 0)
            StandIn.pickChild(activity, child);
        StandIn.menu(activity, item);
        return activity;
    }

    /**
     * Overload for homes reached from an existing login intent, such as the principal's, where no
     * child is picked.
     */
    private static <T extends Activity> T fromMenu(Class<T> cls, Intent home, int item) {
        T activity = Robolectric.buildActivity(cls, home).setup().get();
        StandIn.loaded();
        StandIn.menu(activity, item);
        return activity;
    }

    private static DatabaseReference tracker() {
        // Every fix lives under "TJS" keyed by device id, and setUp clears this same node.
        return FirebaseDatabase.getInstance().getReference().child("TJS");
    }

    /** What a bus's tracker writes. */
    private static void report(String device, double lat, double lng, int ignition, int speed) {
        // Field names, "igintion" included, must stay exactly as written, since the screens'
        // asserted values are derived from them. Time is fixed because no assertion reads it.
        Map<String, Object> fix = new HashMap<>();
        fix.put("VehicleLatitude", lat);
        fix.put("VehicleLongitude", lng);
        fix.put("igintion", ignition);
        fix.put("speed", speed);
        fix.put("Time", "07:35");
        tracker().child(device).setValue(fix);
        // Idling delivers the change to the app's listeners before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the vehicle's menu and taps a button of it. */
    private static void fab(VehicleDetails bus, int id) {
        bus.findViewById(R.id.fabMenuToggle).performClick();
        bus.findViewById(id).performClick();
    }

    /** A row of a list once its content has come. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rows = (RecyclerView) screen.findViewById(list);
        // A view holder exists only once the adapter has items and layout has run, so waitFor
        // keeps idling the looper until one appears.
        StandIn.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        // Going through the decor view lets one text(View, id) helper serve both whole screens and
        // list rows.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
