/*
 * One student's name and class for a list row, plus an acknowledge text.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One row of the principal's seen lists.
 */
public class PrincipalMsgCount {

    private String studentName;
    private String standardName;
    /**
     * Starts as an empty string, not null, so a row whose acknowledge value is never set still
     * gives text that can be compared or shown.
     */
    private String acknowledge = "";

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getAcknowledge() {
        return acknowledge;
    }

    public void setAcknowledge(String acknowledge) {
        this.acknowledge = acknowledge;
    }
}
