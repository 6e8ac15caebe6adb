/*
 * Holds one class's attendance figures for a day or a month: class id, class size, school days and
 * the present, absent, late and half-day values, kept as strings. Fragment_Class_Report fills one
 * per month and turns the four status values into rounded percentages.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * Attendance figures of one day or one month.
 */
public class ReportAttendanceBarData {

    private String std_div_id;
    /**
     * Each count defaults to "0" rather than null, so Double.parseDouble in Fragment_Class_Report
     * still works on a status left unset; a month whose NoOfDays is "0" keeps these and shows 0%.
     */
    private String total_students = "0";
    private String total_days = "0";
    private String present = "0";
    private String absent = "0";
    private String late = "0";
    private String halfday = "0";
    /**
     * The only figure with no default; it is null until setMonth_name is called.
     */
    private String month_name;

    public String getStd_div_id() {
        return std_div_id;
    }

    public void setStd_div_id(String std_div_id) {
        this.std_div_id = std_div_id;
    }

    public String getTotal_students() {
        return total_students;
    }

    public void setTotal_students(String total_students) {
        this.total_students = total_students;
    }

    public String getTotal_days() {
        return total_days;
    }

    public void setTotal_days(String total_days) {
        this.total_days = total_days;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getHalfday() {
        return halfday;
    }

    public void setHalfday(String halfday) {
        this.halfday = halfday;
    }

    public String getMonth_name() {
        return month_name;
    }

    public void setMonth_name(String month_name) {
        this.month_name = month_name;
    }
}
