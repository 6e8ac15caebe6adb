/*
 * Represents one timetable slot for a teacher: which class division and subject, on which weekday,
 * between which start and end times, plus a date, a lecture number and flags for whether homework
 * or a remark exists. It implements Serializable, so instances can be put into Android Bundles or
 * Intent extras. Besides the empty constructor, a copy constructor builds a new slot from an
 * existing one.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.io.Serializable;

public class TimeTableData implements Serializable {

    /**
     * All values, times and ids included, are plain strings, so no time or date format is checked
     * here.
     */
    private String teacherId;
    private String stdDivId;
    private String subjectId;
    private String weekdayName;
    private String standardName;
    private String standardDiv;
    private String subjectName;
    private String startTime;
    private String endTime;
    private String date;
    private String lecture_no;
    /**
     * Primitive flags default to false, so a slot built by either constructor reports no homework
     * and no remark until they are set.
     */
    private boolean homewrok_present;
    private boolean remark_present;

    /**
     * Copies ten fields from the given slot through its getters. The date, homewrok_present and
     * remark_present fields are not copied, so the new slot starts with a null date and both flags
     * false. The strings are shared, which causes no trouble because Java strings are immutable. A
     * null argument throws NullPointerException at the first getter.
     */
    public TimeTableData(TimeTableData timeTableData){

        this.lecture_no = timeTableData.getLecture_no();
        this.teacherId = timeTableData.getTeacherId();
        this.stdDivId = timeTableData.getStdDivId();
        this.subjectId = timeTableData.getSubjectId();
        this.weekdayName = timeTableData.getWeekdayName();
        this.standardName = timeTableData.getStandardName();
        this.standardDiv = timeTableData.getStandardDiv();
        this.subjectName = timeTableData.getSubjectName();
        this.startTime = timeTableData.getStartTime();
        this.endTime = timeTableData.getEndTime();
    }

    public TimeTableData(){

    }
    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getStdDivId() {
        return stdDivId;
    }

    public void setStdDivId(String stdDivId) {
        this.stdDivId = stdDivId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getWeekdayName() {
        return weekdayName;
    }

    public void setWeekdayName(String weekdayName) {
        this.weekdayName = weekdayName;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getStandardDiv() {
        return standardDiv;
    }

    public void setStandardDiv(String standardDiv) {
        this.standardDiv = standardDiv;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLecture_no() {
        return lecture_no;
    }

    public void setLecture_no(String lecture_no) {
        this.lecture_no = lecture_no;
    }

    public boolean isHomewrok_present() {
        return homewrok_present;
    }

    public void setHomewrok_present(boolean homewrok_present) {
        this.homewrok_present = homewrok_present;
    }

    public boolean isRemark_present() {
        return remark_present;
    }

    public void setRemark_present(boolean remark_present) {
        this.remark_present = remark_present;
    }
}
