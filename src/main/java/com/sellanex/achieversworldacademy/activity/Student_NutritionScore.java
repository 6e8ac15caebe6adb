/*
 * Shows one student's nutrition report. It reads the student's details from the launching Intent,
 * picks a required height and weight from gender and age, and fills text views, two animated
 * MyProgressBar bars and a pie chart. onCreate does all the setup in order. weight() and height()
 * each start a background thread that sends numbered Message steps to a main-thread Handler, which
 * moves the bars. TotalPresentCount chooses both the pie slice values and the centre image, so
 * those two tables must change together. The required_wt, actual_wt, required_ht and actual_ht
 * methods animate other bars through the shared handler field and are not called from onCreate.
 */
package com.sellanex.achieversworldacademy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.fragments.MyProgressBar;
import com.sellanex.achieversworldacademy.network.NetworkDetails;

import java.util.ArrayList;

public class Student_NutritionScore extends Activity {
    /**
     * Four slice values, set in onCreate from TotalPresentCount; index i pairs with mNutrients[i].
     */
    double[] pieChartData;
    String[] mNutrients = new String[]{"Vitamins", "Fats", "Proteins", "Carbs"};
    String[] Status = new String[]{"Male_Avg", "Female_Avg", "studentData"};
    TextView weight_status,height_status,score;
    TextView classDiv;
    String classdivtxt;
    TextView rollno,age,gender;
    Button back_btn;
    /**
     * Required height and weight for the student's gender and age. Both stay 0 when Gender is
     * neither "M" nor "F", and then the bar threads send no steps at all, because their loops run
     * while i is below 0.
     */
    int req_ht,req_wt;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    int RollNo,Age,Weight,Height,TotalPresentCount;
    Double Score;
    String StudentName,Gender;
    TextView toolbar_title;
    LinearLayout rl;
    TextView required_wt,actual_wt,required_ht,actual_ht,reqht,actualht,reqwt,actualwt;
    MyProgressBar pb,weightbar;
    private PieChart mChart;

