/*
 * Shows a set of vehicles on a map and in a bottom-sheet list, with counts of moving and parked
 * vehicles. onCreate requests the map asynchronously, wires up the views, then parses the intent's
 * JSON into vehicleData, the same list that is handed to DriversAdapter. When the map is ready,
 * onMapReady stores it and, 500 ms later, addMarkers places one marker per parsed vehicle plus a
 * fixed school marker, then sets the zoom from the vehicle positions. The count labels are static,
 * so updateCount can refresh them from outside the activity. The back key goes through a
 * confirmation dialog, while the toolbar's up button finishes at once.
 */
package com.sellanex.achieversworldacademy.GPS;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sellanex.achieversworldacademy.GPS.GPSUtil.MapHelper;
import com.sellanex.achieversworldacademy.GPS.adapter.DriversAdapter;
import com.sellanex.achieversworldacademy.GPS.data.VehicleCurrentData;
import com.sellanex.achieversworldacademy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public  class GPSPrincipal extends AppCompatActivity implements OnMapReadyCallback{
    public final String TAG = "GPS";
    LinearLayout ll_headerTitles;
    RecyclerView rcv_drivers;
    /**
     * Static so that the static updateCount can reach them. They hold the views of the most
     * recently set-up instance and stay null until findViewComponenets runs, so updateCount throws
     * before then.
     */
    public static TextView tv_parked;
    public static TextView tv_ongoing;
    ImageView btnBottomSheetShow,btnBottomSheetCancel;
    BottomSheetBehavior bottomSheetBehavior;
    Context context;
    GoogleMap mMap;

    /**
     * Filled by setDisplayData and read by addMarkers. This list object is passed to
     * DriversAdapter during view setup, before any vehicle has been parsed into it.
     */
    List<VehicleCurrentData> vehicleData = new ArrayList<>();
    /**
     * Appended in step by addMarkers, so after one pass index i in vehicleLatLngList,
     * vehicleMarkerList and vehicleData all describe the same vehicle. The school marker is in
     * neither list.
     */
    List<LatLng> vehicleLatLngList = new ArrayList<>();
    List<Marker> vehicleMarkerList = new ArrayList<Marker>();
    /**
     * Running totals, incremented once per parsed vehicle. Nothing resets them, so a second
     * setDisplayData call adds onto the earlier counts.
     */
    int ongoing = 0,parked = 0;
    RecyclerView.Adapter rcv_Adapter;
    RecyclerView.LayoutManager rcv_layoutManager;


    SupportMapFragment mapFragment;
    View mapView;


    /**
     * Created while the activity is constructed on the main thread, so the delayed addMarkers also
     * runs there and may safely touch the map.
     */
    Handler handler = new Handler();
    LatLng schoolLatLng = new LatLng(24.5913733, 73.6822533);
    HashMap<Integer, LatLng> mapLatLng = new HashMap<>();


    public static void updateLiveMap(HashMap<Integer, LatLng> mapLatLng) {
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsprincipal);


        // Kept for the exit dialog's click handlers, which show toasts with it.
        context = this;


        // Without Play services the map is never requested, so onMapReady and addMarkers never
        // run, but the list and counts below are still filled.
        if(MapHelper.checkGooglePlayServices(GPSPrincipal.this)) {
            initGoogleMap();
        }else{
            Toast.makeText(GPSPrincipal.this,"Device Not supported",Toast.LENGTH_SHORT).show();
        }



        try {
            findViewComponenets();
            initOnClickListener();
            // A missing extras bundle throws here and is reported by the catch below as a toast. A
            // missing "Data" key yields "", which setDisplayData fails to parse and reports as a
            // toast.
            String vehicle = getIntent().getExtras().getString("Data", "");
            setDisplayData(vehicle);
        }  catch (Exception e) {
            Toast.makeText(GPSPrincipal.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

        }


    }



    /**
     * Parses the "VehicleCurrentData" array into vehicleData and tallies the counts. A missing key
     * or a wrong type throws, and the exception is shown as a toast. Vehicles parsed before the
     * failure stay in the list, and the labels are not updated.
     */
    public void setDisplayData(String vehicle) {
        try {
            // The payload must be an object whose VehicleCurrentData member is an array. An empty
            // array adds nothing to the list and leaves the counts where they were.
            JSONArray jArray = new JSONObject(vehicle.toString()).getJSONArray("VehicleCurrentData");
            for (int i = 0; i < jArray.length(); i++) {
                VehicleCurrentData d = new VehicleCurrentData();
                JSONObject jVehicle = jArray.getJSONObject(i);


                d.setVehicle_RegistrationId(jVehicle.getInt("Vehicle_RegistrationId"));
                d.setGpDeviceid(jVehicle.getInt("GpDeviceid"));
                d.setVehicle_RegistrationNo(jVehicle.getString("Vehicle_RegistrationNo"));
                d.setVehicle_Mapping_RouteId(jVehicle.getInt("Vehicle_Mapping_RouteId"));
                d.setVehicleModel(jVehicle.getString("VehicleModel"));
                d.setVehicleType(jVehicle.getString("VehicleType"));
                d.setMobileNumber(jVehicle.getString("MobileNumber"));
                d.setProfilePic(jVehicle.getString("ProfilePic"));
                d.setGpDeviceid(jVehicle.getInt("GpDeviceid"));
                d.setLatitude(jVehicle.getDouble("Latitude"));
                d.setLongitude(jVehicle.getDouble("Longitude"));
                d.setIgnitionStatus(jVehicle.getInt("IgnitionStatus"));
                d.setSpeed(jVehicle.getInt("Speed"));
                d.setDate(jVehicle.getString("Date"));
                d.setTime(jVehicle.getString("Time"));
                d.setDriverFName(jVehicle.getString("DriverFName"));
                d.setDriverLName(jVehicle.getString("DriverLName"));

                // Only an IgnitionStatus of exactly 0 counts as parked; any other value counts as
                // ongoing. Example: statuses 0, 1, 0 on a first call give ONGOING : 1 and PARKED :
                // 2.
                if(jVehicle.getInt("IgnitionStatus") == 0){
                    parked++;
                }else{
                    ongoing++;
                }
                vehicleData.add(d);
            }
            tv_ongoing.setText("ONGOING : "+ongoing);
            tv_parked.setText("PARKED : "+ parked);
        }catch (Exception e){
            Toast.makeText(GPSPrincipal.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

        /**
         * This must run before initOnClickListener, which dereferences ll_headerTitles and
         * bottomSheetBehavior.
         */
        private void findViewComponenets() {
            try {
                // getSupportActionBar returns null when the theme provides no action bar. The
                // resulting exception is caught below, and then none of the views after this point
                // are looked up.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Bus Tracking");

                ll_headerTitles = (LinearLayout)findViewById(R.id.header_titles);
                btnBottomSheetShow = (ImageView)findViewById(R.id.btnBottomSheetshow);
                btnBottomSheetCancel = (ImageView)findViewById(R.id.btnBottomSheetCancel);

                tv_parked = (TextView)findViewById(R.id.tv_parked);
                tv_ongoing=(TextView)findViewById(R.id.tv_ongoing);


                // BottomSheetBehavior.from throws unless ll_bottom's layout params carry a
                // BottomSheetBehavior.
                bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.ll_bottom));

                rcv_drivers = (RecyclerView) findViewById(R.id.drivers_rcv);
                rcv_drivers.setHasFixedSize(true);
                rcv_layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                rcv_drivers.setLayoutManager(rcv_layoutManager);
                rcv_Adapter = new DriversAdapter(GPSPrincipal.this, vehicleData);
                rcv_drivers.setAdapter(rcv_Adapter);
            } catch (Exception e) {
                Toast.makeText(GPSPrincipal.this, e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

    /**
     * Writes both labels directly. It replaces the displayed totals and leaves the ongoing and
     * parked fields unchanged.
     */
    public static void updateCount(int Ongoing,int Parked){
        tv_ongoing.setText("ONGOING : "+ Ongoing );
        tv_parked.setText("PARKED : "+ Parked );

    }

    private void initGoogleMap(){

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gMapPrincipal);
        // The map arrives later through onMapReady. Until then mMap stays null, which the exit
        // dialog's null check allows for.
        mapFragment.getMapAsync(this);

        mapView = mapFragment.getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            // The listener only unregisters itself on the first layout pass, so it fires once and
            // has no other effect.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // We check which build version we are using.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // removeOnGlobalLayoutListener exists only from API 16. Older devices need
                        // the deprecated name, which has the same effect.
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes at once and skips the confirmation dialog that the back key shows.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initOnClickListener(){
        ll_headerTitles.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                handleBottomSheet();
            }
        });

        ll_headerTitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomSheet();
            }
        });
        // A hidden sheet is put back to collapsed, so swiping it away leaves its collapsed part on
        // screen rather than removing it.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });


    }

    public void handleBottomSheet(){
        // Any state other than expanded, including collapsed, dragging or settling, expands the
        // sheet. The show and cancel icons are swapped so that exactly one of them is visible.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnBottomSheetCancel.setVisibility(View.GONE);
            btnBottomSheetShow.setVisibility(View.VISIBLE);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnBottomSheetCancel.setVisibility(View.VISIBLE);
            btnBottomSheetShow.setVisibility(View.GONE);

        }
    }


    @Override
    public void onBackPressed() {

        // Back never reaches super.onBackPressed, so the only way out by the back key is the
        // dialog's done button.
        final Dialog exitTracking = new Dialog(this);
        exitTracking.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's rounded corners show in place of the
        // dialog's default frame.
        exitTracking.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        exitTracking.setContentView(R.layout.gps_exit_tracking);

        LinearLayout ll_logout = (LinearLayout) exitTracking.findViewById(R.id.ll_logout);
        LinearLayout ll_header = (LinearLayout) exitTracking.findViewById(R.id.ll_header);
        TextView tv_done = (TextView) exitTracking.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) exitTracking.findViewById(R.id.tv_cancel);

        // Eight values in Android's corner-radii order, an x,y pair per corner starting top-left
        // and going clockwise: 20 on the two top corners and 0 on the bottom ones.
        float[] roundedRadiiForIOSBackgroundHeader = new float[] { 20,20,20,20,0,0,0,0 };

        MapHelper.drawableBackground(ll_header, Color.parseColor("#6A9320"), 0,
                roundedRadiiForIOSBackgroundHeader);
        MapHelper.drawableBackground(ll_logout, getResources().getColor(R.color.white), 0, 20f);
        MapHelper.setBorder(tv_done);

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMap is null if the map never became ready, for instance when Play services were
                // missing.
                if (mMap != null) {
                    mMap.clear();
                }

                // Mirrors the collapse branch of handleBottomSheet, but applies only when the
                // sheet is expanded.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnBottomSheetCancel.setVisibility(View.GONE);
                    btnBottomSheetShow.setVisibility(View.VISIBLE);
                }

                // The dialog is dismissed before finish so that its window does not outlive the
                // activity.
                exitTracking.dismiss();
                finish();
                Toast.makeText(context, "Exit Bus Tracking",Toast.LENGTH_SHORT).show();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "cancel",Toast.LENGTH_SHORT).show();
                exitTracking.dismiss();
            }
        });


        exitTracking.show();




    }


    @Override
    protected void onDestroy() {
        // Recycles the rows, which stops each row's Firebase updates.
        rcv_drivers.setAdapter(null);
        super.onDestroy();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Caps zoom at 18, which also limits how far the camera can zoom in on vehicles that are
        // close together.
        mMap.setMaxZoomPreference(18f);
        // addMarkers runs 500 ms later and reads vehicleData as it is at that moment. Vehicles
        // added after that point get no marker.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               addMarkers();
            }
        }, 500);


    }


    private void addMarkers() {


        // Each call adds new markers and appends to both lists without clearing them, so the lists
        // stay parallel to vehicleData only after a single pass.
        for (int i = 0; i < vehicleData.size(); i++) {
            final VehicleCurrentData vehicle = vehicleData.get(i);

            Marker markers = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()))
                    .title(vehicle.getVehicle_RegistrationNo()));
            // The icon replaces the default pin, and the title shows the registration number in
            // the marker's info window when it is tapped.
            markers.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));

            vehicleLatLngList.add(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()));
            vehicleMarkerList.add(markers);



        }
        
        Marker m = mMap.addMarker(new MarkerOptions().position(schoolLatLng).title("The Junior Study"));
             m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_schoolloc));

        // Only vehicle positions are passed to setZoomLevel. The school marker's position is not
        // part of the zoom calculation.
        MapHelper.setZoomLevel(mMap, vehicleLatLngList);


    }



}
