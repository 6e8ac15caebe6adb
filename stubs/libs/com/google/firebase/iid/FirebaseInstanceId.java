package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for Firebase Instance ID (its tokens come from Google's servers, out of reach here):
 * this installation's push token, made at random the first time it is asked for and kept in the
 * app's own storage.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences store = ActivityThread.currentApplication().getSharedPreferences("firebase_iid", 0);
        if (!store.contains("token"))
            store.edit().putString("token", new BigInteger(130, new SecureRandom()).toString(32)).commit();
        return store.getString("token", null);
    }
}
