/*
 * Plain holder for one route student's name, standard, division and mobile number, all as strings;
 * VehicleStudentList fills it from each reply object through the setters, and fields stay null
 * until set.
 */
package com.sellanex.achieversworldacademy.GPS.data;

/**
 * A student on a bus route.
 */
public class BusStudentData {

    private String studentName;
    private String standard;
    private String div;
    private String mobile;

    public String getStudentName() {
        return studentName;
    }

    public String getStandard() {
        return standard;
    }

    public String getDiv() {
        return div;
    }

    public String getMobile() {
        return mobile;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setDiv(String div) {
        this.div = div;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
