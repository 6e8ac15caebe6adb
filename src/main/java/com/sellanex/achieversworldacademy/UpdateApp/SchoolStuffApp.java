package com.sellanex.achieversworldacademy.UpdateApp;

import android.app.Application;

/**
 * The application.
 */
public class SchoolStuffApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
