/*
 * Loads photo albums from the parent or teacher account API and shows each as a row with title,
 * date and a horizontal strip of images. show() parses the reply into GalleryData objects first.
 * The adapter then builds image views at bind time, loading each image from the school's backend
 * gallery folder.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.adapter.RowHolder;
import com.sellanex.achieversworldacademy.databaseHandlers.DbHandler;
import com.sellanex.achieversworldacademy.dlogic.GalleryData;
import com.sellanex.achieversworldacademy.dlogic.Teacher;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's photo albums the child's class or the teacher may see, newest first: title, date
 * and the images.
 */
public class Fragment_Gallery extends Fragment_TilePage {

    @Override
    String url() {
        // A parent's request is narrowed by childQuery(); a teacher's request by the signed-in
        // teacher's id from Teacher's static field.
        if (parent())
            return SchoolHelper.parent_api_path + getString(R.string.api_ptaccount) + getString(R.string.account_get_gallery_url) + childQuery();
        return SchoolHelper.teacher_api_path + getString(R.string.api_tch_account) + getString(R.string.account_get_gallery_url) + "?tchrid=" + Teacher.getTeacher_id();
    }

    @Override
    boolean show(String reply) throws JSONException {
        JSONArray albums = new JSONArray(reply);
        final ArrayList<GalleryData> galleryDatas = new ArrayList<>();
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            GalleryData galleryData = new GalleryData();
            galleryData.setTitle(album.optString("Title"));
            galleryData.setDate(album.optString("Date"));
            // Image is read with getJSONArray, so an album without it throws JSONException out of
            // show().
            JSONArray images = album.getJSONArray("Image");
            ArrayList<String> imageList = new ArrayList<>();
            for (int n = 0; n < images.length(); n++)
                imageList.add(images.getJSONObject(n).optString("ImageName"));
            galleryData.setImage_list(imageList);
            galleryDatas.add(galleryData);
        }
        // Images are addressed as the dashboards address them.
        final String folder = new DbHandler(getContext()).getSchoolBackendPath() + getString(R.string.gallery_path);
        // 100 density-independent pixels converted to pixels; at density 2.0 that gives 200 by 200
        // pixels.
        final int size = (int) (100 * getResources().getDisplayMetrics().density);
        list.setAdapter(new Rows(galleryDatas.size(), R.layout.row_album) {
            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                GalleryData album = galleryDatas.get(position);
                holder.first_tv.setText(album.getTitle());
                holder.second_tv.setText(album.getDate());
                LinearLayout images = (LinearLayout) holder.itemView.findViewById(R.id.images_ll);
                // Rows are recycled, so the previous album's image views must be removed before
                // this album's are added.
                images.removeAllViews();
                for (String image : album.getImage_list()) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    // Only spaces are escaped: "class day.jpg" becomes "class%20day.jpg". Other
                    // characters go into the URL unchanged, and loading_image shows until the
                    // download finishes.
                    UrlImageViewHelper.setUrlDrawable(imageView, (folder + image).replace(" ", "%20"), R.drawable.loading_image);
                    images.addView(imageView);
                }
            }
        });
        // True only when at least one album was read; an empty array returns false.
        return galleryDatas.size() > 0;
    }
}
