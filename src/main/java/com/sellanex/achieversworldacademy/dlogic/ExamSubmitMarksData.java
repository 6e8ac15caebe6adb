/*
 * Holds one student's mark in one category, together with the category and group it belongs to,
 * all as strings with plain getters and setters. The category and group fields match those of
 * MarksEvaluationCategory, but here maxMarks is a string rather than an int. No field is checked
 * or converted here.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One student's mark for one category.
 */
public class ExamSubmitMarksData {

    private String studName;
    private String rollNo;
    private String std_div_roll_id;
    /**
     * A string, so it must be parsed before it can be compared with the max and min marks or
     * summed; nothing here checks that it lies between them.
     */
    private String marks_obtained;
    /**
     * Unlike the int maxMarks in MarksEvaluationCategory, this is a string, so converting between
     * the two types needs explicit parsing.
     */
    private String maxMarks;
    private String minMarks;
    /**
     * categoryId and categoryName are separate fields, and setting one does not update the other.
     */
    private String categoryId;
    private String categoryName;
    /**
     * groupId and groupName form the same kind of id and name pair for the group.
     */
    private String groupId;
    private String groupName;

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

    public String getMarks_obtained() {
        return marks_obtained;
    }

    public void setMarks_obtained(String marks_obtained) {
        this.marks_obtained = marks_obtained;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getMinMarks() {
        return minMarks;
    }

    public void setMinMarks(String minMarks) {
        this.minMarks = minMarks;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
