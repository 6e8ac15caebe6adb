/*
 * Shows the signed-in teacher's profile and opens UpdateTeacherProfile from the edit icon.
 * onCreateView binds the views and loads the picture. onStart runs TeacherProfileLoader, which
 * fetches the profile JSON for Teacher.getTeacher_id() in the background and passes it to
 * displayData on the main thread. shown() turns missing values into "-" for every field.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.SchoolStuff;
import com.sellanex.achieversworldacademy.activity.UpdateTeacherProfile;
import com.sellanex.achieversworldacademy.controls.RoundedImageView;
import com.sellanex.achieversworldacademy.controls.SchoolStuffDialog;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;
import com.sellanex.achieversworldacademy.support.SchoolHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in teacher's profile. It is loaded on every onStart, so a return from
 * UpdateTeacherProfile shows the saved data.
 */
public class Fragment_Teacher_Profile extends Fragment {
    private TextView name_tv, gender_tv, qualification_tv, experience_tv, mobile_no_tv, birth_date_tv, email_tv, address_tv, edit_icon;
    private RoundedImageView img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teacher_profile, container, false);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        img = v.findViewById(R.id.imageView_round);
        name_tv = v.findViewById(R.id.name_tv);
        gender_tv = v.findViewById(R.id.gender_tv);
        qualification_tv = v.findViewById(R.id.qualification_tv);
        experience_tv = v.findViewById(R.id.experience_tv);
        mobile_no_tv = v.findViewById(R.id.mobile_no_tv);
        birth_date_tv = v.findViewById(R.id.birth_date_tv);
        email_tv = v.findViewById(R.id.email_tv);
        address_tv = v.findViewById(R.id.address_tv);
        edit_icon = v.findViewById(R.id.edit_icon);
        // The edit icon is a text glyph drawn with the font-awesome font from assets, not an
        // image.
        edit_icon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf"));
        edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), UpdateTeacherProfile.class));
            }
        });
        // Spaces in the stored image path are encoded as %20 so Picasso gets a valid URL.
        // R.drawable.user is shown while loading.
        String path = SchoolHelper.backend_path + getString(R.string.profilepic_path) + Teacher.getImage_path();
        Picasso.with(getContext()).load(path.replace(" ", "%20")).placeholder(R.drawable.user).into(img);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load happens on every start, not only on the first view creation, so each return to
        // this fragment fetches the profile again.
        if (NetworkDetails.isNetworkAvailable(getContext()))
            new TeacherProfileLoader().execute(SchoolHelper.teacher_api_path + getString(R.string.api_tch_account)
                    + getString(R.string.account_get_profile_url));
        else
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
    }

    /** "-" for a missing value, which the server sends as "null" or "". */
    private static String shown(JSONObject profile, String key) {
        // optString gives "" for a missing key, and trim() makes a value of only spaces count as
        // missing too.
        String value = profile.optString(key).trim();
        return value.isEmpty() || value.equalsIgnoreCase("null") ? "-" : value;
    }

    /** Shows the last element of TeacherProfile; a reply without it shows the no-internet message. */
    private void displayData(String response) {
        try {
            // A reply without a TeacherProfile array, or a body that is not JSON, throws
            // JSONException and reaches the toast below.
            JSONArray profiles = new JSONObject(response).getJSONArray("TeacherProfile");
            // Each element overwrites the same views, so only the last profile in the array stays
            // on screen; an empty array leaves the views as they were.
            for (int i = 0; i < profiles.length(); i++) {
                JSONObject profile = profiles.getJSONObject(i);
                String name = "";
                // Only the name parts that are present are joined. For example, FirstName "A",
                // MiddleName "null" and LastName "B" build " A B", which trim() turns into "A B".
                for (String key : new String[]{"FirstName", "MiddleName", "LastName"})
                    if (!shown(profile, key).equals("-"))
                        name += " " + shown(profile, key);
                name_tv.setText(name.trim());
                gender_tv.setText(shown(profile, "Gender"));
                qualification_tv.setText(shown(profile, "Qualification"));
                experience_tv.setText(shown(profile, "Exprience"));
                mobile_no_tv.setText(shown(profile, "MobileNo"));
                birth_date_tv.setText(shown(profile, "BirthDate"));
                email_tv.setText(shown(profile, "EmailId"));
                address_tv.setText(shown(profile, "ResidentialAddress"));
            }
        } catch (JSONException e) {
            // The error text that the loader returns on failure is not JSON, so network failures
            // also end up here.
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private class TeacherProfileLoader extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task is constructed in onStart, while the fragment is
         * attached to its activity.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task. AsyncTask
            // then skips onPostExecute, so the views keep their old values.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            StringBuffer sb = new StringBuffer("");
            try {
                HttpGet get = new HttpGet();
                // The teacher id query is appended here rather than by the caller, so the URL
                // passed to execute() must not carry a query of its own.
                urls[0] += "?tchrId=" + Teacher.getTeacher_id();
                SchoolStuff.log("teacher_profile", " " + urls[0]);
                get.setURI(URI.create(urls[0]));
                HttpResponse response = new DefaultHttpClient().execute(get);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = br.readLine()) != null)
                    sb.append(line);
                br.close();
            } catch (Exception e) {
                // Whatever was read before the failure stays in the buffer, and this text is
                // appended after it; the result never parses as JSON, so displayData shows the
                // no-internet toast.
                sb.append("Some error has occurred..");
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // The fragment may have been detached while the request ran; without this check,
            // getContext() and getString() in displayData would have no activity.
            if (isAdded())
                displayData(s);
        }
    }
}