    ProgressBar weight_bar,height_bar,actual_htbar,actual_wtbar;
    /**
     * Counters written by worker threads in the required_ and actual_ methods and read later, on
     * the UI thread, by the runnables those threads post.
     */
    private int progressStatus = 0;
    private int progstatus = 0;
    private int heightstatus = 0;
    private int height_progstatus = 0;

    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    /**
     * height() replaces this with a subclass that moves the height bar. The posting methods below
     * use whatever object this field holds when they run.
     */
    private Handler handler = new Handler();
    /**
     * weight() replaces this before its thread starts, so the weight thread's messages reach the
     * overriding handleMessage.
     */
    Handler weightHandler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_detail);
        sPref=getSharedPreferences(getResources().getString(R.string.spref_name),Context.MODE_PRIVATE);
        editor=sPref.edit();
        // The class label is the standard and division joined by a space. Missing keys give empty
        // parts, so with neither key stored the label is a single space.
        classdivtxt=sPref.getString("ClsTchrStandard","")+" "+sPref.getString("ClsTchrDivision","");
        Log.e("testclass","" +classdivtxt);
        StudentName=getIntent().getStringExtra("StudentName");
        // When an extra is missing, the defaults are RollNo 1, Age 7, Weight 30, Height 112, Score
        // 5.5 and TotalPresentCount 1.
        RollNo=getIntent().getIntExtra("RollNo",1);
        Age=getIntent().getIntExtra("Age",7);
        Gender=getIntent().getStringExtra("Gender");
        Weight=getIntent().getIntExtra("Weight",30);
        Height=getIntent().getIntExtra("Height",112);
        Score=getIntent().getDoubleExtra("Score",5.5);
        TotalPresentCount=getIntent().getIntExtra("TotalPresentCount",1);
        // Ages 14, 15 and 16 have their own targets. Any other age, including the default 7, uses
        // the last branch of its gender, so a boy of 7 gets 172 and 58.
        if(Gender.equals("M")){
            if(Age==14){
                req_ht=163;
                req_wt=50;
            }else if(Age==15)
            {
                req_ht=170;
                req_wt=56;
            }else if(Age==16){
                req_ht=173;
                req_wt=60;
            }else {
                req_ht=172;
                req_wt=58;
            }
        }else if(Gender.equals("F")){
            if(Age==14){
                req_ht=158;
                req_wt=47;
            }else if(Age==15)
            {
                req_ht=159;
                req_wt=52;
            }else if(Age==16){
                req_ht=162;
                req_wt=53;
            }else{
                req_ht=160;
                req_wt=51;
            }
        }
        // Each attendance count from 1 to 7 has its own values, and any other count reuses the
        // count-4 values. The chart shows them as shares of their sum. For count 1 the sum is
        // 8.25, so Vitamins is 3.3/8.25 = 40%, Fats about 14.5%, Proteins about 17% and Carbs
        // about 28.5%.
        if(TotalPresentCount==1){
            pieChartData=new double[]{3.3,1.2,1.4,2.35};
        }else if(TotalPresentCount==2){
            pieChartData=new double[]{2.2,1.3,2.4,2.35};
        }
        else if(TotalPresentCount==3){
            pieChartData=new double[]{3.1,1.5,1.5,2.15};
        }
        else if(TotalPresentCount==4){
            pieChartData=new double[]{2.7,1.9,1.05,2.6};
        }
        else if(TotalPresentCount==5){
            pieChartData=new double[]{2.9,1.7,1.25,2.4};
        }
        else if(TotalPresentCount==6){
            pieChartData=new double[]{3.0,1.6,1.4,2.25};
        }
        else if(TotalPresentCount==7){
            pieChartData=new double[]{2.25,1.1,2.5,2.4};
        }
        else {
            pieChartData=new double[]{2.7,1.9,1.05,2.6};
        }
        // These lookups must come before the try block, because every call in it writes to these
        // views or to mChart.
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        back_btn=(Button)findViewById(R.id.back_btn);
        mChart=(PieChart)findViewById(R.id.principal_fees_piechart);
        rollno=(TextView)findViewById(R.id.Student_RollNo);
        age=(TextView)findViewById(R.id.Student_Age);
        gender=(TextView)findViewById(R.id.Student_Gender);
        score=(TextView)findViewById(R.id.score);
        classDiv=(TextView)findViewById(R.id.classDivStd);
        pb=(MyProgressBar)findViewById(R.id.pb);
        weightbar=(MyProgressBar)findViewById(R.id.weightbar);
        reqht=(TextView)findViewById(R.id.req_ht);
        actualht=(TextView)findViewById(R.id.actual_ht);
        reqwt=(TextView)findViewById(R.id.req_wt);
        actualwt=(TextView)findViewById(R.id.actual_wt);
        weight_status=(TextView)findViewById(R.id.weight_status);
        height_status=(TextView)findViewById(R.id.height_status);
        try {
            // With no network, the catch below shows the thrown message as a Toast and none of the
            // views, bars or chart are filled. The back button is still wired, because that
            // happens after the catch.
            if (!NetworkDetails.isNetworkAvailable(this))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            toolbar_title.setText(StudentName);
            rollno.setText(""+RollNo);
            age.setText(""+Age);
            gender.setText(""+Gender);
            classDiv.setText(""+classdivtxt);
            // A score above 7.0 shows green, one above 4.0 up to 7.0 orange, and 4.0 or less red.
            if(Score>7.0){
                score.setText(""+Score);
                score.setTextColor(Color.parseColor("#388E3C"));
            }else if(Score>4.0&&Score<=7.0){
                score.setText(""+Score);
                score.setTextColor(Color.parseColor("#F57F17"));
            }else{
                score.setText(""+Score);
                score.setTextColor(Color.RED);
            }

            // weight() and height() return as soon as their threads start, so the chart setup
            // below runs while the bars are still animating.
            weight();
            height();
            // This first call runs before drawPiChartData loads the typefaces, so mTfLight is
            // still null here. drawPiChartData calls setData again, and that data replaces this
            // set.
            setData(4, 10);
            drawPiChartData();
        } catch (Exception e) {
            Toast.makeText(Student_NutritionScore.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Loads the two font assets, styles the chart, rebuilds its data through setData and starts a
     * 1.4-second vertical animation. The typefaces are loaded first so that setData can give the
     * value labels mTfLight.
     */
    public void drawPiChartData(){
        mTfRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        // Percent mode, together with the PercentFormatter set in setData, labels each slice with
        // its share of the total rather than its raw value.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.7f);
        mChart.setCenterTextTypeface(mTfLight);
        // The centre shows an image chosen from TotalPresentCount, not text.
        mChart.setCenterText(generateCenterSpannableText());
        mChart.setCenterTextColor(Color.parseColor("#D50000"));
        mChart.setCenterTextSize(25f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.parseColor("#FFFFFF"));

        mChart.setTransparentCircleColor(Color.BLACK);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(68f);
        mChart.setTransparentCircleRadius(50f);

        mChart.setDrawCenterText(true);

        // An angle of 270 degrees starts the first slice, Vitamins, at the top of the circle.
        mChart.setRotationAngle(270);

        // Rotation is off but tap highlighting is on, so a tapped slice moves out by the selection
        // shift set in setData.
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);

        setData(4, 10);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // The legend sits outside the chart at the top right, with one nutrient per row.
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        mChart.setEntryLabelColor(Color.BLACK);
        mChart.setEntryLabelTypeface(mTfRegular);
        mChart.setEntryLabelTextSize(12f);
    }
    /**
     * Builds a one-character string and covers that character with an ImageSpan, so the chart
     * centre draws a drawable picked by TotalPresentCount. Count 4 and any count outside 1 to 7
     * share one image, which matches the shared slice values in onCreate.
     */
    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString(" ");
        if(TotalPresentCount==1){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.chart56);
            // Start length()-1 and end length() cover exactly the single space, so the image takes
            // its place.
            s.setSpan(is, s.length()-1, s.length(), 0);

        }else if(TotalPresentCount==2){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.chart55);
            s.setSpan(is, s.length()-1, s.length(), 0);

        }
        else if(TotalPresentCount==3){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.chart36);
            s.setSpan(is, s.length()-1, s.length(), 0);
        }
        else if(TotalPresentCount==4){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.originalchart);
            s.setSpan(is, s.length()-1, s.length(), 0);
        }
        else if(TotalPresentCount==5){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.chart44);
            s.setSpan(is, s.length()-1, s.length(), 0);
        } else if(TotalPresentCount==6){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.chart33);
            s.setSpan(is, s.length()-1, s.length(), 0);
        }
        else if(TotalPresentCount==7){
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.chart53);
            s.setSpan(is, s.length()-1, s.length(), 0);
        }
        else{
            ImageSpan is = new ImageSpan(getApplicationContext(),R.drawable.originalchart);
            s.setSpan(is, s.length()-1, s.length(), 0);
        }
        return s;
    }


    /**
     * count must not exceed 4, the length of pieChartData. Slice i takes the label mNutrients[i]
     * and the colour CUSTOM_COLORS[i], in that order.
     */
    private void setData(int count, float range) {

        // Entries hold the raw numbers. The chart's percent mode turns them into shares only when
        // it draws them.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < count ; i++) {
            entries.add(new PieEntry((float) pieChartData[i],
                    mNutrients[i % mNutrients.length]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        final int[] CUSTOM_COLORS = {
                Color.parseColor("#FF80AB"),Color.parseColor("#90CAF9"),Color.parseColor("#B39DDB"),Color.parseColor("#FFAB91")
        };

        ArrayList<Integer> colors = new ArrayList<Integer>();


        for (int c : CUSTOM_COLORS)
            colors.add(c);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(mTfLight);
        mChart.setData(data);

        // Clears any highlighted slice, since it may not match the new data; invalidate then
        // redraws the chart.
        mChart.highlightValues(null);

        mChart.invalidate();
    }


    /**
     * Counts progressStatus from 1 to 30 on a worker thread and posts one UI update per step, with
     * no delay between steps. The posted runnables read the field when they run, so most of them
     * see the final 30. It posts through handler, and post runs the Runnable itself rather than
     * handleMessage, so the height bar logic there is never triggered.
     */
    public  void required_wt(){
        progressStatus=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(progressStatus<30){
                    progressStatus=progressStatus + 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            weight_bar.setProgress(progressStatus);
                            // Below Lollipop the indeterminate drawable is tinted through
                            // DrawableCompat. From Lollipop on, an SRC_IN colour filter gives the
                            // same green tint.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                Drawable wrapDrawable = DrawableCompat.wrap(weight_bar.getIndeterminateDrawable());
                                DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(Student_NutritionScore.this, android.R.color.holo_green_light));
                                weight_bar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
                            } else {
                                weight_bar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Student_NutritionScore.this, android.R.color.holo_green_light), android.graphics.PorterDuff.Mode.SRC_IN);
                            }
                            required_wt.setText(""+progressStatus+"");
                            if(progressStatus==30){
                                required_wt.setText(""+progressStatus+"kg");
                            }
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Counts progstatus from 1 to 50 at one step every 200 ms, so the full run takes about 10
     * seconds. Each step posts a runnable that sets weight_bar and writes the value with "kg" into
     * required_wt.
     */
    public void actual_wt(){
        progstatus=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(progstatus<50){
                    progstatus=progstatus + 1;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            weight_bar.setProgress(progstatus);
                            required_wt.setText(""+progstatus+"kg");
                            if(progstatus==50) {

                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Installs the height handler, then starts MyThread, which sends it steps 0 to req_ht/2 - 1 at
     * 20 ms intervals. For a target of 172 that is 86 steps, about 1.7 seconds. The label colour
     * and status are set at once, not when the animation ends.
     */
    public void height(){
        MyThread t = new MyThread();
        // A no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread, so handleMessage may touch views. It must be assigned before t.start(), because
        // MyThread reads the handler field when it runs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Bars and arg1 work in half-centimetres. For the default Height of 112, steps
                // above 56 go to the secondary bar. If Height/2 exceeds req_ht/2, every step goes
                // to the primary bar; otherwise the steps up to Height/2 go to the primary bar.
                if (msg.arg1 > Height/2) {
                    pb.setSecondaryProgress(msg.arg1);
                    // The labels are rewritten with the same values on every step, so they appear
                    // on the first message whichever branch runs.
                    actualht.setText(""+Height);
                    reqht.setText(""+req_ht);

                } else if(Height/2>req_ht/2){
                    pb.setProgress(msg.arg1);
                    actualht.setText(""+Height);
                    reqht.setText(""+req_ht);
                }
                else {
                    pb.setProgress(msg.arg1);
                    actualht.setText(""+Height);
                    reqht.setText(""+req_ht);
                }
            }
        };
        t.start();
        // A height at or above the requirement is green, a shorter one red.
        if (Height>=req_ht) {
            actualht.setTextColor(Color.parseColor("#388E3C"));
        }else{
            actualht.setTextColor(Color.RED);
        }
        // Only an exact match counts as NORMAL. With a target of 172, a Height of 171 is SHORT and
        // 173 is TALL.
        if (req_ht==Height) {
            height_status.setText("NORMAL");
        }else if (Height>req_ht){
            height_status.setText("TALL");
        }else if (Height<req_ht){
            height_status.setText("SHORT");
        }
    }
    /**
     * Works like height() but in whole kilograms. weightHandler is set before MyThreadweight
     * starts, and the thread sends steps 0 to req_wt - 1. With the defaults (Weight 30, target
     * 58), steps 0 to 30 fill the primary bar and steps 31 to 57 the secondary bar.
     */
    public void weight(){
        MyThreadweight t = new MyThreadweight();
        weightHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Steps above Weight fill the secondary bar; all other steps, or every step when
                // Weight exceeds req_wt, fill the primary bar. Weight is in whole kilograms here,
                // not halved like height.
                if (msg.arg1 > Weight) {
                    weightbar.setSecondaryProgress(msg.arg1);
                    actualwt.setText(""+Weight);
                    reqwt.setText(""+req_wt);

                } else if(Weight>req_wt){
                    weightbar.setProgress(msg.arg1);
                    actualwt.setText(""+Weight);
                    reqwt.setText(""+req_wt);
                }
                else {
                    weightbar.setProgress(msg.arg1);
                    actualwt.setText(""+Weight);
                    reqwt.setText(""+req_wt);
                }
            }
        };
        t.start();
        // Green at or above the required weight, red below it.
        if (Weight>=req_wt) {
            actualwt.setTextColor(Color.parseColor("#388E3C"));
        }else{
            actualwt.setTextColor(Color.RED);
        }
        // Only an exact match counts as HEALTHY. One kilogram either side gives OBESE or
        // UNDERWEIGHT.
        if (req_wt==Weight) {
            weight_status.setText("HEALTHY");
        }else if (Weight>req_wt){
            weight_status.setText("OBESE");
        }else if (Weight<req_wt){
            weight_status.setText("UNDERWEIGHT");
        }
    }

    /**
     * Counts heightstatus from 1 to 57 at one step every 50 ms, about 2.9 seconds, and posts each
     * value to height_bar. At 57 the label switches from the count to the fixed text below.
     */
    public  void required_ht(){
        heightstatus=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(heightstatus<57){
                    heightstatus=heightstatus + 1;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            height_bar.setProgress(heightstatus);
                            required_ht.setText(""+heightstatus+"");
                            if(heightstatus==57){
                                required_ht.setText("115 cm");
                            }
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Counts from 1 to Height/2, so the default Height of 112 gives 56 steps of 50 ms. At the last
     * step the label shows the full Height in cm instead of the half count. Integer division drops
     * the odd half, so 113 also stops at 56.
     */
    public void actual_ht(){
        height_progstatus=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(height_progstatus<Height/2){
                    height_progstatus=height_progstatus + 1;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            actual_htbar.setProgress(height_progstatus);
                            actual_ht.setText(""+height_progstatus+"");
                            if(height_progstatus==Height/2){
                                actual_ht.setText(""+Height+"cm");
                            }

                        }
                    });
                }
            }
        }).start();
    }
    // Sends progress steps up to half the required height to the height handler
    class MyThread extends Thread{

        @Override
        public void run() {
            super.run();
            // Integer division: a target of 163 gives 81 steps, 0 to 80.
            for(int i = 0; i < req_ht/2; i++ )
            {
                // obtainMessage takes a pooled Message already bound to handler, and sendMessage
                // queues it for the main thread; arg1 carries the step number.
                Message msg = handler.obtainMessage();
                msg.arg1 = i;


                handler.sendMessage(msg);

                try {
                    // The 20 ms pause sets the animation speed. An interrupt only prints the
                    // trace, and the loop carries on.
                    sleep(20);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // Sends progress steps up to the required weight to the weight handler
    class MyThreadweight extends Thread{

        @Override
        public void run() {
            super.run();
            // Whole kilograms with no halving: a target of 50 gives steps 0 to 49.
            for(int i = 0; i < req_wt; i++ )
            {
                // The weight thread posts to weightHandler only, so its updates never reach the
                // height handler.
                Message msg = weightHandler.obtainMessage();
                msg.arg1 = i;


                weightHandler.sendMessage(msg);

                try {
                    // Same 20 ms pacing as the height thread. Both threads start back to back in
                    // onCreate, so the bars advance together.
                    sleep(20);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
