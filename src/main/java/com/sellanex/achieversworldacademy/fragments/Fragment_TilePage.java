/*
 * Base for dashboard tile pages that load one GET reply into a RecyclerView. A subclass supplies
 * url() and show(), and can turn on monthly() to get a month selector. onCreateView binds the
 * views and calls load(). load() runs TileLoader with url(); the loader shows a dialog, reads the
 * body in the background and passes it to show() on the main thread. Picking a month sets month
 * and calls load() again, so url() must read month at call time. Rows is a fixed-count
 * RecyclerView adapter base for subclasses.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * A dashboard tile's page: what one GET on the school's server returns, as a list, with the
 * loading dialog meanwhile. A monthly page shows its month above the list; tapping it picks
 * another month (1-12), which url() sends.
 */
public abstract class Fragment_TilePage extends Fragment {

    /**
     * Subclasses set their adapter on this list in show().
     */
    RecyclerView list;
    TextView month_tv;
    /**
     * Calendar.MONTH counts from 0, so March gives 2 + 1 = 3; month always holds 1 to 12.
     */
    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

    /** The call, with its query. */
    abstract String url();

    /** Shows the reply in the list; false when it holds nothing. */
    abstract boolean show(String reply) throws JSONException;

    /**
     * Subclasses override this to return true to show month_tv and the picker.
     */
    boolean monthly() {
        return false;
    }

    /** Whether the user is a parent rather than a teacher. */
    boolean parent() {
        // A missing role_name reads as "", which does not match the parent role, so the user
        // counts as a teacher. The match ignores case.
        return getContext().getSharedPreferences(getString(R.string.spref_name), Context.MODE_PRIVATE)
                .getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents));
    }

    /** The query naming the selected child, in the server's spelling. */
    static String childQuery() {
        // The index is read on each call, so every load uses whichever child is selected at that
        // moment.
        return "?stadDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tile_page, container, false);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        list = (RecyclerView) v.findViewById(R.id.tile_rcv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        month_tv = (TextView) v.findViewById(R.id.month_tv);
        if (monthly()) {
            month_tv.setVisibility(View.VISIBLE);
            // month_array is indexed from 0, so month 3 shows element 2.
            month_tv.setText(getResources().getStringArray(R.array.month_array)[month - 1]);
            month_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMonth();
                }
            });
        }
        // Loading happens whenever the view is created again, for example when returning to this
        // fragment from the back stack.
        load();
        return v;
    }

    void load() {
        // Without a network, no request is made and the list keeps whatever it showed before.
        if (NetworkDetails.isNetworkAvailable(getContext()))
            new TileLoader().execute(url());
        else
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
    }

    private void pickMonth() {
        final Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_month_picker);
        final String[] months = getResources().getStringArray(R.array.month_array);
        ListView month_lv = (ListView) d.findViewById(R.id.month_lv);
        month_lv.setAdapter(new ArrayAdapter<>(getContext(), R.layout.dialog_month_picker_text, months));
        month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position starts at 0, so tapping the first month sets month to 1. This
                // assignment must come before load(), because url() reads month.
                month = i + 1;
                month_tv.setText(months[i]);
                d.dismiss();
                load();
            }
        });
        d.show();
    }

    /** count rows of the layout (row_four_lines, row_three_columns, row_album), each bound by the page. */
    abstract class Rows extends RecyclerView.Adapter<RowHolder> {

        /**
         * The row count is fixed when the adapter is built, so a change of data needs a new
         * adapter.
         */
        private int count, layout;

        Rows(int count, int layout) {
            this.count = count;
            this.layout = layout;
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private class TileLoader extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when load() constructs the task, which only happens while the
         * fragment is attached.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog cancels the task, and a cancelled AsyncTask skips
                    // onPostExecute, so show() is not called.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder sb = new StringBuilder();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = in.readLine()) != null)
                    sb.append(line);
                in.close();
            } catch (Exception e) {
                // On failure the method still returns what was read so far, often "", which show()
                // usually fails to parse; that ends in the no-internet toast.
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // A fragment detached during the request has no context, so the reply is dropped.
            if (!isAdded())
                return;
            try {
                // show() returns false for a reply that parsed but held nothing, which gives the
                // empty-tile message rather than the network one.
                if (!show(result))
                    Toast.makeText(getContext(), getString(R.string.tile_empty_msg), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
