/*
 * Holds the dashboard figures: the counts as strings, one attendance chart object and a list of
 * albums.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

/**
 * Figures shown on the parent dashboard.
 */
public class ParentDashboardData {

    private String attendanceStatus;
    /**
     * The counts are strings, so any numeric use needs parsing.
     */
    private String hwCount;
    private String remarksCount;
    private String messageCount;
    /**
     * Created up front, so the getter returns a non-null object unless the setter is given null.
     */
    private ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
    /**
     * Null until set, unlike reportAttendanceBarData, so callers must check it before iterating.
     */
    private ArrayList<GalleryData> galleryDatas;

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getHwCount() {
        return hwCount;
    }

    public void setHwCount(String hwCount) {
        this.hwCount = hwCount;
    }

    public String getRemarksCount() {
        return remarksCount;
    }

    public void setRemarksCount(String remarksCount) {
        this.remarksCount = remarksCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public ReportAttendanceBarData getReportAttendanceBarData() {
        return reportAttendanceBarData;
    }

    public void setReportAttendanceBarData(ReportAttendanceBarData reportAttendanceBarData) {
        this.reportAttendanceBarData = reportAttendanceBarData;
    }

    public ArrayList<GalleryData> getGalleryDatas() {
        return galleryDatas;
    }

    public void setGalleryDatas(ArrayList<GalleryData> galleryDatas) {
        this.galleryDatas = galleryDatas;
    }
}
