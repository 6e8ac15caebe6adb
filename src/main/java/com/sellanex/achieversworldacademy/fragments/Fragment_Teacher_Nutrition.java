/*
 * Shows a class teacher's nutrition scores for one month in a searchable list. On creation it
 * checks the network, reads API paths and stored class settings, and runs getCurrentMonth. That
 * task fetches the month list, picks the entry whose name contains the current month, and starts
 * GetStudentScore for it. GetStudentScore fills eight parallel lists from the response's
 * sortStudent array; setList turns them into NutritionScoreList rows in allList, which
 * onPostExecute binds to the RecyclerView before enabling search. One shared dialog, dialog_month,
 * serves both the month picker, which starts a new fetch, and the standard picker, which only
 * changes a label.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.NutritionListAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.NutritionScoreList;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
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

/**
 * Registers itself as the SearchView listener, so typing filters the adapter built by the last
 * completed fetch.
 */
public class Fragment_Teacher_Nutrition extends Fragment implements SearchView.OnQueryTextListener {
    RecyclerView nutrition_recyclerView;
    /**
     * Replaced by each GetStudentScore run on its background thread and read later by setList on
     * the UI thread; jsonArray's length is the row count setList relies on.
     */
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    Button select_month_btn,fromdate;
    TextView fromdate_txt,select_std;
    LinearLayout currentmonthlayout,standard_section;
    String currentmonth,month,monthName;
    String TeacherApiPath,PrincipalApiPath;
    TextView classdiv;
    SearchView searchView;
    NutritionListAdapter nutritionlistadapter;
    Context context;
    SharedPreferences sPref;
    SharedPreferences.Editor editor;
    Dialog dialog_month;
    NutritionScoreList nutritionscorelist;
    /**
     * Rows shown by the adapter; setList only appends to it, so openPopup clears it before each
     * new month's fetch.
     */
    private ArrayList<NutritionScoreList> allList = new ArrayList<>();
    /**
     * getCurrentMonth fills these two lists in matching order, so index i of each describes the
     * same month; SelectMonth lists MonthName in that order, which lets a click position index
     * MonthNumber.
     */
    ArrayList<String> MonthName = new ArrayList<>();
    ArrayList<String> MonthNumber = new ArrayList<>();
    /**
     * Entries of the standard picker; a click position indexes this array directly.
     */
    String[] standardTitle = { "Nursery", "Jr Kg A", "Jr Kg B", "Sr Kg A", "Sr Kg B", "1 A", "1 B", "2 A", "2 B"
    };
    /**
     * Response keys by position; doInBackground reads only index 2, the sortStudent array.
     */
    String[] Status = {"Male_Avg","Female_Avg","sortStudent"};
    /**
     * Parallel per-student lists: entry i of each comes from row i of sortStudent, and setList
     * reads them all by that shared index.
     */
    ArrayList<String> Gender=new ArrayList<String>();
    ArrayList<String> StudentName=new ArrayList<String>();
    ArrayList<Double> NutritionScore=new ArrayList<Double>();
    ArrayList<Integer> RollNo=new ArrayList<Integer>();
    ArrayList<Integer> Age=new ArrayList<Integer>();
    ArrayList<Integer> Weight=new ArrayList<Integer>();
    ArrayList<Integer> Height=new ArrayList<Integer>();
    ArrayList<Integer> TotalPresentCount=new ArrayList<Integer>();
    View v;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returned even when setup below fails, so the screen still appears with empty content.
        View v = inflater.inflate(R.layout.fragment_teacher_nutrition, container, false);
        try {
            boolean bcheckNetwork = NetworkDetails.isNetworkAvailable(getContext());
            // With no network the thrown message is what the Toast shows, and nothing after this
            // runs, so no fetch starts and no listeners are set.
            if (!bcheckNetwork)
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            DbHandler dbHandler = new DbHandler(getContext());
            TeacherApiPath = dbHandler.getTeacherApiPath();
            PrincipalApiPath = dbHandler.getPrincipalApiPath();
            // Must run before getCurrentMonth executes, since its onPostExecute matches month
            // names against currentmonth.
            getCurrentMonthTime();
            // findComponents needs sPref, set above, for the class label, and the listener setup
            // that follows needs the views it finds.
            findComponents(v);
            selectStandard();
            selectDate();
            new getCurrentMonth().execute();
        } catch(Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void findComponents(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        // fromdate and select_month_btn are looked up from the same id, so both fields refer to
        // one button.
        fromdate = (Button)v.findViewById(R.id.select_fromdate_btn);
        fromdate_txt = (TextView) v.findViewById(R.id.from_date_txt);
        select_std =(TextView) v.findViewById(R.id.select_sec_std);
        classdiv = (TextView) v.findViewById(R.id.classdiv);
        searchView = (SearchView) v.findViewById(R.id.searchbtn);
        currentmonthlayout = (LinearLayout) v.findViewById(R.id.current_month);
        select_month_btn = (Button)v.findViewById(R.id.select_fromdate_btn);
        standard_section =(LinearLayout)v.findViewById(R.id.standard_sections);
        nutrition_recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Joins stored standard and division with leading spaces, e.g. "2" and "A" give " 2 A"; a
        // missing key contributes an empty string.
        classdiv.setText(" "+sPref.getString("ClsTchrStandard", "")+" "+sPref.getString("ClsTchrDivision", ""));
        // Built once and reused by openPopup and openPopup_standard, which each swap the adapter
        // and click listener of the same ListView before showing it.
        dialog_month = new Dialog(v.getContext());
        dialog_month.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_month.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_month.setContentView(R.layout.month_popup);
    }

    //set the button list of poupup month for select the date
    private void selectDate() {
        select_month_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopup();
            }
        });
        currentmonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopup();
            }
        });
    }
    //set onclick to get standard and section
    private void selectStandard() {
        standard_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopup_standard();
            }
        });
    }

    //Set onclick for show popup of months
    public void openPopup() {
        ListView lv = (ListView) dialog_month.findViewById(R.id.listitem);
        // A fresh adapter on each opening, so the list shows whatever MonthName holds at that
        // moment; before getCurrentMonth finishes it may be empty.
        lv.setAdapter(new SelectMonth(getActivity()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView month_txt = (TextView) view.findViewById(R.id.txtsection);
                monthName = month_txt.getText().toString();
                // The lists are cleared here on the UI thread and again in doInBackground.
                clearData();
                dialog_month.dismiss();
                // The month picked is fetched with its id from MonthNumber.
                fromdate_txt.setText(monthName);
                // Built from TeacherApiPath read through DbHandler, whereas the first load in
                // getCurrentMonth uses SchoolHelper.teacher_api_path.
                String nutr=TeacherApiPath+"/Nutrition/NutritionData?stadDivId="+sPref.getString("ClsTchrStadDivId","")+"&monthid="+MonthNumber.get(position);
                Log.e("nutri",""+nutr);
                // setList only appends, so without this the new month's rows would follow the
                // previous month's.
                allList.clear();
                new GetStudentScore().execute(nutr);
            }
        });
        dialog_month.show();
    }

    //tell that the month has no data
    private void showNoData() {
        // Shown by onPostExecute when a fetch produced no rows; the one button wired here cancels
        // it.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        Button btnNo = (Button) dialog.findViewById(R.id.no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    //Set onclick for show popup of standard and section
    public void openPopup_standard() {
        // Same dialog and ListView as openPopup; the adapter and listener set here replace the
        // month ones until openPopup runs again.
        ListView lv = (ListView) dialog_month.findViewById(R.id.listitem);
        lv.setAdapter(new SelectStandard(getActivity()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String standardname = standardTitle[position];
                // Only the label changes: no request is sent, and the data shown still follows
                // ClsTchrStadDivId from preferences.
                select_std.setText(standardname);
                dialog_month.dismiss();
            }
        });
        dialog_month.show();
    }

    //initialize the value to set the array list
    public void setList() {
        // The bound comes from jsonArray, not from the lists. A fetch that failed, or a row that
        // threw partway through parsing, leaves jsonArray empty, so nothing is read here.
        for (int i = 0; i < jsonArray.length(); i++) {
            // A new object per row, because allList keeps a reference to each one.
            nutritionscorelist = new NutritionScoreList();
            nutritionscorelist.setGender(Gender.get(i));
            nutritionscorelist.setStudentName(StudentName.get(i));
            nutritionscorelist.setNutritionScore(NutritionScore.get(i));
            nutritionscorelist.setRollNo(RollNo.get(i));
            nutritionscorelist.setAge(Age.get(i));
            nutritionscorelist.setWeight(Weight.get(i));
            nutritionscorelist.setHeight(Height.get(i));
            nutritionscorelist.setTotalPresentCount(TotalPresentCount.get(i));
            allList.add(nutritionscorelist);
        }
    }

    //fetch the stored student nutrition scores from server
    public class GetStudentScore extends AsyncTask<String, String, String> {
        //show the loader
        Dialog dialogSellanex = new SchoolStuffDialog(getActivity());
        //httpclient variable
        HttpClient client = null;
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        @Override
        protected void onPreExecute() {
            dialogSellanex.show();
            //cancel the task when the loader is dismissed
            dialogSellanex.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, before parsing, so this response's rows start at index 0 in
            // every list.
            clearData();
            try {
                client = new DefaultHttpClient();
                get = new HttpGet();
                get.setURI(new URI(params[0]));
                response = client.execute(get);
                bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
               // Lines are concatenated without separators, which JSON parsing tolerates.
               while((line=bufferedReader.readLine())!=null){
                    builder.append(line);
                }
                jsonObject = new JSONObject(builder.toString());
                // Loops over the key count but acts only at i == 2, so sortStudent is read only
                // when the response object has at least three keys; otherwise jsonArray keeps
                // whatever it held before.
                for(int i=0;i<jsonObject.length();i++){
                     if(i==2){
                         jsonArray=jsonObject.getJSONArray(Status[i]);
                         for(int j=0;j<jsonArray.length();j++) {
                             // Each getter throws if its key is missing or unconvertible, e.g. a
                             // Weight of "abc" for getInt, which stops parsing and goes to the
                             // catch.
                             JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                             Gender.add(jsonObject1.getString("Gender"));
                             StudentName.add(jsonObject1.getString("StudentName"));
                             NutritionScore.add(jsonObject1.getDouble("NutritionScore"));
                             RollNo.add(jsonObject1.getInt("RollNo"));
                             Age.add(jsonObject1.getInt("Age"));
                             Weight.add(jsonObject1.getInt("Weight"));
                             Height.add(jsonObject1.getInt("Height"));
                             TotalPresentCount.add(jsonObject1.getInt("TotalPresentCount"));
                         }
                     }
                }

            } catch(Exception e){
                e.printStackTrace();
                // no rows for setList: the lists may be short or hold none
                jsonArray = new JSONArray();
            } return builder.toString();

        }
        @Override
        //set the component after show the result
        protected void onPostExecute(String s) {
            super.onPostExecute(s);;
            // Runs on the UI thread after doInBackground has finished writing the lists and
            // jsonArray.
            setList();
            nutrition_recyclerView.setHasFixedSize(true);
            nutrition_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new adapter is set on every fetch, with allList passed for both arguments;
            // filtering is left to the adapter.
            nutritionlistadapter = new NutritionListAdapter(getContext(), allList, allList);
            nutrition_recyclerView.setAdapter(nutritionlistadapter);
            dialogSellanex.dismiss();
            // The query listener is registered only here, after nutritionlistadapter exists, so
            // onQueryTextChange cannot run before the first fetch completes.
            setupSearchView();
            if (allList.isEmpty())
                showNoData();
        }
    }

    //implemented the search view
    private void setupSearchView()
    {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search");
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each keystroke.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Re-filters on every change of the query text, including when it is cleared.
        nutritionlistadapter.filter(newText);
        return false;
    }
    //get the current month name
    public void getCurrentMonthTime() {
        // MMMM gives the full month name in the device's default locale, e.g. "March", which
        // getCurrentMonth compares against server month names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");
        Date date = new Date();
        currentmonth=dateFormat.format(date);
        Log.d("Month", dateFormat.format(date));
    }
    //clear the array list before adding the data
    public void clearData() {
        // allList is not touched here; callers clear it separately where they need to.
        Gender.clear();
        StudentName.clear();
        NutritionScore.clear();
        RollNo.clear();
        Age.clear();
        Weight.clear();
        Height.clear();
        TotalPresentCount.clear();
    }

    //get the month list from server
    public class getCurrentMonth extends AsyncTask<String, String, String> {
        private Dialog dialog = new SchoolStuffDialog(getActivity());
        HttpClient client = null;
        HttpGet get = null;
        //get the  api from principal api path
        String url = SchoolHelper.principal_api_path+"/Fee/GetMonthList";
        HttpResponse response = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        JSONArray arraymonth;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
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
                // The response must be a bare JSON array of objects with MonthName and
                // MonthNumber; months are appended to the lists without clearing them first.
                arraymonth = new JSONArray(builder.toString());
                for (int i = 0; i < arraymonth.length(); i++) {
                    JSONObject jsonObject = arraymonth.getJSONObject(i);
                    MonthName.add(jsonObject.getString("MonthName"));
                    MonthNumber.add(jsonObject.getString("MonthNumber"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } return builder.toString();
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int searchlist = MonthName.size();
            for (int j = 0; j < searchlist; j++){
                // Uses contains, so with currentmonth "March" both "March" and a longer name
                // holding "March" match. With several matches the last wins; with none, month and
                // monthName keep their earlier values, null on first load.
                if (MonthName.get(j).contains(currentmonth)) {
                    month = MonthNumber.get(j);
                    monthName = MonthName.get(j);
                }
            }
            // month is the matched MonthNumber string, e.g. "3" makes the URL end in &monthid=3.
            String nutr=SchoolHelper.teacher_api_path+"/Nutrition/NutritionData?stadDivId="+sPref.getString("ClsTchrStadDivId","")+"&monthid="+month;
            fromdate_txt.setText(monthName);
            Log.e("nutri2",""+nutr);
            // Dismissing also fires the loader's cancel listener, which has no effect once the
            // task has finished.
            dialog.dismiss();
            // The score fetch starts only after the month list has loaded, since it needs the
            // chosen month.
            new GetStudentScore().execute(nutr);

        }
    }

    //get the data for popup of month
    class SelectMonth extends BaseAdapter{
        Context context;
        public LayoutInflater layoutInflater = null;
        public SelectMonth(Context context){
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }
        @Override
        public int getCount() {
            // Row count follows MonthName, so a click position in openPopup lines up with
            // MonthNumber.
            return MonthName.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Inflates a new row on every call rather than reusing v; openPopup's click handler
            // reads the chosen month back from the txtsection TextView.
            View view= layoutInflater.inflate(R.layout.month_popup_custom,null);
            TextView setMonth=(TextView)view.findViewById(R.id.txtsection);
            setMonth.setText(MonthName.get(position));
            return view;
        }
    }
    //get the data for popup of standard and section
    class SelectStandard extends BaseAdapter{
        Context context;
        public LayoutInflater layoutInflater = null;
        public SelectStandard(Context context){
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }
        @Override
        public int getCount() {
            // Position maps straight to standardTitle, which openPopup_standard's listener also
            // indexes.
            return standardTitle.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view= layoutInflater.inflate(R.layout.month_popup_custom,null);
            TextView setStandard=(TextView)view.findViewById(R.id.txtsection);
            setStandard.setText(standardTitle[position]);
            return view;
        }
    }
}
