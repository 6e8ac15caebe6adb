/*
 * Holds one class's name with its homework, remark and message counts for a dashboard row. The
 * counts stay strings as received.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * Counts of one class on the teacher dashboard.
 */
public class RemarkCount {

    private String classname;
    /**
     * Kept as text, so showing it needs no conversion, but any sum or comparison must parse it
     * first.
     */
    private String hwCount;
    private String remarksCount;
    private String messageCount;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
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
}
