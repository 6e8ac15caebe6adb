/*
 * Static fields shared across the whole process, which one screen sets and a later screen reads.
 * They are not saved anywhere, so they are lost when the process ends.
 */
package com.sellanex.achieversworldacademy.support;

/**
 * Titles and selections handed from one screen to the next.
 */
public class Helper {

    /**
     * Each field starts as "", so a getter called before its setter returns "" rather than null.
     */
    private static String pri_title = "";
    private static String my_Class = "";
    private static String subject_id = "";
    private static String exam_Type = "";
    private static String std_Map_Div_Id = "";

    public static String getPri_title() {
        return pri_title;
    }

    /**
     * Fragment_TilePage and Fragment_Teacher_Profile read this value for the toolbar title, so it
     * must be set before either is shown.
     */
    public static void setPri_title(String pri_title) {
        Helper.pri_title = pri_title;
    }

    public static String getMy_Class() {
        return my_Class;
    }

    public static void setMy_Class(String my_Class) {
        Helper.my_Class = my_Class;
    }

    public static void setSubject_id(String subject_id) {
        Helper.subject_id = subject_id;
    }

    public static String getExam_Type() {
        return exam_Type;
    }

    public static void setExam_Type(String exam_Type) {
        Helper.exam_Type = exam_Type;
    }

    public static String getStd_Map_Div_Id() {
        return std_Map_Div_Id;
    }

    public static void setStd_Map_Div_Id(String std_Map_Div_Id) {
        Helper.std_Map_Div_Id = std_Map_Div_Id;
    }
}
