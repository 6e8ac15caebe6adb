/*
 * Drives the push flow end to end under Robolectric. A login starts RegistrationIntentService, and
 * the tests run it by hand so the token reaches the Tokens table that StandIn serves. Logout
 * starts DeRegistrationIntentService, which removes that token. Pushes are sent to the school
 * topic with FirebaseMessaging.send, then checked in three places: the rows DbHandler stores, the
 * notifications posted on "channel-01", and the viewer that a notification or a list row opens.
 * After logout, send returns false, so delivery depends on the registration that home runs first.
 */
package com.sellanex.achieversworldacademy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.NotificationData;
import com.sellanex.achieversworldacademy.fcm.DeRegistrationIntentService;
import com.sellanex.achieversworldacademy.fcm.RegistrationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The school's topic, from its Channel. */
    private static final String TOPIC = "/topics/achievers_world_academy";

    @Before
    public void setUp() {
        // Resets StandIn before each test, so a token registered by an earlier test can't change
        // the exact Tokens JSON asserted below.
        StandIn.reset();
    }

    /** Runs the service the app started last, as the system would. */
    private static void runStartedService(Class<? extends IntentService> service) {
        // Robolectric only records startService calls, and getNextStartedService takes the next
        // unconsumed one. The assertion fails early if a different service was queued first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // Builds the service from that same intent and calls handleIntent, which runs its work
        // synchronously on the test thread.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** Logs in and lets the registration the login started run. */
    private static Activity home(String number) {
        // NoticeTest.home logs in, and that queues the registration service, which is run here so
        // every test starts with its token sent.
        Activity home = NoticeTest.home(number);
        runStartedService(RegistrationIntentService.class);
        return home;
    }

    /**
     * Builds a push payload with the "type" key, from which the title is derived (e.g. "notice"
     * gives "Notice"), and the "message" key for the body.
     */
    private static Map<String, String> push(String type, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", message);
        return data;
    }

    /** The notifications posted on the app's channel, the ones Android 8 and later show. */
    private static List<Notification> posted() {
        // Keeps only the shadow NotificationManager's notifications whose channel id is
        // "channel-01", so notifications on other channels are not counted.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().filter(notification -> "channel-01".equals(notification.getChannelId())).collect(Collectors.toList());
    }

    @Test
    public void loginRegistersTheTokenAndLogoutRemovesIt() throws Exception {
        Activity home = home("9800000001");
        // Reads the token the registration service saved in the app's preferences under the
        // gcm_token key, defaulting to "", so the expected Tokens row can be built from it.
        String token = home.getSharedPreferences(home.getString(R.string.spref_name), Context.MODE_PRIVATE).getString(home.getString(R.string.gcm_token), "");
        assertEquals("[{\"UserName\":\"9800000001\",\"GCM_Token\":\"" + token + "\",\"AndroidUser\":\"1\"}]",
                StandIn.fetch("/stub/data?table=Tokens"));

        // Logout queues deregistration; running it must empty Tokens, after which a push to the
        // topic is refused and send returns false.
        StandIn.menu(home, R.id.menu_logout);
        runStartedService(DeRegistrationIntentService.class);
        assertEquals("[]", StandIn.fetch("/stub/data?table=Tokens"));
        assertFalse(FirebaseMessaging.send(home, TOPIC, push("notice", "Sports Day")));
    }

    @Test
    public void aPushIsStoredNotifiedAndItsNotificationOpensTheViewer() throws Exception {
        Activity home = home("9800000001");
        // A delivered push is stored once and posted once, both titled "Notice" from the type
        // "notice".
        assertTrue(FirebaseMessaging.send(home, TOPIC, push("notice", "Sports Day is on 20 December")));
        ArrayList<NotificationData> stored = new DbHandler(home).getAllNotification();
        assertEquals(1, stored.size());
        assertEquals("Notice", stored.get(0).getTitle());
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Notice", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The notification's content intent is started as an activity; it shows type and message,
        // and close_btn finishes it.
        Activity viewer = NoticeTest.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("Notice", NoticeTest.text(viewer, R.id.type));
        assertEquals("Sports Day is on 20 December", NoticeTest.text(viewer, R.id.message));
        viewer.findViewById(R.id.close_btn).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theNotificationIconListsTheStoredPushesOldestFirst() throws Exception {
        Activity home = home("9800000001");
        // Attendance is sent before holiday and is listed first, so the rows follow the order the
        // pushes arrived.
        FirebaseMessaging.send(home, TOPIC, push("attendance", "Aarav was present today"));
        FirebaseMessaging.send(home, TOPIC, push("holiday", "School is closed on Monday"));
        Activity list = NoticeTest.open(home, home.findViewById(R.id.toolbar_notification));
        RecyclerView rows = list.findViewById(R.id.notification_RCview);
        // The RecyclerView fills after the activity starts, so the test waits until both rows are
        // laid out before reading them.
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Attendance", NoticeTest.text(rows.getChildAt(0), R.id.type));
        // A "holiday" push shows the school's name as its type text rather than a label built from
        // the type.
        assertEquals("Achievers World Academy", NoticeTest.text(rows.getChildAt(1), R.id.type));

        // Clicking the second row opens that row's push, so each row maps to its item by position.
        Activity viewer = NoticeTest.open(list, rows.getChildAt(1));
        assertEquals("School is closed on Monday", NoticeTest.text(viewer, R.id.message));
    }

    @Test
    public void aPushWithoutATypeIsDroppedAndTheEmptyListShowsItsPlaceholder() throws Exception {
        Activity home = home("9800000011");
        Map<String, String> data = push("notice", "No type");
        data.remove("type");
        // A payload without "type" is still accepted by send, but nothing is stored or posted.
        assertTrue(FirebaseMessaging.send(home, TOPIC, data));
        assertTrue(new DbHandler(home).getAllNotification().isEmpty());
        assertTrue(posted().isEmpty());

        Activity list = NoticeTest.open(home, home.findViewById(R.id.toolbar_notification));
        // With no stored pushes, the list shows its notification_lay placeholder.
        assertEquals(View.VISIBLE, list.findViewById(R.id.notification_lay).getVisibility());
    }
}
