/*
 * Shows a single notification in a window with no title bar: the "type" and "message" string
 * extras from the launching intent are shown in two text views, and a close icon finishes the
 * activity. Before that it starts the analytics tracker if it has not yet been created, reports a
 * screen view, and gets the shared preferences and a DbHandler. A failure anywhere in that
 * sequence becomes a toast, leaving the texts empty.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;

public class NotificationViewer extends Activity {

    private String type, message;
    private TextView type_tv, message_tv;
    private ImageView close;


    //Database Handler
    DbHandler dbHandler;
    //Shared Preference
    private SharedPreferences sPref;
    private NotificationData notificationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this call
        // precedes setting the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_viewer);

        try {
            //Google analytics tracking
            if (GoogleAnalytics.mTracker == null)
                GoogleAnalytics.initGoogleAnalytics(this);

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_notification_viewer));

            //Getting the reference of sharedPreferences
            sPref = getApplication().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);

            // Getting the database instance
            dbHandler = new DbHandler(NotificationViewer.this);

            type_tv = (TextView) findViewById(R.id.type);
            message_tv = (TextView) findViewById(R.id.message);
            close = (ImageView) findViewById(R.id.close_btn);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // With no extras, getExtras returns null, so this throws and the catch shows a toast
            // while the text views stay blank.
            type = getIntent().getExtras().getString("type");
            message = getIntent().getExtras().getString("message");
            Log.e("type", " " + type);
            Log.e("message_notif", " " + message);


            type_tv.setText(type);
            message_tv.setText(message);

        } catch (Exception e) {
            Toast.makeText(NotificationViewer.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
