/*
 * Serves both exam result rows and class roster rows, so a given instance may use only some of its
 * fields. Two fields are static and so are shared by every instance, not stored per row. The
 * per-row fields are strings apart from the list of marks categories, which stays null until it is
 * set.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

/**
 * One exam result row or one class roster row.
 */
public class ExamResultsData {

    /**
     * Public and static: one value shared by all instances, which any code can read or overwrite
     * directly, with no getter or setter.
     */
    public static String exam_type_id;
    /**
     * Static and private, with a static setter but no getter in this class; each call overwrites
     * the single shared value.
     */
    private static String title_type;
    private String studName;
    private String rollNo;
    private String std_div_roll_id;
    /**
     * A separate field from std_div_roll_id, and the two are set independently.
     */
    private String std_div_roll_no_id;
    private String subjectName;
    private String result;
    /**
     * total_marks and profilePercentage are strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String total_marks;
    private String profilePercentage;
    /**
     * Null until set; the setter stores the list reference it is given, so later changes to that
     * list are seen through the getter.
     */
    private ArrayList<MarksEvaluationCategory> marksEvaluationCategories;

    /**
     * Static, so a call changes the value for every ExamResultsData at once rather than for one
     * row.
     */
    public static void setTitle_type(String title_type) {
        ExamResultsData.title_type = title_type;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getStd_div_roll_no_id() {
        return std_div_roll_no_id;
    }

    public void setStd_div_roll_no_id(String std_div_roll_no_id) {
        this.std_div_roll_no_id = std_div_roll_no_id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public String getProfilePercentage() {
        return profilePercentage;
    }

    public void setProfilePercentage(String profilePercentage) {
        this.profilePercentage = profilePercentage;
    }

    public ArrayList<MarksEvaluationCategory> getMarksEvaluationCategories() {
        return marksEvaluationCategories;
    }

    public void setMarksEvaluationCategories(ArrayList<MarksEvaluationCategory> marksEvaluationCategories) {
        this.marksEvaluationCategories = marksEvaluationCategories;
    }
}
