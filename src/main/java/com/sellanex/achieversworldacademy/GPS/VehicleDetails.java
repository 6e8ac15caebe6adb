/*
 * Shows one GPS-tracked vehicle live on a Google Map, with a bottom sheet that lists details
 * fetched from an HTTP API. onCreate reads the vehicle's ids and start point from the intent
 * extras, and the device id becomes the Firebase key under "TJS". Once the map is ready,
 * onMapReady starts GpsTracking, whose listener passes each reading with a non-zero latitude to
 * updateMap and sets the speed and ignition labels. updateMap moves the single bus marker, appends
 * the point to drawRoute and draws one segment between the last two points. The floating buttons
 * start AsyncTasks whose results replace the RecyclerView adapter in the shared bottom sheet, and
 * a connectivity receiver resets the trail on reconnect.
 */
package com.sellanex.achieversworldacademy.GPS;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.GPS.adapter.BusStudentAdapter;
import com.sellanex.achieversworldacademy.GPS.adapter.PastTripsAdapter;
import com.sellanex.achieversworldacademy.GPS.adapter.VehicleDetailsAdapter;
import com.sellanex.achieversworldacademy.GPS.adapter.VehicleEventsAdapter;
import com.sellanex.achieversworldacademy.GPS.adapter.VehicleRouteAdapter;
import com.sellanex.achieversworldacademy.GPS.controls.FloatingActionButton;
import com.sellanex.achieversworldacademy.GPS.controls.FloatingActionMenu;
import com.sellanex.achieversworldacademy.GPS.data.BusStudentData;
import com.sellanex.achieversworldacademy.GPS.data.PastTripData;
import com.sellanex.achieversworldacademy.GPS.data.VehicleEventsData;
import com.sellanex.achieversworldacademy.GPS.data.VehicleRouteData;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.GPSDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDetails extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {


    /**
     * Holds only the connectivity action; onDestroy also checks it as proof that the receiver was
     * registered before unregistering it.
     */
    IntentFilter br_filter;
    BroadcastReceiver br_NetworkChnaged;
    /**
     * Null until onMapReady runs. updateMap and the connectivity receiver call it without a check,
     * so tracking is started from onMapReady and not earlier.
     */
    GoogleMap mMap;
    SupportMapFragment mapFragment;
    View mapView;
    Context context;
    private BottomSheetBehavior mBottomSheetBehavior;

    View bottomSheet;
    /**
     * Built from the "Lat" and "Lng" extras and used only as the first camera target in
     * onMapReady, before any live reading arrives.
     */
    LatLng intitalLocation;
    /**
     * markerCurrentLc is the one bus marker, replaced on each update, and MyInfoWindow tells
     * markers apart by comparing against these two fields.
     */
    Marker markerCurrentLc, markerSchoolLocation;
    Polyline polyline;
    private ImageView ic_close;

    /**
     * Feeds three places: the vehicle-info URL, the PastTrip extras and, as text, the Firebase
     * child key.
     */
    int GpsDeviceid = 0;
    String VehicleNumber = "";
    String OperatorData = "";
    int VehicleMappingRouteId = 0;
    int Vehicle_RegistrationId = 0;

    /**
     * Every accepted reading in arrival order, so the last element is always the bus's latest
     * point. It is emptied when the network comes back, so the next segment starts fresh.
     */
    List<LatLng> drawRoute = new ArrayList<>();
    /**
     * Collects every segment polyline that updateMap draws, so clearRoutePath can take them off
     * the map.
     */
    List<Polyline> routePath = new LinkedList<>();

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabHistory, fabOngoing, fabVehicleDetails, fabStudents;


    private BusStudentAdapter busStudentAdapter;
    private PastTripsAdapter pastTripsAdapter;
    private VehicleEventsAdapter vehicleEventsAdapter;
    private VehicleRouteAdapter vehicleRouteAdapter;

    TextView tv_speed;
    ImageView iv_ignitionStatus;
    TextView tv_ignitionStatus;

   
    private TextView title_tv;
    /**
     * String form of GpsDeviceid, set in onCreate; for device 57 it is "57" and the listener
     * watches TJS/57.
     */
    private String FirebaeTrackingId = "";
    private RecyclerView recyclerView;
    private ArrayList<BusStudentData> busStudentDatas;
    private ArrayList<VehicleEventsData> vehicleEventsDatas;

    /**
     * Works as a one-shot flag for the first live reading, separate from the placement onMapReady
     * makes from the extras.
     */
    int cameraPlacements = 0;
    Handler handler = new Handler();
    /**
     * The app named "GoogleMapDemo" is initialized by SchoolStuffApp at the app's start;
     * FirebaseApp.getInstance throws IllegalStateException without it, and this runs while the
     * activity object is constructed, before onCreate.
     */
    private FirebaseApp app = FirebaseApp.getInstance("GoogleMapDemo");
    /**
     * Bound to the named FirebaseApp above, not the default app, so all reads go to that app's
     * database.
     */
    private FirebaseDatabase db = FirebaseDatabase.getInstance(app);
    /**
     * Starts at the database root. GpsTracking points it at the vehicle's node, and the listener
     * removals later use this same reference.
     */
    private DatabaseReference childRef = db.getReference();
    /**
     * The listener returned by addValueEventListener. It stays null until the map is ready, which
     * is why every removal checks it first.
     */
    ValueEventListener valueEvenyListsener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        context = this;
        // Must run before anything else touches the views: it binds the labels, bottom sheet,
        // buttons and RecyclerView that the later callbacks update.
        findComponents();
        NetworkChangeListener();

        Toast.makeText(this, "Wait Fetching Location..", Toast.LENGTH_SHORT).show();
        // When Play Services is missing the map is never requested, so onMapReady never runs and
        // no Firebase listener is attached.
        if (MapHelper.checkGooglePlayServices(this)) {
            initGoogleMap();
        } else {
            Toast.makeText(this, "Device Not supported", Toast.LENGTH_SHORT).show();
        }
        // Any failure here, such as a null extras bundle, only shows a toast. The fields not yet
        // read keep their defaults, e.g. GpsDeviceid 0 and a tracking id of "".
        try {
            Bundle b = getIntent().getExtras();

            OperatorData = b.getString("Data");
            GpsDeviceid = b.getInt("GpsDeviceid");
            Vehicle_RegistrationId = b.getInt("Vehicle_RegistrationId");
            VehicleNumber = b.getString("VehicleNumber", "");
            VehicleMappingRouteId = b.getInt("VehicleMappingRouteId");
            // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates give a start
            // point of (0, 0) instead of an error.
            intitalLocation = new LatLng(b.getDouble("Lat"), b.getDouble("Lng"));
            getSupportActionBar().setTitle(VehicleNumber);
            FirebaeTrackingId = Integer.toString(GpsDeviceid);

        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * On reconnect, the map is wiped down to one bus marker at the last known point and the school
     * marker, and the trail list is emptied. The next fix therefore starts a new trail instead of
     * joining across the offline gap.
     */
    public void NetworkChangeListener() {
        // Listens for the platform connectivity broadcast. Each event is checked against
        // MapHelper.isNetworkConneted instead of being read from the intent.
        br_filter = new IntentFilter();
        br_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        br_NetworkChnaged = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                try {
                    // A reset is needed only when connected and at least one point was recorded;
                    // with an empty trail there is no last position to restore.
                    if (MapHelper.isNetworkConneted(context)) {
                        if (drawRoute.size() > 0) {
                            // clear() removes every marker and polyline, so the school marker
                            // added in onMapReady is added again. The Polyline objects stay in
                            // routePath.
                            mMap.clear();
                            // The bus goes back at the newest recorded point. With three readings
                            // in drawRoute this is index 2.
                            markerCurrentLc = mMap.addMarker(new MarkerOptions()
                                    .title("Current Location")
                                    .position(drawRoute.get(drawRoute.size() - 1)));
                            markerCurrentLc.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));
                            // Uses the same fixed coordinates as onMapReady, so changing the
                            // school position means editing both places.
                            markerSchoolLocation = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(24.5913733, 73.6822533))
                                    .title("Sample School"));
                            markerSchoolLocation.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_schoolloc));
                            drawRoute.clear();
                        }
                    } else {
                        // Losing the connection only shows a toast; the map and trail stay as they
                        // are until the network returns.
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Registered with the activity's context and undone in onDestroy. Without the unregister
        // the receiver would outlive the screen.
        registerReceiver(br_NetworkChnaged, br_filter);
    }

    @Override
    protected void onDestroy() {

        // Both fields are set together in NetworkChangeListener, so a non-null pair means the
        // receiver is registered.
        if (br_filter != null && br_NetworkChnaged != null) {
            unregisterReceiver(br_NetworkChnaged);
        }
        // Stops the Firebase updates however the screen goes, e.g. on rotation.
        if (valueEvenyListsener != null)
            childRef.removeEventListener(valueEvenyListsener);
        super.onDestroy();
    }

    public void GpsTracking() {

        // Reassigned here so that later removeEventListener calls act on the same TJS/<id>
        // reference the listener is attached to.
        childRef =
                db.getReference()
                        .child("TJS")
                        .child(FirebaeTrackingId);

        // Firebase calls onDataChange once with the node's current value and again on every
        // change, always on the main thread, so the views can be updated directly.
        valueEvenyListsener = childRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // getValue returns null for a missing child, and unboxing that null into a
                    // primitive throws. The catch below turns a node with a missing field into an
                    // "FCM Error" toast.
                    double lat = dataSnapshot.child("VehicleLatitude").getValue(Double.class);
                    double lng = dataSnapshot.child("VehicleLongitude").getValue(Double.class);
                    int igintion = dataSnapshot.child("igintion").getValue(Integer.class);
                    int speed = dataSnapshot.child("speed").getValue(Integer.class);


                    // Only the latitude is tested. A reading with latitude exactly 0 counts as no
                    // fix, and the map and labels are left unchanged.
                    if (lat == 0) {
                        Toast.makeText(VehicleDetails.this, "No Location Update", Toast.LENGTH_SHORT).show();
                    } else {

                        // The position is applied before the labels, so a failure in updateMap
                        // skips the speed and status update for that reading.
                        updateMap(new LatLng(lat, lng));
                        tv_speed.setText(speed + " KM/H");

                        // Status mapping: ignition 1 at speed 45 gives MOVING, ignition 1 at speed
                        // 0 gives IDLING, and ignition 0 gives PARKED at any speed. Any other
                        // ignition value, e.g. 2, leaves the previous status shown.
                        if (igintion == 1 && speed > 0) {
                            iv_ignitionStatus.setImageDrawable(getResources().getDrawable(R.drawable.gps_ic_on));
                            iv_ignitionStatus.setColorFilter(getResources().getColor(R.color.colorOn));
                            tv_ignitionStatus.setTextColor(getResources().getColor(R.color.colorOn));
                            tv_ignitionStatus.setText("MOVING");

                        } else if (igintion == 1 && speed <= 0) {
                            iv_ignitionStatus.setImageDrawable(getResources().getDrawable(R.drawable.gps_ic_idle));
                            iv_ignitionStatus.setColorFilter(getResources().getColor(R.color.colorIdle));
                            tv_ignitionStatus.setTextColor(getResources().getColor(R.color.colorNormalBlack));
                            tv_ignitionStatus.setText("IDLING");

                        } else if (igintion == 0) {
                            iv_ignitionStatus.setImageDrawable(getResources().getDrawable(R.drawable.gps_ic_off));
                            iv_ignitionStatus.setColorFilter(getResources().getColor(R.color.colorOff));
                            tv_ignitionStatus.setTextColor(getResources().getColor(R.color.colorOff));
                            tv_ignitionStatus.setText("PARKED");

                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(VehicleDetails.this, "FCM Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    public void updateMap(LatLng latLng) {

        // Appended first, so the last element of drawRoute is latLng by the time the segment below
        // is drawn.
        drawRoute.add(latLng);
        // Removing before re-adding keeps exactly one bus marker on the map; otherwise every
        // reading would leave an old icon behind.
        if (markerCurrentLc != null) {
            markerCurrentLc.remove();
        }
        markerCurrentLc = mMap.addMarker(new MarkerOptions()
                .title("Current Location")
                .position(latLng));
        markerCurrentLc.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));

        MapHelper.bearningBetweenLatLngs(mMap.getCameraPosition().target, drawRoute.get(drawRoute.size() - 1));
        // Only the target changes; the zoom is copied from the current camera, so a user's zoom
        // level survives each update. The move animates over 1000 ms.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(mMap.getCameraPosition().zoom)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);

        // A segment needs two points, so the first reading draws none. After the third reading the
        // segment joins index 1 to index 2.
        if (drawRoute.size() > 1) {
            polyline = mMap.addPolyline(new PolylineOptions()
                    .geodesic(true)
                    .color(Color.parseColor("#2196F3"))
                    .width((float) 7.5)
                    .geodesic(true)
                    .jointType(JointType.ROUND)
                    .add(drawRoute.get(drawRoute.size() - 2))
                    .add(drawRoute.get(drawRoute.size() - 1))
            );
            // The list keeps every segment ever drawn, including ones already wiped from the map
            // by mMap.clear().
            routePath.add(polyline);
        }

        // cameraPlacements only goes from 0 to 1, so the initial camera placement happens on the
        // first fix only.
        if (cameraPlacements == 0) {
            cameraPlacements++;
            MapHelper.setInitialCameraPosition(mMap, latLng);
        }
    }

    /**
     * Calls remove on each stored polyline in list order. The list itself keeps its entries, so
     * later segments are added after the old ones.
     */
    public void clearRoutePath() {
        for (int i = 0; i < routePath.size(); i++) {
            Polyline p = routePath.get(i);
            p.remove();
        }

    }

    private void findComponents() {
        try {

            tv_speed = (TextView) findViewById(R.id.tv_speed);
            tv_ignitionStatus = (TextView) findViewById(R.id.tv_ignitionStatus);
            iv_ignitionStatus = (ImageView) findViewById(R.id.iv_ignitionStatus);

            // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // setting up bottom Sheet
            bottomSheet = findViewById(R.id.bottom_sheet);
            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // Any drag sets the sheet straight to expanded, so the user cannot drag it down.
            // Collapsing is done with ic_close, or by the exit dialog.
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });


            // Default header text; viewVehicleDetail, viewStudents and viewOngoingTrip each
            // replace it.
            title_tv = (TextView) findViewById(R.id.title_tv);
            title_tv.setText("Ongoing Trip");

            ic_close = (ImageView) findViewById(R.id.ic_close);
            ic_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    } catch (Exception e) {
                        Toast.makeText(VehicleDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);

            // Closes the menu without animation, then requests /Vehicle/GetVehicleInfo for this
            // device; GetVehicleData shows the reply in the sheet.
            fabVehicleDetails = (FloatingActionButton) findViewById(R.id.fabVehicleDetails);
            fabVehicleDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(false);

                    new GetVehicleData().execute(MapHelper.getGPSApiPath(VehicleDetails.this) + "/Vehicle/GetVehicleInfo?GpsDeviceId=" + GpsDeviceid);

                }
            });

            // Requests the routes by registration id, e.g. id 12 gives
            // "/Route/GetRoute?VehicleRegistrationId=12"; GetVehicleRoute hands the reply to
            // viewStudents.
            fabStudents = (FloatingActionButton) findViewById(R.id.fabStudents);
            fabStudents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(false);
                    new GetVehicleRoute().execute(MapHelper.getGPSApiPath(VehicleDetails.this) + "/Route/GetRoute?VehicleRegistrationId=" + Vehicle_RegistrationId);
                }
            });

            // Opens PastTrip with the device id, vehicle number and tracking id. This screen keeps
            // running underneath, so its Firebase listener stays attached.
            fabHistory = (FloatingActionButton) findViewById(R.id.fabHistory);
            fabHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(false);

                    Intent i = new Intent(VehicleDetails.this, PastTrip.class);
                    i.putExtra("GpsDeviceid", GpsDeviceid);
                    i.putExtra("VehicleNumber", VehicleNumber);
                    i.putExtra("FirebaeTrackingId", FirebaeTrackingId);
                    startActivity(i);
                }
            });


            // One RecyclerView serves every bottom-sheet view; each view swaps in its own adapter
            // instead of keeping several lists.
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initGoogleMap() {

        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemap));
        // Asks for the map asynchronously; the GoogleMap arrives in onMapReady, which starts
        // tracking.
        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            // A one-shot layout listener: it removes itself on the first layout pass and does
            // nothing else.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    // We check which build version we are using.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // removeGlobalOnLayoutListener is the pre-Jelly Bean name;
                        // removeOnGlobalLayoutListener exists only from API 16, hence the branch
                        // and the NewApi suppression.
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

    }


    /**
     * Hands the raw JSON object text straight to VehicleDetailsAdapter, which does its own
     * parsing, then expands the sheet to show it.
     */
    private void viewVehicleDetail(final String data) {
        try {
            title_tv.setText("Vehicle Details");
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            VehicleDetailsAdapter vehicleDetailsAdapter = new VehicleDetailsAdapter(this, data);
            recyclerView.setAdapter(vehicleDetailsAdapter);
            vehicleDetailsAdapter.notifyDataSetChanged();

            // Scrolls back to the top only when there are rows, so a list left scrolled by an
            // earlier view does not open mid-way.
            if (vehicleDetailsAdapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The title is set before parsing. On a bad body, e.g. an empty string from a failed request,
     * JSONArray throws, a toast appears and the sheet is not expanded although the title changed.
     */
    private void viewStudents(String data) {

        try {
            title_tv.setText("Select Vehicle Route");
            ArrayList<VehicleRouteData> listVehicleRouteData = setVehicleRouteData(data);

            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            vehicleRouteAdapter = new VehicleRouteAdapter(this, listVehicleRouteData);
            recyclerView.setAdapter(vehicleRouteAdapter);
            vehicleRouteAdapter.notifyDataSetChanged();

            if (vehicleRouteAdapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            Toast.makeText(this, "view Student" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows an events list that starts empty on each call, replacing whatever adapter the sheet
     * held.
     */
    private void viewOngoingTrip() {

        try {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            title_tv.setText("Ongoing Trip");

            vehicleEventsDatas = new ArrayList<VehicleEventsData>();

            vehicleEventsAdapter = new VehicleEventsAdapter(this, vehicleEventsDatas);
            recyclerView.setAdapter(vehicleEventsAdapter);
            vehicleEventsAdapter.notifyDataSetChanged();

            if (vehicleEventsAdapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Stops Firebase updates before the activity finishes; there are none before the map
            // is ready.
            if (valueEvenyListsener != null)
                childRef.removeEventListener(valueEvenyListsener);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back does not close the screen directly; it shows a confirmation dialog, and only its done
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        final Dialog exitTracking = new Dialog(this);
        exitTracking.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own rounded backgrounds, set below,
        // show at the corners.
        exitTracking.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitTracking.setContentView(R.layout.gps_exit_tracking);

        LinearLayout ll_logout = (LinearLayout) exitTracking.findViewById(R.id.ll_logout);
        LinearLayout ll_header = (LinearLayout) exitTracking.findViewById(R.id.ll_header);
        TextView tv_done = (TextView) exitTracking.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) exitTracking.findViewById(R.id.tv_cancel);


        MapHelper.drawableBackground(ll_header, Color.parseColor("#6A9320"), 0, new float[]{20, 20, 20, 20, 0, 0, 0, 0});
        MapHelper.drawableBackground(ll_logout, getResources().getColor(R.color.white), 0, 20.0F);
        MapHelper.setBorder(tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers pressing back before onMapReady has run.
                if (mMap != null) {
                    mMap.clear();
                }

                // Closes whichever overlay is open, checking the expanded sheet first, so at most
                // one of the two is closed.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }
                exitTracking.dismiss();
                // finish only schedules the teardown, so the listener removal and toast below
                // still run.
                finish();
                if (valueEvenyListsener != null) {
                    childRef.removeEventListener(valueEvenyListsener);
                }
                Toast.makeText(context, "Exit Bus Tracking", Toast.LENGTH_SHORT).show();

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; tracking and the map continue unchanged.
                Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
                exitTracking.dismiss();
            }
        });

        exitTracking.show();

    }

    /**
     * Builds the same confirmation dialog as onBackPressed, with the same done and cancel
     * behavior.
     */
    public void exitApp() {

        final Dialog exitTracking = new Dialog(this);
        exitTracking.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitTracking.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitTracking.setContentView(R.layout.gps_exit_tracking);

        LinearLayout ll_logout = (LinearLayout) exitTracking.findViewById(R.id.ll_logout);
        LinearLayout ll_header = (LinearLayout) exitTracking.findViewById(R.id.ll_header);
        TextView tv_done = (TextView) exitTracking.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) exitTracking.findViewById(R.id.tv_cancel);


        MapHelper.drawableBackground(ll_header, Color.parseColor("#6A9320"), 0, new float[]{20, 20, 20, 20, 0, 0, 0, 0});
        MapHelper.drawableBackground(ll_logout, getResources().getColor(R.color.white), 0, 20.0F);
        MapHelper.setBorder(tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.clear();
                }

                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }
                exitTracking.dismiss();
                finish();
                if (valueEvenyListsener != null) {
                    childRef.removeEventListener(valueEvenyListsener);
                }
                Toast.makeText(context, "Exit Bus Tracking", Toast.LENGTH_SHORT).show();

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
                exitTracking.dismiss();
            }
        });

        exitTracking.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Hides the map toolbar that would otherwise appear when a marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);


        // Caps zoom at level 16; the zoom copied in updateMap therefore never goes past it.
        mMap.setMaxZoomPreference(16);
        mMap.setOnMarkerClickListener(this);
        // Puts the camera at the start point from the extras before any live reading has come in.
        MapHelper.setInitialCameraPosition(mMap, intitalLocation);

        mMap.setInfoWindowAdapter(new MyInfoWindow());

        // Started only here, so the first onDataChange always finds mMap set.
        GpsTracking();
        // School marker at fixed coordinates. The connectivity receiver re-adds it at the same
        // point after clearing the map.
        markerSchoolLocation = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(24.5913733, 73.6822533))
                .title("Sample School"));
        markerSchoolLocation.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_schoolloc));

    }

    /**
     * Places a blue default-hue marker titled "Current" at a fixed point and sends the camera
     * there through MapHelper.
     */
    private void addMarkers() {
        Marker pickup = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(19.189582, 72.976502))
                .title("Current"));
        pickup.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        MapHelper.setInitialCameraPosition(mMap, new LatLng(19.189582, 72.976502));

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Closes the info window of the marker whose window was tapped.
        marker.hideInfoWindow();

    }

    /**
     * Builds one PastTripData per array element in order; "[]" yields an empty list. A missing key
     * or wrong type in any element throws JSONException and discards the whole list.
     */
    public ArrayList<PastTripData> setPastTripdata(String jsonData) throws JSONException {

        JSONArray jArray = new JSONArray(jsonData);
        ArrayList<PastTripData> listPastTripData = new ArrayList<PastTripData>();

        for (int i = 0; i < jArray.length(); i++) {

            PastTripData data = new PastTripData();

            JSONObject jObj = jArray.getJSONObject(i);

            data.setGps_DeviceId(jObj.getInt("Gps_DeviceId"));
            data.setStartTime(jObj.getString("StartTime"));
            data.setDayName(jObj.getString("DayName"));
            data.setMonthName(jObj.getString("MonthName"));
            data.setDate(jObj.getString("Date"));
            data.setEndTime(jObj.getString("EndTime"));
            data.setSpeed(jObj.getInt("Speed"));
            data.setAvgTime(jObj.getString("AvgTime"));
            data.setDistanceDisplay(jObj.getString("DistanceDisplay"));
            data.setET_Time(jObj.getString("ET_Time"));
            listPastTripData.add(data);
        }
        return listPastTripData;
    }

    /**
     * Same parsing pattern as setPastTripdata: one VehicleRouteData per element in order. Any
     * missing field fails the whole parse, which viewStudents catches.
     */
    public ArrayList<VehicleRouteData> setVehicleRouteData(String data) throws JSONException {

        ArrayList<VehicleRouteData> listVehicleRouteData = new ArrayList<VehicleRouteData>();


        JSONArray jArray = new JSONArray(data);

        for (int i = 0; i < jArray.length(); i++) {

            VehicleRouteData route = new VehicleRouteData();

            JSONObject jObj = jArray.getJSONObject(i);

            route.setVehicle_Mapping_RouteId(jObj.getInt("Vehicle_Mapping_RouteId"));
            route.setVehicle_RegistrationId(jObj.getInt("Vehicle_RegistrationId"));
            route.setStartTime(jObj.getString("StartTime"));
            route.setRouteStartAddress(jObj.getString("RouteStartAddress"));
            route.setRouteEndAddress(jObj.getString("RouteEndAddress"));
            route.setTypeName(jObj.getString("TypeName"));
            route.setVehicleService_TypeId(jObj.getInt("VehicleService_TypeId"));


            listVehicleRouteData.add(route);
        }
        return listVehicleRouteData;
    }


    /**
     * Fetches the route list over HTTP off the main thread. The progress dialog is shown in
     * onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    class GetVehicleRoute extends AsyncTask<String, String, String> {
        int statucCode = 0;
        GPSDialog dialog = new GPSDialog(VehicleDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Starts empty, so a request that fails before any line is read yields "", which
            // JSONArray rejects later in viewStudents.
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                statucCode = response.getStatusLine().getStatusCode();
                // The response is read with the platform default charset, line by line.
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                // Lines are joined without separators, e.g. "[", "{...}", "]" become "[{...}]";
                // JSON parsing does not depend on the line breaks.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {

                System.out.println(e.getCause());
            } finally {
                // Returning from finally means onPostExecute always receives a string: the full
                // body, whatever was read before a failure, or "".
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(final String data) {
            super.onPostExecute(data);

            dialog.dismiss();

            try {
                // viewStudents has its own try/catch, so parse errors surface there with the "view
                // Student" toast, not here.
                viewStudents(data);
            } catch (Exception e) {

                Toast.makeText(VehicleDetails.this, "Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Same fetch as GetVehicleRoute, but its reply is expected to be a single JSON object
     * describing the vehicle.
     */
    class GetVehicleData extends AsyncTask<String, String, String> {
        int statucCode = 0;
        GPSDialog dialog = new GPSDialog(VehicleDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                statucCode = response.getStatusLine().getStatusCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();

            } catch (Exception e) {

                System.out.println(e.getCause());
            } finally {
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(final String data) {
            super.onPostExecute(data);

            dialog.dismiss();

            try {

                // Parsing into JSONObject lets only an object body through; an empty or array body
                // throws, and nothing is shown while the sheet keeps its earlier content.
                JSONObject jObj = new JSONObject(data.toString());
                viewVehicleDetail(jObj.toString());
            } catch (Exception e) {

            }

        }
    }


    /**
     * Gives the bus marker a custom window that shows its address; every other marker falls back
     * to the map's default window.
     */
    public class MyInfoWindow implements GoogleMap.InfoWindowAdapter {
        View mapAddressView;
        TextView tv_address;
        String addr;

        public MyInfoWindow() {
            // Inflated once and reused for every window; the map renders the returned view as a
            // static image each time it is shown.
            mapAddressView = getLayoutInflater().inflate(R.layout.gps_info_window, null);
            mapAddressView.setBackgroundColor(Color.TRANSPARENT);
            tv_address = (TextView) mapAddressView.findViewById(R.id.tv_address);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // For the bus marker while online, the address from MapHelper.getAddress is put in the
            // shared view and returned. Offline, a toast appears and null is returned.
            if (marker.equals(markerCurrentLc)) {
                if (MapHelper.isNetworkConneted(VehicleDetails.this)) {
                    LatLng position = markerCurrentLc.getPosition();
                    addr = MapHelper.getAddress(new LatLng(position.latitude, position.longitude), VehicleDetails.this);
                    tv_address.setText(addr);
                    return mapAddressView;
                } else {
                    Toast.makeText(VehicleDetails.this, "Internet Error", Toast.LENGTH_SHORT).show();
                }
            } else if (marker.equals(markerSchoolLocation)) {

            }


            // Null tells the map to try getInfoContents, and null there too gives the default
            // window with the marker's title, e.g. "Sample School".
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }
}
