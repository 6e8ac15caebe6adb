package com.sellanex.achieversworldacademy.network;

import android.content.Context;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.support.SchoolHelper;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Puts and deletes profile pictures on the school's server, where they are served at
 * backend_path + profilepic_path + file name. Runs on the caller's (worker) thread.
 */
public class FileUploader {

    /** True once uploadProfilePic has stored the file. */
    public boolean flag;
    private final Context context;

    public FileUploader(Context context) {
        this.context = context;
    }

    public void uploadProfilePic(File file) throws IOException {
        HttpPut put = new HttpPut(url(file.getName()));
        put.setEntity(new FileEntity(file, "image/jpeg"));
        HttpResponse response = new DefaultHttpClient().execute(put);
        response.getEntity().consumeContent();
        flag = response.getStatusLine().getStatusCode() / 100 == 2;
    }

    public void deleteProfilePic(String fileName) throws IOException {
        new DefaultHttpClient().execute(new HttpDelete(url(fileName))).getEntity().consumeContent();
    }

    private String url(String fileName) {
        return (SchoolHelper.backend_path + context.getString(R.string.profilepic_path) + fileName).replace(" ", "%20");
    }
}
