/*
 * Lists the notifications stored in the local database in a vertical RecyclerView, with a
 * placeholder layout instead when there are none. Everything happens once in onCreate: the icon
 * font is applied to the placeholder icon and the back button, DbHandler.getAllNotification
 * supplies the list, and NotificationAdapter renders it. Any exception during setup is shown as a
 * toast and logged.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.NotificationAdapter;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;

import java.util.ArrayList;

public class Notification_list_view extends Activity {
    private String Title;
    private String Message;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private NotificationAdapter adapter;
    private NotificationData notificationData;
    private NotificationData notificationData1;
    DbHandler dbHandler;
    LinearLayout linearLayout;

    ArrayList<String > title,message;
    ArrayList<NotificationData> noti_data;
    private SharedPreferences sPref;
    private TextView notification_msg, notification_image, back_btn;
    private RelativeLayout notify_data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notification_list_view);
        try{
            // The icon font lets the placeholder image and the back button be text views showing
            // glyphs.
            Typeface font = Typeface.createFromAsset(getAssets(),
                    "fontawesome-webfont.ttf");
            sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);


            notification_msg = (TextView) findViewById(R.id.notification_msg);
            notification_image = (TextView) findViewById(R.id.notification_img);
            notify_data=(RelativeLayout)findViewById(R.id.notification_lay);
            notification_image.setTypeface(font);

            recyclerView = (RecyclerView) findViewById(R.id.notification_RCview);

            back_btn = (TextView) findViewById(R.id.back_btn);
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            dbHandler= new DbHandler(getApplicationContext());
            noti_data=new ArrayList<NotificationData>();
            // The list built on the previous line is replaced by the handler's result; a null
            // result would make isEmpty throw, which ends in the catch.
            noti_data= dbHandler.getAllNotification();

            // This tells RecyclerView that content changes never alter its own size, so it can
            // skip a full layout pass on updates.
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            // Only the placeholder's visibility changes here; in the empty case the RecyclerView
            // keeps whatever visibility the layout gives it.
            if(noti_data.isEmpty()){
                notify_data.setVisibility(View.VISIBLE);
            }else {
                notify_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new NotificationAdapter(Notification_list_view.this, noti_data);
                recyclerView.setAdapter(adapter);

            }
        }catch (Exception e){
            Toast.makeText(Notification_list_view.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("Error"," "+e.getMessage());
        }



    }

}
