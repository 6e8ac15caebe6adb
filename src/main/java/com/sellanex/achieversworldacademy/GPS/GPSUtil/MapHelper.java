/*
 * Helpers for the GPS map screens. They cover reverse geocoding, bearings, camera moves and
 * zoom-to-fit on a GoogleMap, network and Play Services checks, the API base path, and rounded or
 * bordered view backgrounds. The static methods share no state and take the map or context they
 * need as arguments. isLocationUpdating calls getSystemService on this object itself, so it works
 * only when the object is a live activity. Every camera helper animates over 1000 ms with no
 * completion callback.
 */
package com.sellanex.achieversworldacademy.GPS.GPSUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sellanex.achieversworldacademy.R;

import java.io.IOException;
import java.util.List;

public class MapHelper extends AppCompatActivity {
    GoogleMap mMap;
    Context context;
    public MapHelper(GoogleMap mMap, Context context)
    {
        this.mMap=mMap;
        this.context=context;
    }
    /**
     * An empty match list, or any geocoder error, reaches the catch and returns "No Address"; a
     * match with no address lines returns the empty string.
     */
    public static String getAddress(LatLng latLang,Context context) {
        String currentAddress="";
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses;
            /* Get the Location Current */
            Address returnedAddress =null;

            // Only the first geocoder match is used, and its address lines are joined with spaces.
            addresses = geocoder.getFromLocation(latLang.latitude, latLang.longitude, 1);
            if (addresses.isEmpty())
            {
                returnedAddress=null;
            }
            else
            {
                returnedAddress=addresses.get(0);
            }
            // With a maximum index of 1, lines "A" and "B" give "A B", because the separator is
            // added only before lines after the first.
            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++)
                currentAddress = currentAddress + (i > 0 ? " " : "") + returnedAddress.getAddressLine(i);
        } catch (Exception e) {
            currentAddress ="No Address";
        }
        return currentAddress;
    }

    public static Location convertLatLngToLocation(LatLng latLng) {
        Location loc = new Location("SomeLocation");//Not possible to use LatLng to retrieve bearing, so we use Location instead
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }
    /**
     * Returns the initial bearing from begin to end in degrees east of true north, as
     * Location.bearingTo computes it.
     */
    public static float bearningBetweenLatLngs(LatLng begin,LatLng end) {
        //You can get the bearing to go to endPosition from startPosition like this:

        Location beginL= convertLatLngToLocation(begin);
        Location endL= convertLatLngToLocation(end);
        return beginL.bearingTo(endL);

    }

    public static void setZoomLevel(GoogleMap map, List<LatLng> LatLngList)
    {
        // Fits two or more points; one point is centred; with none the camera does not move.
        if(LatLngList!=null && LatLngList.size()-1 > 0){
            // The 50 px padding keeps the outermost points off the map edge.
            LatLngBounds.Builder bc = new LatLngBounds.Builder();
            for (LatLng marker : LatLngList) {
                bc.include(marker);
            }
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50), 1000, null);
        }
        else if (LatLngList != null && LatLngList.size() == 1)
            setInitialCameraPosition(map, LatLngList.get(0));
    }

    /**
     * Zoom 16 with tilt 45 and bearing 45 gives a close, angled view; moveCameraPosition is the
     * same at zoom 15.
     */
    public static void setInitialCameraPosition(GoogleMap mMap,LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                latLng).tilt(45).bearing(45)
                .zoom(16).build();
        mMap.animateCamera(
                CameraUpdateFactory
                        .newCameraPosition(cameraPosition), 1000, null);
    }

    /**
     * Runs one system ping and returns true only when it exits with status 0; it blocks the
     * calling thread until ping finishes.
     */
    public static boolean isConnected() throws InterruptedException, IOException
    {
        String command = "ping -c 1 google.com";
        return (Runtime.getRuntime().exec (command).waitFor() == 0);
    }
    public static void moveCameraPosition(GoogleMap mMap,LatLng LatLngs)
    {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    LatLngs).tilt(45).bearing(45)
                    .zoom(15).build();
            mMap.animateCamera(
                    CameraUpdateFactory
                            .newCameraPosition(cameraPosition), 1000, null);
    }
    /**
     * True only when an active network exists and reports connected; CONNECTIVITY_SERVICE is the
     * Context constant reached through the activity superclass.
     */
    public static boolean isNetworkConneted(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
       return  connectivityManager.getActiveNetworkInfo()!=null&&connectivityManager.getActiveNetworkInfo().isConnected();
    }
    public static void centerToast(Context context, String message)
    {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centres the toast on screen with no offset, instead of using the default bottom
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
    /**
     * Any result other than SUCCESS, including missing, outdated or disabled Play Services,
     * returns false.
     */
    public static boolean checkGooglePlayServices(Context context) {
        int checkGooglePlayServices = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
			/*
			 * google play services is missing or unusable
			 */
            return false;
        }
        return true;
    }


    /**
     * Scans every running service, since Integer.MAX_VALUE lifts the count limit, and matches by
     * fully qualified class name.
     */
    public boolean isLocationUpdating(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Rasterises the drawable at its intrinsic size into an ARGB_8888 bitmap, tints it with color,
     * and wraps it as a map marker icon.
     */
    private BitmapDescriptor vectorToBitmap(@DrawableRes int id, @ColorInt int color) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        DrawableCompat.setTint(vectorDrawable, color);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static void setBounds(GoogleMap mMap,LatLng... latLng)
    {
        LatLngBounds bounds = new LatLngBounds.Builder().include(latLng[0])
                .build();
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50), 1000, null);
    }

    /**
     * Base URL of the GPS API, read from the gps_api string resource; GpsDialog appends endpoint
     * paths to it.
     */
    public static String getGPSApiPath(Context context)
    {
        return context.getResources().getString(R.string.gps_api);
    }

    /**
     * Fills the view with a solid rectangle whose corner radii come from the array, which
     * GradientDrawable reads as x,y pairs for top-left, top-right, bottom-right and bottom-left,
     * so it needs eight values.
     */
    public static void drawableBackground(View v, int color, int borderColor, float[] corners)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadii(corners);
        v.setBackgroundDrawable(shape);
    }

    /**
     * Same solid fill, with one radius for all four corners.
     */
    public static void drawableBackground(View v, int color, int borderColor, float corners)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadius(corners);
        v.setBackgroundDrawable(shape);
    }

    public static void setBorder(View v)
    {
        // Draws a 2 px grey stroke; insets of -2 push the left, top and bottom edges 2 px beyond
        // the view bounds, while the right inset of 2 pulls the right edge 2 px inside.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(2, Color.parseColor("#9E9E9E"));
        InsetDrawable i=new InsetDrawable(shape,-2,-2,2,-2);
        v.setBackgroundDrawable(i);
    }
}
