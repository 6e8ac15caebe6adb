package com.sellanex.achieversworldacademy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in (stubs/server), started once for the test JVM as its own
 * process and reached over HTTP only, and waiting for the app's background tasks.
 */
public final class StandIn {

    private static final String HOST = "school.example";

    /** Starts the stand-in when nothing answers yet, and reloads its seed data. */
    public static void reset() {
        if (!answering()) {
            try {
                Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                        "-cp", "target/stub-server", "Backend", "stubs/server/seed.json", "stubs/server.p12")
                        .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            waitFor(StandIn::answering);
        }
        fetch("http://" + HOST + "/stub/reset");
    }

    private static boolean answering() {
        try (Socket ignored = new Socket(HOST, 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The body of a GET on the stand-in, e.g. "/stub/sms?MobNo=...". */
    public static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.startsWith("/") ? "http://" + HOST + url : url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }

    /** POSTs the body to the stand-in, e.g. a table's rows to "/stub/data?table=...". */
    public static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + url).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            connection.getInputStream().close();
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }

    /** The next screen the activity opens, waiting for it; other intents are skipped. */
    public static Intent opened(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** Waits, as a user would, until the loading dialog the screen opened with is gone. */
    public static void loaded() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks an item of a home's menu. */
    public static void menu(Activity home, int item) {
        home.findViewById(R.id.toolbar_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    /** Picks a child from the list that the parent's toolbar photo opens, and waits for the home. */
    public static void pickChild(Activity home, int index) {
        home.findViewById(R.id.imageView_round).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        loaded();
    }

    /** Whether the home's toolbar date is laid out wider than its padding, so that its text shows. */
    public static boolean dateShown(Activity home) {
        View date = home.findViewById(R.id.toolbar_date);
        return date.getWidth() > date.getPaddingLeft() + date.getPaddingRight();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            if (Looper.myLooper() == Looper.getMainLooper())
                shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
