/*
 * Shows the principal the fee totals for the month whose name contains the device's current month
 * name. The getFeeSummary task first fetches the month list to find that month's number, then
 * fetches the summary named by its action path for that month. Both requests run off the main
 * thread, and onPostExecute hands the reply to showSummary. figures() turns one JSON summary into
 * display strings keyed by KEYS. Fragment_Principal_Fees_SecStd reuses the task and figures() with
 * a different action and its own showSummary.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The whole school's fees up to the current month: collected, still due, and the fines due.
 */
public class Fragment_Principal_Fees_Overall extends Fragment {

    /**
     * The order matters: the subclass's SimpleAdapter binds KEYS[i] to the i-th view id, so the
     * first entry goes to the standard-division view and the other three to paid, unpaid and fine.
     */
    static final String[] KEYS = {"StandardDivision", "Paid", "UnPaid", "Fine"};
    TextView paid, unpaid, fine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_principal_fees_overall, container, false);
        paid = (TextView) v.findViewById(R.id.fees_paid);
        unpaid = (TextView) v.findViewById(R.id.fees_unpaid);
        fine = (TextView) v.findViewById(R.id.fees_fine);
        // The string passed in is the summary path. It is appended to the fee API path only after
        // the month lookup, so the subclass can reuse the same task with its own path.
        new getFeeSummary(getString(R.string.fee_get_summary_url)).execute();
        return v;
    }

    /**
     * Here the reply is a single JSON object; the subclass overrides this method because its reply
     * is an array.
     */
    void showSummary(Context context, String reply) throws JSONException {
        Map<String, String> figures = figures(context, new JSONObject(reply));
        paid.setText(figures.get("Paid"));
        unpaid.setText(figures.get("UnPaid"));
        fine.setText(figures.get("Fine"));
    }

    /** One summary's figures as the screen shows them, under the reply's keys. */
    static Map<String, String> figures(Context context, JSONObject summary) throws JSONException {
        Map<String, String> figures = new HashMap<>();
        figures.put(KEYS[0], summary.optString(KEYS[0]));
        // Paid, UnPaid and Fine are read with getString, so a summary missing any of them throws.
        // StandardDivision uses optString and is "" when absent.
        figures.put(KEYS[1], context.getString(R.string.fees_collected, summary.getString(KEYS[1])));
        figures.put(KEYS[2], context.getString(R.string.fees_due, summary.getString(KEYS[2])));
        figures.put(KEYS[3], context.getString(R.string.fees_fine, summary.getString(KEYS[3])));
        return figures;
    }

    /** Gets the month list, then the summary for the month named like the device's month. */
    class getFeeSummary extends AsyncTask<String, String, String> {
        /**
         * These initialisers run when the task is constructed in onCreateView, on the main thread
         * while the fragment is attached, so getActivity() and getString() have an activity to
         * use.
         */
        Context context = getActivity();
        String url = SchoolHelper.principal_api_path + getString(R.string.api_pr_fee);
        String action;
        /**
         * The month name is the full name in the default locale (pattern "MMMM"). A MonthName that
         * merely contains it, such as one with a year appended, still matches.
         */
        String currentmonth = new SimpleDateFormat("MMMM").format(new Date());
        private Dialog dialog = new SchoolStuffDialog(context);

        getFeeSummary(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Two GETs run one after the other in the background; the second depends on the
                // month number found by the first.
                JSONArray months = new JSONArray(get(url + context.getString(R.string.fee_get_month_list_url)));
                String month = null;
                for (int i = 0; i < months.length(); i++) {
                    // The loop does not stop at a match, so when several MonthName values contain
                    // the current month, the last one's MonthNumber is used.
                    if (months.getJSONObject(i).getString("MonthName").contains(currentmonth))
                        month = months.getJSONObject(i).getString("MonthNumber");
                }
                return get(url + action + "?monthId=" + month);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes showSummary throw in onPostExecute, and that exception ends
                // in the no-internet toast.
                return null;
            }
        }

        private String get(String url) throws IOException {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            // The body is read whatever the status code, with line breaks dropped, which JSON
            // parsing tolerates. A non-JSON body fails later in showSummary and also ends in the
            // toast.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
                builder.append(line);
            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing, so it closes even when showSummary throws.
            dialog.dismiss();
            try {
                showSummary(context, s);
            } catch (Exception e) {
                // Every exception from showSummary, whether a parse failure, a missing key or a
                // null reply, ends in this one message.
                Toast.makeText(context, R.string.no_working_internet_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
