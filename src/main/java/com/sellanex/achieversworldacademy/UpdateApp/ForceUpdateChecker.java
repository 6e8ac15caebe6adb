/*
 * Callers chain with(context), onUpdateNeeded(listener) and check(): the Builder fills a fresh
 * checker's context and listener, and check starts VersionLoader on the URL held in
 * app_version_url. The loader reads the whole reply off the main thread and expects a JSON object
 * with RequiredVersion and StoreUrl, then compares the installed versionName with RequiredVersion
 * through isOlder. The listener must be set before check, because every failure, a missing
 * listener included, is caught and ends without a prompt.
 */
package com.sellanex.achieversworldacademy.UpdateApp;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.sellanex.achieversworldacademy.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Asks the server which app version the school requires and, when this app's versionName is
 * older, hands the store address to the listener (on the main thread).
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    /**
     * Used both for the URL resource and for reading the installed package info.
     */
    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Whether dotted version a is older than b: "1.0" < "1.0.1" < "1.2". */
    static boolean isOlder(String a, String b) {
        // The dot is escaped because split takes a regex. Parts compare as numbers: for "1.2"
        // against "1.10" the first parts tie and 2 < 10 returns true. A missing part counts as 0,
        // so "1" equals "1.0"; a non-numeric part throws NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q)
                return p < q;
        }
        // Equal versions are not older, so no prompt.
        return false;
    }

    private class VersionLoader extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Stays empty on any failure; the JSONObject parse then throws and no prompt is shown.
            StringBuilder sb = new StringBuilder();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(urls[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null)
                    sb.append(line);
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // The listeners are the dashboards; one a tile's page has replaced meanwhile is not asked.
            if (onUpdateNeededListener instanceof Fragment && !((Fragment) onUpdateNeededListener).isAdded())
                return;
            try {
                JSONObject reply = new JSONObject(result);
                // A null versionName would make isOlder's split throw, which is caught below.
                String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (isOlder(version, reply.getString("RequiredVersion")))
                    onUpdateNeededListener.onUpdateNeeded(reply.getString("StoreUrl"));
            } catch (Exception e) {
                // No answer, no prompt; the login asks for the check again.
                System.out.println(e.getMessage());
            }
        }
    }

    public static class Builder {

        private ForceUpdateChecker checker = new ForceUpdateChecker();

        public Builder(Context context) {
            checker.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener listener) {
            checker.onUpdateNeededListener = listener;
            return this;
        }

        public ForceUpdateChecker check() {
            // AsyncTask.execute must be called from the main thread, so check must be too.
            checker.new VersionLoader().execute(checker.context.getString(R.string.app_version_url));
            return checker;
        }
    }
}
