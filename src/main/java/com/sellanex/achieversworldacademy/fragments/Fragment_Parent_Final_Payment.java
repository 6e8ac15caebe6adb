/*
 * Shows a parent the fee payments for the selected child and the total still owed. On creation it
 * reads the API base paths from the local database, then queues two background requests. The first
 * loads the school's month list. The second matches the current month name against that list and
 * fetches the child's paid and unpaid fee entries for that month. Both fill lists held by the
 * fragment: unpaid amounts plus fines are summed into the total shown, and paid entries feed a
 * list adapter whose rows can write a receipt PDF and post a notification that opens it.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.GeneratePdf;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ChildData;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.support.Helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Parent_Final_Payment extends Fragment {

    public ListView listView;
    View v;
    Button payNow;
    TextView finalamount, DueDate, totalfee;
    private TextView toolbar_title;
    JSONArray arrayParent = new JSONArray();
    String mainurl;
    /**
     * Keys read from each response object: index 0 holds the paid entries and index 1 the unpaid
     * entries.
     */
    String Status[] = {"Paid", "UnPaid"};
    /**
     * The unpaid lists are filled in step, one item per unpaid entry, so AmountUnPaid and Fine
     * share indexes.
     */
    ArrayList<Integer> AmountUnPaid = new ArrayList<>();
    ArrayList<String> MonthNameUnpaid = new ArrayList<>();
    ArrayList<Integer> Fine = new ArrayList<>();
    ArrayList<String> MonthNameCurrent = new ArrayList<>();
    /**
     * Filled by getCurrentMonth in the same order as MonthNameCurrent, so a name's index also
     * finds its month number.
     */
    ArrayList<String> MonthNumber = new ArrayList<>();
    /**
     * Set in getFinalPayment to the month number whose name contains currentmonth; it stays null
     * when no name matches.
     */
    String currentmonth, month = null;
    /**
     * Paid entries, one item per entry across all three lists; the adapter is given these same
     * list objects.
     */
    public ArrayList<Double> Sum = new ArrayList<>();
    public ArrayList<String> Date = new ArrayList<>();
    public ArrayList<String> MonthName = new ArrayList<>();
    String ParentApiPath, PrincipalApiPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The notification opens the receipt through a file:// Uri.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        v = inflater.inflate(R.layout.fragment_parent_final_payment, container, false);

        DbHandler dbHandler = new DbHandler(getContext());
        ParentApiPath = dbHandler.getParentApiPath();
        PrincipalApiPath = dbHandler.getPrincipalApiPath();

        listView = (ListView) v.findViewById(R.id.list_view);
        payNow = (Button) v.findViewById(R.id.pay_now);
        finalamount = (TextView) v.findViewById(R.id.amount);
        DueDate = (TextView) v.findViewById(R.id.due_date);

        ChildData data = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index());

        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        // Must run before the tasks, because getFinalPayment looks up currentmonth.
        getCurrentMonthTime();


        // Plain execute() uses the default serial executor, so getCurrentMonth finishes its
        // background work before getFinalPayment's starts and the month list is already filled
        // when it is searched.
        new getCurrentMonth().execute();
        new getFinalPayment().execute();

        return v;
    }

    /**
     * Formats today's date as a full month name in the default locale, for example "March", which
     * is later matched against the server's month names.
     */
    public void getCurrentMonthTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");
        Date date = new Date();
        currentmonth = dateFormat.format(date);
        Log.d("Month", dateFormat.format(date));

    }

    /**
     * Adds each unpaid amount to its fine at the same index. For example, amounts 1000 and 1200
     * with fines 50 and 0 give " 2250.0", with a leading space and float formatting.
     */
    public void finalAmount() {
        float finalpay = 0;
        for (int i = 0; i < AmountUnPaid.size(); i++) {
            finalpay = finalpay + AmountUnPaid.get(i) + Fine.get(i);
        }
        finalamount.setText(" " + finalpay);
    }

    /**
     * Fetches the paid and unpaid fees for the selected child and current month while a progress
     * dialog is shown. The parsed entries are appended to the fragment's lists, and the total and
     * list are then refreshed on the main thread.
     */
    public class getFinalPayment extends AsyncTask<String, String, String> {
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        /**
         * Built when the task is constructed, so the fragment must already be attached for
         * getContext() to give a context.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Closing the dialog cancels the task, which stops onPostExecute from running.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            int searchlist = MonthNameCurrent.size();

            // Each match overwrites month, so the last list entry whose name contains the current
            // month wins.
            for (int j = 0; j < searchlist; j++) {
                if (MonthNameCurrent.get(j).contains(currentmonth)) {
                    month = MonthNumber.get(j);
                }
            }

            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                mainurl = ParentApiPath + "/Fee/StudentPaidUnpaidFee";
                // If no month matched, month is null here, and the call throws into the catch
                // below, which returns null.
                String url = mainurl + "?stadDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id() + "&monthId=" + month.toString();
                get.setURI(new URI(url));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);

                }

                arrayParent = new JSONArray(builder.toString());

                for (int i = 0; i < arrayParent.length(); i++) {

                    JSONObject jsonObject = arrayParent.getJSONObject(i);

                    // Only the first two keys of each object are used: j == 0 reads "Paid" and j
                    // == 1 reads "UnPaid". Any further keys in the object are ignored.
                    for (int j = 0; j < jsonObject.length(); j++) {

                        if (j == 0) {
                            JSONArray status = jsonObject.getJSONArray(Status[0]);

                            for (int k = 0; k < status.length(); k++) {

                                JSONObject jsonchild = status.getJSONObject(k);

                                Date.add(jsonchild.getString("Date"));
                                MonthName.add(jsonchild.getString("MonthName"));
                                Sum.add(jsonchild.getDouble("Sum"));
                            }
                        } else if (j == 1) {

                            JSONArray status = jsonObject.getJSONArray(Status[1]);

                            for (int k = 0; k < status.length(); k++) {

                                JSONObject jsonchild = status.getJSONObject(k);
                                AmountUnPaid.add(jsonchild.getInt("Amount"));
                                MonthNameUnpaid.add(jsonchild.getString("MonthName"));
                                Fine.add(jsonchild.getInt("Fine"));

                            }
                        }

                    }
                }

            } catch (Exception e) {
                // Any network, URI or JSON failure gives a null result, and onPostExecute shows
                // the no-internet message for it.
                e.printStackTrace();
                return null;
            }


            // Non-null means the fetch and parse succeeded; the caller only checks for null.
            return arrayParent.toString();

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fragment left or rotated away has no screen to show the fees on
            if (!isAdded())
                return;

            // Even after a failed request, the total and list are still rebuilt, from whatever the
            // lists already hold.
            dialog.dismiss();
            if (s == null)
                Toast.makeText(getContext(), R.string.no_working_internet_msg, Toast.LENGTH_SHORT).show();

            finalAmount();
            setAdapter();


        }
    }

    /**
     * On Android M and later, the paid list is shown only once storage-write permission is
     * granted, since rows write receipts to external storage. Otherwise the permission is
     * requested with code 101, and the list is shown in onRequestPermissionsResult.
     */
    public void setAdapter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                listView.setAdapter(new PaymentData(getContext(), Date, MonthName, Sum));
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        } else {
            listView.setAdapter(new PaymentData(getContext(), Date, MonthName, Sum));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            if (grantResults.length > 0) {
                // 101 is the request code used in setAdapter; any non-empty result for it shows
                // the paid list.
                if (requestCode == 101) {
                    listView.setAdapter(new PaymentData(getContext(), Date, MonthName, Sum));
                } else {
                    Toast.makeText(getContext(), "denied", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Loads the school's month names and numbers into MonthNameCurrent and MonthNumber, which
     * getFinalPayment uses to turn the current month name into a month id.
     */
    public class getCurrentMonth extends AsyncTask<String, String, String> {
        HttpClient client = null;
        HttpGet get = null;
        /**
         * Built when the task is constructed, so PrincipalApiPath must be read from the database
         * before the task is created, as onCreateView does.
         */
        String url = PrincipalApiPath + "/Fee/GetMonthList";

        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        JSONArray arraymonth;

        StringBuilder builder = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(URI.create(url));
                response = client.execute(get);

                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }

                arraymonth = new JSONArray(builder.toString());

                for (int i = 0; i < arraymonth.length(); i++) {
                    JSONObject jsonObject = arraymonth.getJSONObject(i);

                    MonthNameCurrent.add(jsonObject.getString("MonthName"));
                    MonthNumber.add(jsonObject.getString("MonthNumber"));

                }


            } catch (IOException e) {
                // On a failure the lists stay as they were, so the later lookup may find no month.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }
    }

    /**
     * Adapter for the paid entries. Row i shows its serial number, date, month and amount taken
     * from index i of the three lists, and its attachment icon creates a receipt for that row.
     */
    class PaymentData extends BaseAdapter {
        Context context;
        ArrayList<String> Datel = new ArrayList<>();
        ArrayList<String> MonthNamel = new ArrayList<>();
        ArrayList<Double> Suml = new ArrayList<>();
        public LayoutInflater layoutInflater = null;
        NotificationCompat.Builder notification;
        private static final int uniqueId = 1;
        File path = null;
        GeneratePdf pdfMaker;
        NotificationManager manager;

        /**
         * Keeps references to the fragment's own lists, not copies, so getCount follows their
         * current size.
         */
        public PaymentData(Context context, ArrayList<String> Date, ArrayList<String> MonthName, ArrayList<Double> Sum) {

            this.context = context;
            this.Datel = Date;
            this.MonthNamel = MonthName;
            this.Suml = Sum;
            pdfMaker = new GeneratePdf();
            layoutInflater = LayoutInflater.from(this.context);

        }

        @Override
        public int getCount() {
            return Datel.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row and its ViewHolder when one is given, and inflates a new one only
         * when convertView is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(R.layout.custom_row_payment, null);

                viewHolder = new ViewHolder();

                viewHolder.sr_no = (TextView) convertView.findViewById(R.id.sr_no);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.receipt_no = (TextView) convertView.findViewById(R.id.receipt_no);
                viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
                viewHolder.attachment = (ImageView) convertView.findViewById(R.id.attachment);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Serial numbers start at 1, so position 0 shows "1".
            viewHolder.sr_no.setText("" + (position + 1));
            viewHolder.date.setText(Datel.get(position));
            viewHolder.receipt_no.setText(MonthNamel.get(position));
            viewHolder.amount.setText("" + String.valueOf(Suml.get(position)));
            // The listener is set again on every bind, so a recycled row always acts on its
            // current position.
            viewHolder.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Started Downloading Pdf", Toast.LENGTH_SHORT).show();
                    createPdf(position);

                }

            });
            return convertView;
        }

        /**
         * Makes the SchoolFees folder under external storage if it is missing, asks GeneratePdf to
         * write the receipt fields for the chosen row there, and posts a notification to open it.
         */
        public void createPdf(int position) {
            try {

                File savePdf = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SchoolFees/");
                if (!savePdf.exists()) {
                    savePdf.mkdir();
                }
                path = savePdf;
                Toast.makeText(context, "Downloaded Successfully", Toast.LENGTH_SHORT).show();

                // viewPdf builds the notification and sets manager, and both must exist before the
                // notify call further down.
                viewPdf();
                GeneratePdf generatePdf = new GeneratePdf();
                generatePdf.makePdf(savePdf, "Student: " + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name(),
                        "Date: " + Datel.get(position), "Month: " + MonthNamel.get(position), "Amount: " + Suml.get(position));
                viewPdf();
                // Posting again with the same id replaces the earlier notification, not adding
                // another one.
                manager.notify(uniqueId, notification.build());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds and posts a notification whose tap opens a chooser for the file AB12345.pdf in
         * the SchoolFees folder. It also stores the builder and manager for createPdf.
         */
        public void viewPdf() {

            notification = new NotificationCompat.Builder(context);
            notification.setSmallIcon(R.drawable.pdf_alert);
            notification.setContentTitle("Pdf Download Successfully");
            notification.setContentText("Click here to view file");

            File receipt = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SchoolFees/" + "AB12345.pdf");

            Intent readFile = new Intent(Intent.ACTION_VIEW);
            readFile.setDataAndType(Uri.fromFile(receipt), "application/pdf");
            readFile.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent chooser = Intent.createChooser(readFile, "Open Pdf");

            // The same request code and flags 0 mean later calls reuse a matching existing
            // PendingIntent.
            PendingIntent viewPdf = PendingIntent.getActivity(context, uniqueId, chooser, 0);
            notification.setContentIntent(viewPdf);
            notification.setAutoCancel(true);
            manager = (NotificationManager) getContext().getSystemService(getContext().NOTIFICATION_SERVICE);
            // From Android O onward, a notification needs a channel, so one is created and
            // assigned before posting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH));
                notification.setChannelId("channel-01");
            }

            manager.notify(uniqueId, notification.build());


        }


    }

    /**
     * Holds a row's views so a recycled row can be bound without looking up its views again.
     */
    static class ViewHolder {
        TextView sr_no, date, receipt_no, amount;
        ImageView attachment;

    }

}
