/*
 * Shows one student's marks for the exam type held in ExamResultsData.exam_type_id. onCreate binds
 * the views, builds the marks URL and, when a network is available, starts ResponseHandler. The
 * handler's background thread adds the roll id and exam type to the URL and reads the whole body;
 * onPostExecute closes the progress dialog and passes the text to displayData. displayData turns
 * the JSON into one ExamResultsData per subject, each with its evaluation categories, then fills
 * the summary and the RecyclerView. When there is nothing to show, it toasts a message and closes
 * the screen instead.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.ExamResultDetailAdapter;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.ExamResultsData;
import com.sellanex.achieversworldacademy.dlogic.MarksEvaluationCategory;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.DateUtility;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every failure in setup or loading ends in a toast; a failed load also closes the screen.
 */
public class StudentExamResults extends Activity {

    private TextView  toolbar_title,class_title,examType_title,roll_no,name, total_tv,grade_tv,per_tv;
    private String url,std_div_roll_id;
    /**
     * Filled only by displayData and handed as is to ExamResultDetailAdapter, so each load appends
     * to what is already there.
     */
    private ArrayList<ExamResultsData> examResultsDatas;
    private Button back_btn;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout stats_ll;
    /**
     * Set from the response's root flag and decides which of the two list-building branches
     * displayData takes.
     */
    private boolean published;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.student_exam_results);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_exam_result));
            FindComponents();
            SetText();
            // A missing extras bundle throws here, and the outer catch turns it into a toast with
            // the screen left empty.
            std_div_roll_id=getIntent().getExtras().getString("std_div_roll_id");
            // Base URL only; ResponseHandler.doInBackground appends the StandardDivRollId and
            // examtypeId query.
            url= SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_exams) +
                    getResources().getString(R.string.exam_get_student_marks_new_url);
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the shared title on ExamResultsData back to the exam results title
                    // before the screen closes.
                    ExamResultsData.setTitle_type(getResources().getString(R.string.toolbar_title_exam_results));
                    finish();
                }
            });
            examResultsDatas=new ArrayList<ExamResultsData>();
            recyclerView.setHasFixedSize(true);
            layoutManager=new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            // With no network the thrown message becomes a toast, no request is made, and the list
            // stays empty.
            try{
                if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                    new ResponseHandler().execute(url);
                }
                else {
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }
            }
            catch(Exception e){
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void FindComponents(){
        try{
            toolbar_title=(TextView)findViewById(R.id.toolbar_title);
            class_title=(TextView)findViewById(R.id.class_title);
            examType_title=(TextView)findViewById(R.id.examType_title);
            roll_no=(TextView)findViewById(R.id.roll_no);
            name=(TextView)findViewById(R.id.name);
            total_tv=(TextView)findViewById(R.id.total_tv);
            grade_tv=(TextView)findViewById(R.id.grade_tv);
            per_tv=(TextView)findViewById(R.id.per_tv);
            recyclerView=(RecyclerView)findViewById(R.id.exam_results_rcv);
            back_btn=(Button)findViewById(R.id.back_btn);
            stats_ll = (LinearLayout)findViewById(R.id.stats_ll);
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }

    public void SetText(){
        try{
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_results));
            class_title.setText(Helper.getMy_Class());
            class_title.setVisibility(View.GONE);
            examType_title.setText(Helper.getExam_Type());
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three outcomes. If SubjectArrays is missing or null, it toasts and closes. If the array is
     * empty, it toasts that the result is unpublished and closes. Otherwise it builds the subject
     * list, shows it, and closes with a message if no subject survives filtering. Any JSON error,
     * including the empty string that a failed request returns, is reported as a connection
     * problem.
     */
    private void displayData(final String response) {
        try {
            JSONObject root_object=new JSONObject(response);
            if(!root_object.isNull("SubjectArrays")){
                JSONArray jsonArray=root_object.getJSONArray("SubjectArrays");
                // Created before the loops and reassigned for each subject, so after them it holds
                // the last subject built. That object supplies the roll number and name at the
                // end; those come from the root object and are the same for every subject.
                ExamResultsData examResults_data=new ExamResultsData();
                if(jsonArray.length()>0){
                    // The key is read with this spelling. Only "1", in any case, counts as
                    // published; an absent key reads as "" and selects the unpublished branch.
                    published = root_object.optString("Publised").equalsIgnoreCase("1");
                    if(published){
                        // Published result: every subject is listed with every category, whatever
                        // the category's own Published flag says.
                        for(int i=0;i<jsonArray.length();i++){

                            examResults_data=new ExamResultsData();
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            examResults_data.setStudName(root_object.optString("StudentName"));
                            examResults_data.setRollNo(root_object.optString("RollNo"));
                            examResults_data.setSubjectName(jsonObject.optString("SubjectName"));
                            examResults_data.setResult(jsonObject.optString("Grade"));
                            // Shows the obtained marks after DateUtility.getRoundedValue, then a
                            // slash, then TotalMarks exactly as sent, e.g. MarksObtain "45" and
                            // TotalMarks "50" give the rounded 45 followed by "/50".
                            examResults_data.setTotal_marks(DateUtility.getRoundedValue(jsonObject.optString("MarksObtain"))+"/"+
                                    jsonObject.optString("TotalMarks"));
                            examResults_data.setStd_div_roll_id(root_object.optString("RollNoId"));
                            ArrayList<MarksEvaluationCategory> marksEvaluationCategories = new ArrayList<>();

                            // getJSONArray throws when CategoryArray is absent, which lands in the
                            // JSONException handler and closes the screen.
                            JSONArray catArr=jsonObject.getJSONArray("CategoryArray");
                            for(int j=0;j<catArr.length();j++){
                                MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                                marksEvaluationCategory.setCategoryId(catArr.getJSONObject(j).optString("CategoryId"));
                                marksEvaluationCategory.setCategoryName(catArr.getJSONObject(j).optString("CategoryName"));
                                // optInt gives 0 when TotalMarks is missing or not numeric.
                                marksEvaluationCategory.setMaxMarks(catArr.getJSONObject(j).optInt("TotalMarks"));
                                marksEvaluationCategory.setMinMarks(catArr.getJSONObject(j).optString("MinMarks"));
                                // An attendance status of "A" or "Ex", in any case, is stored as
                                // that marker in place of a mark; any other status takes the
                                // rounded MarksObtain.
                                if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A")){
                                    marksEvaluationCategory.setMarksObtained("A");
                                }
                                else if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex")){
                                    marksEvaluationCategory.setMarksObtained("Ex");
                                }else{
                                    marksEvaluationCategory.setMarksObtained(DateUtility.getRoundedValue(catArr.getJSONObject(j).optString("MarksObtain")));
                                }
                                marksEvaluationCategory.setPublished(catArr.getJSONObject(j).optInt("Published")==1);
                                marksEvaluationCategory.setGroupId(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                                marksEvaluationCategory.setGroupName(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));
                                marksEvaluationCategories.add(marksEvaluationCategory);
                            }
                            examResults_data.setMarksEvaluationCategories(marksEvaluationCategories);
                            examResultsDatas.add(examResults_data);
                        }

                        // The summary cells use the root-level totals, not sums of the subject
                        // rows.
                        per_tv.setText("Percentage\n"+root_object.optString("Percentage")+"%");
                        total_tv.setText("Total\n"+DateUtility.getRoundedValue(root_object.optString("MarksObtain"))
                                + "/"+root_object.optString("TotalMarks"));
                        grade_tv.setText("Grade\n"+root_object.optString("Grade"));
                    }
                    else{
                        // Unpublished result: each subject keeps only the categories whose
                        // Published is 1, and shows "-" for grade and total. For example, a
                        // subject with one category at Published 0 and one at 1 is listed with the
                        // single published category. A subject whose categories are all 0 is
                        // dropped.
                        for(int i=0;i<jsonArray.length();i++){
                            boolean isCategoryPublished = false;
                            examResults_data=new ExamResultsData();
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            examResults_data.setStudName(root_object.optString("StudentName"));
                            examResults_data.setRollNo(root_object.optString("RollNo"));
                            examResults_data.setSubjectName(jsonObject.optString("SubjectName"));
                            examResults_data.setResult("-");
                            examResults_data.setTotal_marks("-");
                            examResults_data.setStd_div_roll_id(root_object.optString("RollNoId"));
                            ArrayList<MarksEvaluationCategory> marksEvaluationCategories = new ArrayList<>();

                            JSONArray catArr=jsonObject.getJSONArray("CategoryArray");
                            for(int j=0;j<catArr.length();j++){
                                MarksEvaluationCategory marksEvaluationCategory = new MarksEvaluationCategory();
                                marksEvaluationCategory.setCategoryId(catArr.getJSONObject(j).optString("CategoryId"));
                                marksEvaluationCategory.setCategoryName(catArr.getJSONObject(j).optString("CategoryName"));
                                marksEvaluationCategory.setMaxMarks(catArr.getJSONObject(j).optInt("TotalMarks"));
                                marksEvaluationCategory.setMinMarks(catArr.getJSONObject(j).optString("MinMarks"));
                                if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A")){
                                    marksEvaluationCategory.setMarksObtained("A");
                                }
                                else if(catArr.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex")){
                                    marksEvaluationCategory.setMarksObtained("Ex");
                                }else{
                                    marksEvaluationCategory.setMarksObtained(DateUtility.getRoundedValue(catArr.getJSONObject(j).optString("MarksObtain")));
                                }
                                marksEvaluationCategory.setPublished(catArr.getJSONObject(j).optInt("Published")==1);
                                marksEvaluationCategory.setGroupId(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                                marksEvaluationCategory.setGroupName(catArr.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));
                                if(marksEvaluationCategory.isPublished()){
                                    isCategoryPublished = true;
                                    marksEvaluationCategories.add(marksEvaluationCategory);
                                }
                            }
                            if(isCategoryPublished){
                                examResults_data.setMarksEvaluationCategories(marksEvaluationCategories);
                                examResultsDatas.add(examResults_data);
                            }
                        }
                        // No overall totals exist before publication, so the summary row is
                        // hidden.
                        stats_ll.setVisibility(View.GONE);
                    }
                       // Reached with an empty list only in the unpublished branch when no
                       // category was published. The exception's message is toasted by the generic
                       // catch, which then closes the screen.
                       if(examResultsDatas.size()==0)
                        {throw new Exception("Result is not yet published");}

                            // Appends to the label text already in the layout instead of replacing
                            // it.
                            roll_no.setText(roll_no.getText().toString()+examResults_data.getRollNo());
                        name.setText(name.getText().toString()+examResults_data.getStudName());
                        adapter=new ExamResultDetailAdapter(this,examResultsDatas);
                        recyclerView.setAdapter(adapter);
                    // Compares against the text set for a published result. In the unpublished
                    // branch grade_tv keeps its layout text, so this never matches there unless
                    // that text is itself "Grade\nF".
                    if(grade_tv.getText().toString().equalsIgnoreCase("Grade\nF")){
                        grade_tv.setTextColor(getResources().getColor(R.color.color_failed));
                    }
                }
                else{
                    Toast.makeText(this, "Result is not yet published", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            else{
                Toast.makeText(this, "Subject Marks are not yet submiited", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            Toast.makeText(this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            finish();
        }

        catch(Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Runs the marks request off the UI thread while a progress dialog blocks the screen.
     */
    private class ResponseHandler extends AsyncTask<String ,Void ,String>{

        private Dialog dialog;

        public ResponseHandler() {
            dialog = new SchoolStuffDialog(StudentExamResults.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Closing the dialog cancels the task; a cancelled AsyncTask skips onPostExecute, so
            // displayData does not run.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb=new StringBuffer("");
            try{
                HttpClient client=new DefaultHttpClient();
                HttpGet request=new HttpGet();
                // Rewrites params[0] in place, adding the roll id from the intent and the exam
                // type id held statically on ExamResultsData.
                params[0]=params[0]+ "?StandardDivRollId=" + std_div_roll_id
                        +"&examtypeId=" +ExamResultsData.exam_type_id;
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            }
            catch(Exception e){
                // Only the cause is printed; the failure itself reaches displayData as an empty or
                // partial body.
                System.out.println(e.getCause());
            }
            finally{
                // Returning from finally hands back whatever was read, even after an exception, so
                // the method never throws.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so a parse failure's toast and finish are not
            // hidden behind it.
            dialog.dismiss();
            displayData(s);
        }
    }
}
