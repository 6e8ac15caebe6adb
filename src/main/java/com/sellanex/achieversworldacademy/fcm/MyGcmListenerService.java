/*
 * Receives Firebase data messages and turns each one into a stored record plus a system
 * notification. onMessageReceived pulls the message and type entries from the data payload and
 * hands them to sendNotification. sendNotification maps the type to a title, saves the title and
 * message through DbHandler, and keeps the latest pair in shared preferences under
 * fcm_notification and fcm_message. It then posts a notification that opens NotificationViewer
 * with both values as extras. Any exception stops the remaining steps for that message.
 */
package com.sellanex.achieversworldacademy.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.activity.NotificationViewer;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class MyGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * These fields are reassigned on every message. The editor is created in onMessageReceived and
     * reused by sendNotification, so sendNotification relies on being called after it.
     */
    DbHandler dbHandler;

    ArrayList<NotificationData> noti_data;
    private SharedPreferences.Editor editor;
    private SharedPreferences sPref;
    private NotificationData notificationData;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {

            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);

            editor = sPref.edit();

            // Only data payload entries are read. A message without a type entry yields null, and
            // the later toLowerCase call then throws, so no notification is shown.
            Map<String, String> data = remoteMessage.getData();

            String message = data.get("message");
            String type = data.get("type");
            String from = remoteMessage.getFrom();

            SchoolStuff.log("message", " " + message + type);

            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Message: " + message);
            Log.d(TAG, "Type: " + type);


            // If from is null, startsWith throws and the catch below ends handling before
            // sendNotification.
            if (from.startsWith("/topics/")) {
                // message received from some topic.
            } else {
                // normal downstream message.
            }

            sendNotification(type, message);

        }catch (Exception e){

        }
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param type message type, used to pick the notification title
     * @param message message received.
     */
    private void sendNotification(String type, String message) {

        try {

            // The school name is the fallback title: any type not matched below keeps it, and when
            // it is empty as well nothing is stored or shown.
            String type_title = this.getSharedPreferences(this.getResources().getString(R.string.spref_name),
                    Context.MODE_PRIVATE).getString("school_name", "");
            // Matching ignores case: a type of HOMEWORK lowers to homework and gives the title
            // Homework.
            String lowerType = type.toLowerCase();
            SchoolStuff.log("type", "" + lowerType);
            switch (lowerType) {

                case "attendance":
                    type_title = "Attendance";
                    break;

                case "homework":
                    type_title = "Homework";
                    break;

                case "remark":
                    type_title = "Remark";
                    break;

                case "notice":
                    type_title = "Notice";
                    break;

                case "emergency_notice":
                    type_title = "Urgent Notice";
                    break;

                case "exam_time_table":
                    type_title = "Exam Time Table";
                    break;

                case "result":
                    type_title = "Result";
                    break;

                case "ptc":
                    type_title = "PT Connect";
                    break;

                case "school":
                    // Reads the same school_name preference again, so this case gives the same
                    // title as the fallback.
                    type_title = this.getSharedPreferences(this.getResources().getString(R.string.spref_name),
                            Context.MODE_PRIVATE).getString("school_name", "");
                    break;
                case "events":
                    type_title = "Event";
                    break;
                case "assessment":
                    type_title = "Assessment";
                    break;
                case "schoolstuff":
                    type_title = "SchoolStuff";
                    break;
            }

            // Guards every side effect below: with an empty title, no record, preference or
            // notification is written.
            if(!type_title.equalsIgnoreCase("")) {
                Intent intent = new Intent(this, NotificationViewer.class);
                intent.putExtra("type", type_title);
                intent.putExtra("message", message);

                dbHandler = new DbHandler(this);

                notificationData = new NotificationData();
                notificationData.setTitle(type_title);
                notificationData.setMessage(message);

                dbHandler.addNotification(notificationData);

                // commit writes synchronously, so the latest title and message are on disk before
                // the notification appears.
                editor.putString("fcm_notification", type_title);
                editor.putString("fcm_message", message);
                editor.commit();

                int notificationId = 1;
                String channelId = "channel-01";
                String channelName = "Channel Name";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
                // does not overwrite the type and message extras of notifications still showing.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.awa_logo)
                        .setContentTitle(type_title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The id is the current time in milliseconds cast to int, so successive
                // notifications get different ids and do not replace each other.
                notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
                // From Android O on, notifications need a channel. This branch creates channel-01
                // with high importance and posts one notification built for that channel under the
                // fixed id 1, so each later message on those versions replaces it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel mChannel = new NotificationChannel(
                            channelId, channelName, importance);

                    NotificationCompat.Builder notificationBuildernew = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.awa_logo)
                            .setContentTitle(type_title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setChannelId(channelId)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Configure the notification channel.
                    mNotificationManager.createNotificationChannel(mChannel);
                    // Creating a channel whose id already exists does not make a new one, so
                    // calling it once per message is allowed.
                    mNotificationManager.notify(notificationId, notificationBuildernew.build());
                }

            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, NotificationViewer.class);

        this.startService(intent);
    }

}
