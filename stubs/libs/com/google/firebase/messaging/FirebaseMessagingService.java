package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's service (see FirebaseMessaging): the app's subclass receives
 * the messages the stand-in push service hands it.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Creates the named service on the app's context as the system does, hands it the message and destroys it. */
    static void handle(Context context, String className, RemoteMessage remoteMessage) throws Exception {
        FirebaseMessagingService service = (FirebaseMessagingService) context.getClassLoader().loadClass(className).newInstance();
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        service.onMessageReceived(remoteMessage);
        service.onDestroy();
    }
}
