/*
 * Shows the selected child's profile and lets the user replace the profile picture. On start, the
 * fragment fetches the profile JSON for the child picked in ParentDetails and fills the text
 * fields, the address and the completion ring. Tapping the picture opens a camera or gallery
 * choice. Either result goes through a square crop. The cropped file is then sent by FileUploader,
 * and its file name is posted to the change-picture endpoint. On success, the in-memory child
 * record and the local database both take the new name. A "reload_profile" broadcast reloads the
 * picture from the selected child's stored file name.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.activity.UpdateMyProfile;
import com.sellanex.achieversworldacademy.controls.RoundedImageView;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.ChildData;
import com.sellanex.achieversworldacademy.dlogic.ParentDetails;
import com.sellanex.achieversworldacademy.dlogic.ParentProfileCompletionData;
import com.sellanex.achieversworldacademy.fileManager.FileManager;
import com.sellanex.achieversworldacademy.ga.GoogleAnalytics;
import com.sellanex.achieversworldacademy.network.FileUploader;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view references are looked up once in findComponents. Every later method, including the two
 * AsyncTasks, writes into those fields, so findComponents must have run before any of them.
 */
public class Fragment_Student_Profile extends Fragment {
    /**
     * The *_icon views get the asset icon font in findComponents; the rest show profile values.
     */
    private TextView student_name_tv, roll_no, class_name, dob, gender, father_name, mother_name,
            contact_no, blood_group, nationality, address, rollno_icon, class_icon, contact_icon,
            bloodgrp_icon, address_icon;
    private Context context;
    private TextView edit_icon;
    private RoundedImageView img;
    private ImageView imageView_round;
    /**
     * displayData fills these. The address parts hold values from the last entry of the "Add"
     * array.
     */
    private String image_path,country_name,state_name,city_name,res_add,nationality_txt,classname,div_name,class_detail;
    /**
     * Set from ProfileScore and animated on circularProgressBar2 over animationDuration2
     * milliseconds.
     */
    private float progress;
    int  animationDuration2 = 5000;
    CircularProgressBar circularProgressBar2;
    /**
     * Created in onCreateView. It is registered and unregistered as the fragment resumes and
     * pauses.
     */
    private BroadcastReceiver mMessageReceiver;
    private LinearLayout profile_layout;
    private String url, image;
    private ParentProfileCompletionData parentProfileCompletionData;
    private DbHandler dbHandler;
    /**
     * Assigned only when a successful crop result arrives. ProfilePicUploader reads it, so the
     * upload task must start after that assignment.
     */
    private FileUploader fileUploader;
    /**
     * Request codes for runtime permission requests, matched in onRequestPermissionsResult. They
     * are separate from the activity request codes 0 (camera) and 1 (gallery).
     */
    private final int CAMERA_PERMISSION = 1;
    private final int ATTACH_FILE_PERMISSION = 2;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_student_profile,container,false);
        try {
            // When offline, the exception jumps to the toast below. View lookup and receiver setup
            // are skipped, but the inflated view is still returned.
            if(!NetworkDetails.isNetworkAvailable(getActivity()))
                throw  new Exception(getResources().getString(R.string.no_working_internet_msg));
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_profile));
            // Used later by ProfilePicUploader to store the new picture name locally.
            dbHandler=new DbHandler(getActivity());
            findComponents(v);
            // The URL is rebuilt from whichever child is selected when the broadcast arrives. A
            // sender that updates ParentDetails first therefore gets the new picture shown.
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
                    // Only spaces are encoded, e.g. "my pic.jpg" becomes "my%20pic.jpg"; other
                    // characters pass through unchanged.
                    path = path.replace(" ", "%20");
                    Picasso.with(context).load(path).placeholder(R.drawable.user).into(img);

                }
            };

            // Listens for the "reload_profile" action; onResume registers the same receiver again.
            getContext().registerReceiver(mMessageReceiver, new IntentFilter("reload_profile"));
        }
        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return  v ;
    }


    private void findComponents(View v) {

        // Cached for the Picasso calls in setDetails and profilepic.
        context = getContext();
        //////////////Toolbar Title///////////////////////////////
        TextView toolbar_title=(TextView)getActivity().findViewById(R.id.toolbar_title);
        // The title view belongs to the hosting activity's layout, not to this fragment's view.
        toolbar_title.setText(Helper.getPri_title());


        img = v.findViewById(R.id.imageView_round);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Any exception from building the chooser dialog is shown as a toast instead
                    // of escaping the click.
                    selectImage();
                }
                catch(Exception e)
                {
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Looks up the same id in the activity's hierarchy. The crop result sets the image on both
        // this view and img.
        imageView_round = getActivity().findViewById(R.id.imageView_round);
        student_name_tv = v.findViewById(R.id.student_name_tv);
        parentProfileCompletionData=new ParentProfileCompletionData();

        roll_no = v.findViewById(R.id.roll_no);
        class_name = v.findViewById(R.id.class_name);
        father_name = v.findViewById(R.id.father_name);
        mother_name = v.findViewById(R.id.mother_name);
        dob = v.findViewById(R.id.dob);
        gender = v.findViewById(R.id.gender);
        blood_group = v.findViewById(R.id.blood_group);
        nationality = v.findViewById(R.id.nationality);
        address = v.findViewById(R.id.address);
        contact_no = v.findViewById(R.id.contact_no);
        edit_icon = v.findViewById(R.id.edit_icon);
        rollno_icon = v.findViewById(R.id.rollno_icon);
        class_icon = v.findViewById(R.id.class_icon);
        contact_icon = v.findViewById(R.id.contact_icon);
        bloodgrp_icon = v.findViewById(R.id.bloodgrp_icon);
        address_icon = v.findViewById(R.id.address_icon);
        profile_layout = v.findViewById(R.id.profile_layout);

        // Icon glyphs come from this asset font, so each icon view below must get it before it
        // displays correctly.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        rollno_icon.setTypeface(font);
        class_icon.setTypeface(font);
        contact_icon.setTypeface(font);
        bloodgrp_icon.setTypeface(font);
        address_icon.setTypeface(font);
        edit_icon.setTypeface(font);

        // Opens the edit screen without expecting a result. onStart refetches the profile when the
        // fragment becomes visible again.
        edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity(), UpdateMyProfile.class);
                startActivity(intent);

            }
        });

        circularProgressBar2 = v.findViewById(R.id.CircularProgressbar2);

    }


    /**
     * Fills the views from the cached ChildData rather than from the server. Each field whose text
     * is the word "null" (any case) is shown as "-". For example, a city of "null" gives the line
     * "-" between the address and the state.
     */
    private void setDetails() {

        // Reads the child at the selected index, so ParentDetails must already hold a list with
        // that index.
        ChildData childData = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index());

        String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + childData.getProfile_pic();
        path = path.replace(" ", "%20");
        Picasso.with(context).load(path).placeholder(R.drawable.user).into(img);

        student_name_tv.setText(childData.getStudent_name());
        String colon = "";
        roll_no.setText(colon + childData.getRoll_no());
        class_name.setText(colon + childData.getStd_div_name());

        dob.setText(colon + childData.getDob());
        gender.setText(colon + childData.getGender());
        // The comparison ignores case, so "NULL" also shows as "-".
        if (childData.getMobile_no().equalsIgnoreCase("null"))
            contact_no.setText(colon + "-");
        else
            contact_no.setText(colon + childData.getMobile_no());
        if (childData.getBlood_group().equalsIgnoreCase("null"))
            blood_group.setText(colon + "-");
        else
            blood_group.setText(colon + childData.getBlood_group());

        nationality.setText(colon + childData.getNationality());

        // Joins the four address parts with newlines in the order address, city, state, country.
        String add = childData.getResidential_address() +"\n"
                + childData.getCity_name() +"\n"
                + childData.getState_name() +"\n"
                + childData.getCountry_name();
        String res_add;
        if (childData.getResidential_address().equalsIgnoreCase("null"))
            res_add =colon+"-";
        else
            res_add =childData.getResidential_address();

        String city;
        if (childData.getCity_name().equalsIgnoreCase("null"))
            city =colon+"-";
        else
            city =childData.getCity_name();

        String state;
        if (childData.getState_name().equalsIgnoreCase("null"))
            state =colon+"-";
        else
            state =childData.getState_name();

        String country;
        if (childData.getCountry_name().equalsIgnoreCase("null"))
            country =colon+"-";
        else
            country =childData.getCountry_name();

        // Address lines are in the same order as above, with each "null" part replaced by "-".
        String add2 = res_add +"\n"
                + city +"\n"
                + state +"\n"
                + country;
        address.setText(colon + add2);
    }


    /**
     * Builds a three-item chooser. Camera results use request code 0 and gallery results use
     * request code 1. On Android M and later, a missing permission triggers a request instead, and
     * the flow resumes in onRequestPermissionsResult.
     */
    private void  selectImage()
    {
        // The click handler compares these exact labels, so renaming an item means changing its
        // comparison too.
        final CharSequence[] items = { "Take Photo", "Choose from Library","Cancel" };
        ////CUSTOM TITLE TO ALERT BOX//////////
        TextView title = new TextView(getContext());
// You Can Customise your Title here
        title.setText("Update Profile Photo !");
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        title.setPadding(10, 20, 20, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCustomTitle(title);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Below Android M, permissions are granted at install time, so the intent
                    // starts directly.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    {
                        // Write access is needed as well as the camera, because onActivityResult
                        // saves the thumbnail to external storage before cropping.
                        if (getContext().checkSelfPermission( Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED &&
                                getContext().checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED  )
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 0);

                        }
                        else
                        {
                            // CAMERA_PERMISSION is the case that reopens the camera once
                            // permission is granted.
                            ActivityCompat.requestPermissions((Activity) getContext(),
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION);
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 0);
                    }

                } else if (items[item].equals("Choose from Library")) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // ACTION_PICK on the external images collection returns a content URI
                            // for the chosen image.
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


                            startActivityForResult(intent, 1);
                        }
                        else {
                            // The trailing comma is legal Java and leaves a one-element array.
                            ActivityCompat.requestPermissions((Activity) getContext(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,}, ATTACH_FILE_PERMISSION);
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(intent, 1);
                    }

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        // Choosing an item closes the dialog on its own; Cancel also dismisses it explicitly.
        builder.show();
    }


    /**
     * Handles three results: 0 is the camera thumbnail, 1 is the gallery pick, and the crop code
     * is the cropped image. Both 0 and 1 end by launching the cropper, and only the crop result
     * leads to an upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch(requestCode) {
            case 0:
                try {
                    Activity context=(Activity) getContext();
                    // RESULT_OK is a static Activity constant, reached here through the instance.
                    if(resultCode == context.RESULT_OK){
                        Uri selectedImage = imageReturnedIntent.getData();
                        // With no output URI in the capture intent, the camera app returns only a
                        // small thumbnail Bitmap in the "data" extra. That thumbnail is what gets
                        // cropped and uploaded.
                        Bitmap thumbnail = (Bitmap) imageReturnedIntent.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Quality 100 is the highest JPEG setting.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        // The name comes from the current time in milliseconds, e.g.
                        // 123456789.jpg. After cropping, that name becomes the Path sent to the
                        // server.
                        File destination = new File(Environment.getExternalStorageDirectory(),
                                System.currentTimeMillis() + ".jpg");
                        String file_path = destination.getPath();
                        FileOutputStream fo;
                        // Write errors are only printed, and the cropper is still started with
                        // this path.
                        try {
                            destination.createNewFile();
                            fo = new FileOutputStream(destination);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The crop is fixed to a 1:1 square with guidelines hidden. Results are
                        // delivered to the activity passed to start.
                        CropImage.activity(Uri.fromFile(new File(file_path)))
                                .setFixAspectRatio(true)
                                .setAspectRatio(1,1)
                                .setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start((Activity) getContext());

                    }
                }
                catch (Exception e )
                {
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try {
                    Activity context=(Activity) getContext();
                    if(resultCode == context.RESULT_OK){

                        // The gallery's content URI goes straight to the cropper, with no local
                        // copy made.
                        Uri selectedImage = imageReturnedIntent.getData();
                        CropImage.activity(selectedImage)
                                .setFixAspectRatio(true)
                                .setAspectRatio(1,1)
                                .setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark)).setGuidelines(CropImageView.Guidelines.OFF)
                                .start((Activity) getContext());
                    }
                }
                catch (Exception e )
                {
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                try {
                    // Reads the crop result from the returned intent before resultCode is checked.
                    CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                    Activity context=(Activity) getContext();
                    if(resultCode == context.RESULT_OK)
                    {
                        // Must be set before ProfilePicUploader runs, because its background step
                        // calls this instance.
                        fileUploader=new FileUploader(getContext());
                        Uri resultUri = result.getUri();
                        // If offline, nothing is previewed or uploaded; the exception becomes a
                        // toast.
                        if(!NetworkDetails.isNetworkAvailable(getContext()))
                            throw  new Exception(getResources().getString(R.string.no_working_internet_msg));
                        // Both views show the cropped image at once, before the upload finishes.
                        imageView_round.setImageURI(resultUri);
                        img.setImageURI(resultUri);
                        // Turns the cropped URI into a filesystem path, which ProfilePicUploader
                        // opens as a File.
                        String file_path= FileManager.getPath(getContext(),resultUri);
                        ProfilePicUploader profilePicUploader=new ProfilePicUploader();
                        profilePicUploader.execute(file_path);
                    }
                    else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();

                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Repeats the intent selectImage would have started, once the permission request comes back
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch(requestCode)
        {
            case CAMERA_PERMISSION:
                // The camera path needs both requested permissions granted; the gallery path needs
                // only the first.
                if( grantResults.length>0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED  )
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);
                }
                break;
            case ATTACH_FILE_PERMISSION:
                if( grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;

        }
    }

    /**
     * Builds the same encoded URL as the receiver, but from the given file name instead of the
     * stored one.
     */
    public void profilepic(String image) {

        String path = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + image;
        path = path.replace(" ", "%20");
        Picasso.with(context).load(path).placeholder(R.drawable.user).into(img);

    }

    /**
     * Parses the profile response and fills the views. If the text is not JSON (for example the
     * loader's error text), the constructor throws JSONException. The stack trace is printed and
     * the views stay as they were.
     */
    public void displayData(String Response) {
        try {
            JSONObject jsonObject = new JSONObject(Response);
            Log.e("object->>>", " " + jsonObject);

            // Hyphens in the name become spaces, e.g. "A-B" is shown as "A B".
            if(jsonObject.optString("Name").contains("-")) {
                String student = jsonObject.optString("Name").replaceAll("-", " ");

                student_name_tv.setText(student);
            }
            else
            {
                student_name_tv.setText("" + jsonObject.optString("Name"));
            }

            // optString returns an empty string for a missing key, so a missing part leaves only
            // spacing. For example, "V" and "B" give " V B".
            classname =jsonObject.optString("StandardName");
            div_name =jsonObject.optString("DivisionName");

            class_detail =classname +" "+ div_name;
            class_name.setText(" " + class_detail);

            roll_no.setText("" + jsonObject.optString("RollNo"));
            contact_no.setText("" + jsonObject.optString("MobileNo"));

            // Any value that contains the text "null" anywhere shows as "-".
            if(jsonObject.optString("BloodGroup").contains("null"))
                blood_group.setText("-");
            else
                blood_group.setText("" + jsonObject.optString("BloodGroup"));

            image = jsonObject.optString("ProfilePic");
            image_path = jsonObject.optString("ProfilePicPath");
            profilepic(image);

            // getJSONArray throws if "Add" is missing or not an array. The address and the
            // progress ring are then left unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("Add");

            Log.e(" array", " " + jsonArray);

            // Each entry overwrites the address text, so the last entry is the one shown. An empty
            // array leaves the address as it was.
            for (int i = 0; i <= jsonArray.length() - 1; i++) {

                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                Log.e("data", " " + jsonObject1);
                country_name=jsonObject1.optString("CountryName");
                 state_name=   jsonObject1.optString("StateName");
                 city_name=   jsonObject1.optString("CityName");


                // Any address containing "null", or one that is just "-", is shown as a single
                // "-".
                if(jsonObject1.optString("ResidentialAddress").contains("null"))
                {
                    res_add ="-";
                }

                else if(jsonObject1.optString("ResidentialAddress").equals("-")) {
                    res_add = "-";
                }
                else
                {
                    res_add = jsonObject1.optString("ResidentialAddress");
                }

                nationality_txt=jsonObject1.optString("Nationality");

                String add_data = res_add +"\n"
                        + city_name +"\n"
                        + state_name +"\n"
                        + country_name;
                address.setText(" " + add_data);
            }


            // optInt gives 0 when ProfileScore is missing, so the ring animates to zero.
            progress = jsonObject.optInt("ProfileScore");
            circularProgressBar2.setProgressWithAnimation(progress, animationDuration2);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Swallowing it keeps the pause from crashing.
            getContext().unregisterReceiver(mMessageReceiver);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so the receiver listens only while the fragment is
        // resumed.
        getContext().registerReceiver(mMessageReceiver, new IntentFilter("reload_profile"));
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning from the edit screen refetches the profile. When
        // offline, only a stack trace is printed.
        super.onStart();
        try {
            if(!NetworkDetails.isNetworkAvailable(getContext()))
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            // The URL is the parent API base path plus the account segment plus the get-profile
            // path; the loader appends the query.
            url= SchoolHelper.parent_api_path+getResources().getString(R.string.api_ptaccount)+getResources().getString(R.string.account_get_profile_url);
            StudentProfileLoader studentProfileLoader = new StudentProfileLoader();
            studentProfileLoader.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile text off the main thread behind a progress dialog, then passes it to
     * displayData. Closing the dialog early cancels the task.
     */
    private class StudentProfileLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // onPostExecute's own dismiss also fires this listener, but cancelling a task
                    // that has already finished has no effect.
                    StudentProfileLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuffer sb = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                // Appends the selected child's stdStdDivRollId as the only query parameter, read
                // when the background work starts.
                params[0] =params[0]+"?stdStdDivRollId="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("profile", " " + params[0]);
                httpGet.setURI(URI.create(params[0]));
                HttpResponse httpResponse = client.execute(httpGet);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                // Lines are joined without separators, which keeps JSON valid because line breaks
                // between tokens are not needed.
                while (true) {
                    String line = reader.readLine();
                    if(line==null)
                        break;
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {
                // The error text is not JSON, so displayData's parse fails and the screen keeps
                // its previous values.
                sb.append("Some error has occurred..");
            }

            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before parsing, so the dialog closes even if displayData throws.
            dialog.dismiss();
            try {

                displayData(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads in two steps. FileUploader first sends the file itself. A JSON POST then links the
     * file name to the student. The reply is read as one line with its first and last characters
     * removed, e.g. "\"Success\"" becomes Success.
     */
    private class ProfilePicUploader extends AsyncTask<String, Void, String>
    {
        private Dialog dialog = new SchoolStuffDialog(getContext());
        @Override
        protected void onPreExecute() {
            dialog.show();
            // Back presses cannot close this dialog, so the upload can only end by finishing.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        // Toasts must be shown from the main thread, not from doInBackground
        private void showToast(final String message) {
            // The context is read before posting, and the Runnable uses that captured value on the
            // main thread.
            final Context toastContext = getContext();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {

            String msg = "";

            try {


                // urls[0] holds the local file path produced by FileManager.getPath, not a URL.
                File profile=new File(urls[0]);
                fileUploader.uploadProfilePic(profile);
                // uploadProfilePic reports success through flag. When it is false, the exception
                // below ends in the generic network toast.
                if(fileUploader.flag==true)
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(SchoolHelper.parent_api_path+getResources().getString(R.string.api_ptaccount)+getResources().getString(R.string.account_change_profile_pic));
                    JSONObject data=new JSONObject();
                    data.put("StudentRegId", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_id());
                    // Only the file name is sent; the server is expected to locate the file
                    // uploaded in the previous step.
                    data.put("Path", profile.getName());
                    StringEntity se = new StringEntity(data.toString());
                    httppost.setEntity(se);
                    httppost.addHeader("content-type", "application/json");
                    httppost.setHeader("accept","application/json");
                    HttpResponse response = httpclient.execute(httppost);
                    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    msg=in.readLine();
                    // Assumes a single quoted line. A reply shorter than two characters throws
                    // here, and the catch below handles it.
                    msg=msg.substring(1,msg.length()-1);
                    if(msg.equals("Success"))
                    {
                        dialog.dismiss();
                        String previous_profile=ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
                        // The old picture is deleted from the server only when it has a different
                        // name and is not the text "null".
                        if(!previous_profile.equalsIgnoreCase(profile.getName()) && !previous_profile.equalsIgnoreCase("null"))
                            fileUploader.deleteProfilePic(previous_profile);
                        // Updates both the in-memory child and the database, so the receiver and
                        // later screens build URLs from the new name.
                        ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).setProfile_pic(profile.getName());
                        dbHandler.updateProfilePic(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_id(),profile.getName());
                        showToast("Profile picture updated successfully");
                    }
                    else
                    {
                        showToast(getString(R.string.no_working_internet_msg));
                    }
                }
                else
                {
                    throw  new Exception("Error in uploading profile picture");
                }
            }
            catch (Exception e)
            {
                // Every failure shows the same network message. The exception text is returned as
                // the task result.
                showToast(getString(R.string.no_working_internet_msg));
                msg=e.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the progress dialog once the background step returns.
            dialog.dismiss();
        }
    }

}
