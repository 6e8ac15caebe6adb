/*
 * Holds one marks category of a subject: ids and names for the category and its group, the marks,
 * and a published flag. maxMarks is an int and published is a boolean, while the other marks
 * fields are strings.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One marks category of a subject.
 */
public class MarksEvaluationCategory {

    private String categoryId;
    private String categoryName;
    private String groupId;
    private String groupName;
    /**
     * A string, unlike the int maxMarks, so it must be parsed before it can be compared with
     * maxMarks.
     */
    private String marksObtained;
    /**
     * An int, so it defaults to 0 rather than null until set.
     */
    private int maxMarks;
    /**
     * Kept as a string even though maxMarks is an int.
     */
    private String minMarks;
    /**
     * Defaults to false until setPublished(true) is called.
     */
    private boolean published;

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

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getMinMarks() {
        return minMarks;
    }

    public void setMinMarks(String minMarks) {
        this.minMarks = minMarks;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
