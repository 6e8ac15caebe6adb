/*
 * Holds one attendance row as five strings with plain getters and setters and no validation, so
 * every field stays null until it is set.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One student's attendance mark.
 */
public class AttendanceData {

    private String rollNo;
    private String studName;
    private String status;
    /**
     * Kept alongside rollNo as a separate value; nothing here ties the two together.
     */
    private String std_div_roll_id;
    /**
     * Stored as the raw string given, with no parsing or format check.
     */
    private String date;

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
