/*
 * Holds one remark's text, date, sender role and name, plus a list of students; every field is
 * null until set.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

/**
 * One past remark.
 */
public class PastRemarkData {

    private String remark;
    private String remark_date;
    private String roleName;
    private String senderName;
    /**
     * Null until set; the setter keeps the caller's list reference rather than copying it.
     */
    private ArrayList<RemarkStudentData> remarkStudentDatas;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark_date() {
        return remark_date;
    }

    public void setRemark_date(String remark_date) {
        this.remark_date = remark_date;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public ArrayList<RemarkStudentData> getRemarkStudentDatas() {
        return remarkStudentDatas;
    }

    public void setRemarkStudentDatas(ArrayList<RemarkStudentData> remarkStudentDatas) {
        this.remarkStudentDatas = remarkStudentDatas;
    }
}
