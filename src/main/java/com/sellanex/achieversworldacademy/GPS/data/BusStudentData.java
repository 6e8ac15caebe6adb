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
}
