/*
 * Holds everything a teacher's dashboard screen shows in one object: the current and next
 * timetable entries, two attendance bar series, three counts, gallery items and remark counts. It
 * has no logic of its own; callers fill it through setters and read it back through getters, and
 * every field stays null until it is set.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

public class TeacherDashboardData {
    /**
     * Both are plain references to TimeTableData objects and are not copied, so later changes to
     * the passed object show through here.
     */
    private TimeTableData currentLecture;
    private TimeTableData nextLecture;

    /**
     * The getters hand out the same list instances that were set, so a caller that adds to a
     * returned list changes this object's data too.
     */
    private ArrayList<ReportAttendanceBarData> dateAttendanceData;
    private ArrayList<ReportAttendanceBarData> monthAttendanceData;
    /**
     * Counts are held as strings, so no parsing or range check happens here; a count that was
     * never set stays null.
     */
    private String hwCount;
    private String messageCount;
    private String remarksCount;
    private ArrayList<GalleryData> galleryDatas;
    private ArrayList<RemarkCount> remarkcountdata;

    public TimeTableData getCurrentLecture() {
        return currentLecture;
    }
    public void setCurrentLecture(TimeTableData currentLecture) {
        this.currentLecture = currentLecture;
    }
    public TimeTableData getNextLecture() {
        return nextLecture;
    }
    public void setNextLecture(TimeTableData nextLecture) {
        this.nextLecture = nextLecture;
    }
    public ArrayList<ReportAttendanceBarData> getDateAttendanceData() {
        return dateAttendanceData;
    }
    public void setDateAttendanceData(ArrayList<ReportAttendanceBarData> dateAttendanceData) {
        this.dateAttendanceData = dateAttendanceData;
    }
    public ArrayList<ReportAttendanceBarData> getMonthAttendanceData() {
        return monthAttendanceData;
    }
    public void setMonthAttendanceData(ArrayList<ReportAttendanceBarData> monthAttendanceData) {
        this.monthAttendanceData = monthAttendanceData;
    }
    public String getHwCount() {
        return hwCount;
    }
    public void setHwCount(String hwCount) {
        this.hwCount = hwCount;
    }
    public String getMessageCount() {
        return messageCount;
    }
    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }
    public String getRemarksCount() {
        return remarksCount;
    }
    public void setRemarksCount(String remarksCount) {
        this.remarksCount = remarksCount;
    }
    public ArrayList<GalleryData> getGalleryDatas() {
        return galleryDatas;
    }
    public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) {
        this.galleryDatas = galleryDatas;
    }

    public ArrayList<RemarkCount> getRemarkcountdata() {
        return remarkcountdata;
    }

    public void setRemarkcountdata(ArrayList<RemarkCount> remarkcountdata) {
        this.remarkcountdata = remarkcountdata;
    }
}
