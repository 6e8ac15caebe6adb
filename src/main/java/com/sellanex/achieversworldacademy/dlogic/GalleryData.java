/*
 * Holds one album's title, date and list of image strings; all three stay null until set.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

/**
 * One photo album.
 */
public class GalleryData {

    private String title;
    private String date;
    /**
     * Null until set; the setter keeps the caller's list itself, so anything added to that list
     * later is seen here too.
     */
    private ArrayList<String> image_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
