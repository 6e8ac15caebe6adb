/*
 * Shows a school bus's live position on a Google map for a parent. onCreate reads the tracker id
 * and a JSON extra holding the driver, the vehicle and the home coordinates. onMapReady places the
 * school and home markers and subscribes to the realtime database node of that tracker. Each
 * change goes to updateMap, which appends the fix to drawRoute, moves the bus marker and camera,
 * and draws one segment. drawRoute is shared with the address button, whose lookup runs on a
 * worker thread and reports through handler, and with the connectivity receiver, which resets the
 * map and the route; onDestroy detaches both the listener and the receiver.
 */
package com.sellanex.achieversworldacademy.GPS;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GPSParent extends AppCompatActivity implements OnMapReadyCallback {


    /**
     * Database node of this tracker, kept so onDestroy can detach the listener from the same
     * reference.
     */
    private DatabaseReference childRef;
    List<LatLng> mapZoom = new ArrayList<>();
    GoogleMap mMap;
    SupportMapFragment mapFragment;
    View mapView;
    /**
     * Fixes received since start or since the last reconnect reset, oldest first; the last entry
     * is the bus's current position.
     */
    List<LatLng> drawRoute = new ArrayList<>();
    /**
     * Holds each segment updateMap draws, so clearRoutePath can take them off the map later.
     */
    List<Polyline> routePath = new LinkedList<>();
    ValueEventListener valueEvenyListsener;
    /**
     * The single bus marker; each update removes the previous one before adding a new one.
     */
    Marker markerCurrentLc;
    /**
     * Replaced in onCreate by a main-looper handler that shows looked-up addresses.
     */
    Handler handler = new Handler();


    /**
     * Fixed school position, used for the school marker and for the first camera fit.
     */
    LatLng schoolLatLng = new LatLng(24.5913733, 73.6822533);
    /**
     * Home coordinates from the Data extra; they stay 0.0 if parsing fails before they are read,
     * which puts the home marker at 0,0.
     */
    double Latitude;
    double Longitude;
    String GpsDeviceId;
    String data = "";
    String VehicleNumber, DriverName;

    TextView tv_driver_name, tv_vehicle_no, tv_last_time;
    LinearLayout ll_currentAdd, ll_currentLocation;
    TextView tv_cancelAddView, tv_currentAddress, tv_pickUp, tv_pickUpTime, tv_status, tv_current_location;
    LatLng pickUplatLng;
    /**
     * Written on the main thread just before AddressThread starts, and read by that thread.
     */
    LatLng addressLatLng;
    Polyline polyline;
    private FirebaseDatabase db = FirebaseDatabase.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsparent);
        // Must follow setContentView, because the view lookups need the inflated layout.
        findViewComponenets();


        // Any failure here, such as missing extras or a missing JSON key, only shows a toast;
        // values parsed before the failure are kept and later ones keep their defaults.
        try {
            NetworkChangeListener();
            Bundle b = getIntent().getExtras();
            GpsDeviceId = b.getString("GpsDeviceId");
            data = b.getString("Data");
            // Expected shape: StudentData with VehicleNumber and DriverName, and LatLng with
            // Latitude and Longitude.
            JSONObject jObj = new JSONObject(data);
            JSONObject jsonStudentData = jObj.getJSONObject("StudentData");
            VehicleNumber = jsonStudentData.getString("VehicleNumber");
            DriverName = jsonStudentData.getString("DriverName");

            tv_vehicle_no.setText(VehicleNumber);
            tv_driver_name.setText(DriverName);

            JSONObject jsonLatLng = jObj.getJSONObject("LatLng");
            Latitude = jsonLatLng.getDouble("Latitude");
            Longitude = jsonLatLng.getDouble("Longitude");

        } catch (Exception e) {
            Toast.makeText(this, "Error in Data" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        //Intializing Map Fragement
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googlemap);
        // onMapReady is where the database subscription starts, so mMap is set before any
        // updateMap call.
        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
        // The layout listener only removes itself on the first layout pass.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                // We check which build version we are using.
                public void onGlobalLayout() {
                    // Builds before API 16 only have the older removal method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }


        Toast.makeText(this, "Wait Fetching Location..", Toast.LENGTH_SHORT).show();
        // Messages from AddressThread carry the address string in obj; handling them on the main
        // looper lets it open the address panel and set its text.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // The panel stays open until tv_cancelAddView hides it again.
                ll_currentLocation.setVisibility(View.VISIBLE);
                String message = (String) msg.obj;
                tv_currentAddress.setText(message);
            }
        };


    }  //end of OnCreate


    private void findViewComponenets() {

        try {


            Typeface.createFromAsset(getAssets(), "PrintBold_TT.ttf");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Bus Tracking");
            tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
            tv_vehicle_no = (TextView) findViewById(R.id.tv_vehicle_no);
            tv_current_location = (TextView) findViewById(R.id.tv_current_location);
            ll_currentAdd = (LinearLayout) findViewById(R.id.ll_currentAdd);
            ll_currentLocation = (LinearLayout) findViewById(R.id.ll_currentLocation);
            tv_currentAddress = (TextView) findViewById(R.id.tv_currentAddress);
            tv_cancelAddView = (TextView) findViewById(R.id.tv_cancelAddView);

            ll_currentAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address lookup needs at least one fix, because AddressThread looks up the
                    // last entry of drawRoute, taken here on the main thread.
                    if (drawRoute.size() > 0) {
                        // Without connectivity no lookup starts and only a toast is shown.
                        if (MapHelper.isNetworkConneted(GPSParent.this)) {
                            addressLatLng = drawRoute.get(drawRoute.size() - 1);
                            Thread t = new Thread(new AddressThread());
                            t.start();
                        } else {
                            Toast.makeText(GPSParent.this, "Internet Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Hides the panel that handler opens.
            tv_cancelAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_currentLocation.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {

            // A failure here leaves the later view fields null; it is only reported as a toast.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gps_parent, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen; the menu item opens GpsParentAddress.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_addAddress) {
            Intent i = new Intent(GPSParent.this, GpsParentAddress.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        //Map Loading & Setting
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Caps every camera move, including those made by MapHelper, at zoom 16.
        mMap.setMaxZoomPreference(16);
        // Firebase delivers listener callbacks on the main thread, so the two latLngList entries
        // below are added before the first updateMap reads the list.
        locationOnMap();
        setSchoolMarker(schoolLatLng);
        setHomeMarker(new LatLng(Latitude, Longitude));
        latLngList.add(schoolLatLng);
        latLngList.add(new LatLng(Latitude, Longitude));

    }

    /**
     * School and home positions, used to fit the camera when the first fix of a route arrives.
     */
    List<LatLng> latLngList = new ArrayList<>();
    public void locationOnMap() {
        //Attached the listener and returning the child
        childRef = db.getReference().child("TJS").child(GpsDeviceId);
        valueEvenyListsener = childRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing child yields null, and the unboxing in the check below then
                    // throws, which ends in the FCM Error toast.
                    Double lat = dataSnapshot.child("VehicleLatitude").getValue(Double.class);
                    Double lng = dataSnapshot.child("VehicleLongitude").getValue(Double.class);


                    // Only a latitude of exactly 0 is taken as no fix; the longitude is not
                    // checked.
                    if (lat == 0d) {
                        Toast.makeText(GPSParent.this, "No Location Update", Toast.LENGTH_SHORT).show();
                    } else {
                        updateMap(new LatLng(lat, lng));
                    }
                } catch (Exception e) {
                    Toast.makeText(GPSParent.this, "FCM Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }





    /**
     * Called once per accepted fix; the route size after the append decides which extra camera or
     * path steps run.
     */
    public void updateMap(LatLng latLng) {
        drawRoute.add(latLng);
        if (markerCurrentLc != null) {
            markerCurrentLc.remove();
        }

        markerCurrentLc = mMap.addMarker(new MarkerOptions()
                .title("Current Location").position(latLng));
        markerCurrentLc.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));
        // The last drawRoute entry is the fix just added, so the bearing runs from the current
        // camera centre to the new position.
        float targetBearing = MapHelper.bearningBetweenLatLngs(mMap.getCameraPosition().target, drawRoute.get(drawRoute.size() - 1));
        // Centres on the fix with a 45 degree tilt and keeps the user's current zoom; the move
        // animates over 1000 ms.
        CameraPosition cameraPosition =
                new CameraPosition.Builder()
                        .target(latLng)
                        .tilt(45)
                        .bearing(targetBearing)
                        .zoom(mMap.getCameraPosition().zoom)
                        .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);

        // Only the last two fixes are joined, so each update adds one segment and n fixes give n-1
        // segments.
        if (drawRoute.size() > 1) {
            polyline = mMap.addPolyline(new PolylineOptions().geodesic(true).color(Color.parseColor("#2196F3"))
                    .width(7.5f).geodesic(true).add(drawRoute.get(drawRoute.size() - 2)).add(drawRoute.get(drawRoute.size() - 1)));
            routePath.add(polyline);
        }
        // First fix after start or a reset: old segments are removed and the camera is fitted to
        // the school and home.
        if (drawRoute.size() == 1) {
            clearRoutePath();
            MapHelper.setZoomLevel(mMap, latLngList);
        }
        // On the second fix the camera is placed at the first fix through MapHelper.
        if (drawRoute.size() == 2) {
            MapHelper.setInitialCameraPosition(mMap, drawRoute.get(0));
        }
    }




    /**
     * Removes each recorded segment from the map; the list keeps its entries.
     */
    public void clearRoutePath() {
        for (int i = 0; i < routePath.size(); i++) {
            Polyline p = routePath.get(i);
            p.remove();
        }
    }


    /**
     * Called from onMapReady and again after the receiver clears the map.
     */
    public void setSchoolMarker(LatLng latlng) {
        Marker marker = mMap.addMarker(new MarkerOptions().position(latlng).title("Sample Academy"));
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_schoolloc));
    }

    public void setHomeMarker(LatLng latlng) {
        Marker marker = mMap.addMarker(new MarkerOptions().position(latlng).title("Home"));
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_home_loc));
    }


    BroadcastReceiver br_NetworkChnaged;
    IntentFilter br_filter;

    /**
     * Registered from onCreate, before the map exists. drawRoute only gains entries through
     * updateMap, which needs mMap, so mMap is set whenever the reset branch runs.
     */
    public void NetworkChangeListener() {
        br_filter = new IntentFilter();
        br_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        br_NetworkChnaged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (MapHelper.isNetworkConneted(context)) {
                        if (drawRoute.size() > 0) {
                            // Restart the route from the last known bus position
                            mMap.clear();
                            markerCurrentLc = mMap.addMarker(new MarkerOptions()
                                    .title("Current Location").position(drawRoute.get(drawRoute.size() - 1)));
                            markerCurrentLc.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));
                            // clear() also removed the school and home markers.
                            setSchoolMarker(schoolLatLng);
                            setHomeMarker(new LatLng(Latitude, Longitude));

                            // With the route empty, the next fix counts as the first. For example,
                            // after five fixes and a reconnect, the next fix gives size 1, which
                            // clears the old segments and refits the camera; the fix after that
                            // gives size 2 and draws the first new segment.
                            drawRoute.clear();
                        }
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Paired with the unregister in onDestroy.
        registerReceiver(br_NetworkChnaged, br_filter);
    }



    @Override
    protected void onDestroy() {
        // Stops the bus updates and their toasts once the map is left.
        if (valueEvenyListsener != null)
            childRef.removeEventListener(valueEvenyListsener);
        // Unregisters the receiver that onCreate registered through NetworkChangeListener.
        unregisterReceiver(br_NetworkChnaged);
        super.onDestroy();
    }


    /**
     * Runs MapHelper.getAddress off the main thread and hands the text to handler, because only
     * the main thread may touch the views.
     */
    class AddressThread implements Runnable {
        @Override
        public void run() {
            android.os.Message msg = new android.os.Message();
            String address = MapHelper.getAddress(addressLatLng, GPSParent.this);
            msg.obj = address;
            // The message sets no what code; handleMessage reads only obj.
            handler.sendMessage(msg);
        }

    }


}
