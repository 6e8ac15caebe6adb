package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging (the push service runs on Google's servers, out of reach
 * here): keeps the topics this installation subscribes to in the app's own storage, and send()
 * plays the push service, handing a data message sent to a subscribed topic to the app's service
 * declared for com.google.firebase.MESSAGING_EVENT.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        Set<String> topics = topics();
        topics.add(topic);
        store().edit().putStringSet("topics", topics).commit();
    }

    public void unsubscribeFromTopic(String topic) {
        Set<String> topics = topics();
        topics.remove(topic);
        store().edit().putStringSet("topics", topics).commit();
    }

    /** Delivers a data message sent to a topic; false when this installation is not subscribed to it. */
    public static boolean send(Context context, String topic, Map<String, String> data) throws Exception {
        if (!instance.topics().contains(topic))
            return false;
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        FirebaseMessagingService.handle(context, service.serviceInfo.name, new RemoteMessage(topic, data));
        return true;
    }

    private Set<String> topics() {
        return new HashSet<>(store().getStringSet("topics", new HashSet<String>()));
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_messaging", 0);
    }
}
