package com.sellanex.achieversworldacademy.ga;

import android.content.Context;

import com.sellanex.achieversworldacademy.SchoolStuff;

/**
 * Screen-view reporting. The analytics service is not part of this build, so views are logged.
 */
public class GoogleAnalytics {

    public static Object mTracker;

    public static void initGoogleAnalytics(Context context) {
        mTracker = context.getApplicationContext();
    }

    public static void sendScreenView(String screenName) {
        SchoolStuff.log("GoogleAnalytics", screenName);
    }
}
