/*
 * Mirrors one stored remark: its id and text, the date and weekday, the class and subject each as
 * an id with a name, and the period's start and end times. Every value is a string stored and
 * returned as given, with no parsing of dates or times.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One row of the remarks table.
 */
public class RemarksDataSqlite {

    /**
     * Written through setRemark_id; this class offers no getter for it.
     */
    private String remark_id;
    private String remarks;
    private String remark_date;
    private String weekday_name;
    /**
     * Class id, paired with std_div_name below, which holds the text shown for the same class.
     */
    private String std_div_id;
    private String std_div_name;
    /**
     * Subject id, paired with subject_name below, which holds the text shown for the same subject.
     */
    private String subject_id;
    private String subject_name;
    /**
     * Start and end are separate strings; nothing here checks that start comes before end.
     */
    private String start_time;
    private String end_time;

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemark_date() {
        return remark_date;
    }

    public void setRemark_date(String remark_date) {
        this.remark_date = remark_date;
    }

    public String getWeekday_name() {
        return weekday_name;
    }

    public void setWeekday_name(String weekday_name) {
        this.weekday_name = weekday_name;
    }

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public String getStd_div_name() {
        return std_div_name;
    }

    public void setStd_div_name(String std_div_name) {
        this.std_div_name = std_div_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
