/*
 * One student of a past remark: roll number, name, roll id and whether the remark was seen.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One student of a past remark.
 */
public class RemarkStudentData {

    private String rollNo;
    private String studName;
    private String std_div_roll_id;
    /**
     * False until setSeen(true) is called, so a student counts as unseen by default.
     */
    private boolean seen;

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

    public String getStd_div_roll_id() {
        return std_div_roll_id;
    }

    public void setStd_div_roll_id(String std_div_roll_id) {
        this.std_div_roll_id = std_div_roll_id;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
