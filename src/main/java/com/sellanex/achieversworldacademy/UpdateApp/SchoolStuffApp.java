package com.sellanex.achieversworldacademy.UpdateApp;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The application.
 */
public class SchoolStuffApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The bus trackers' database, which VehicleDetails reads through the app "GoogleMapDemo".
        // The dashboards also call onCreate on a bare instance, which has no context.
        if (getBaseContext() != null)
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId(getPackageName()).build(), "GoogleMapDemo");
    }
}
