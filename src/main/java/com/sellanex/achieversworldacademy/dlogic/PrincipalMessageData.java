/*
 * Holds one message's date, subject, text and weekday name with its attachment list, its class
 * list and its student seen list; values go in through the setters and come back unchanged through
 * the getters, with no checks or copying. Each list stays null until its setter is called, and
 * each getter hands back the stored list itself, so adding to or removing from it changes this
 * message.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.util.ArrayList;

/**
 * One PT-connect message.
 */
public class PrincipalMessageData {

    private String date;
    private String message;
    private String subject;
    private String weekdayName;
    private ArrayList<AttachmentData> attachmentDatas;
    private ArrayList<ClassTeacherClassData> classTeacherClassDatas;
    /**
     * The students this message reaches, each with its own seen flag;
     * StudentAttendanceData.getSeenCount over this list counts how many have seen it.
     */
    private ArrayList<StudentAttendanceData> studentAttendanceDatas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWeekdayName() {
        return weekdayName;
    }

    public void setWeekdayName(String weekdayName) {
        this.weekdayName = weekdayName;
    }

    public ArrayList<AttachmentData> getAttachmentDatas() {
        return attachmentDatas;
    }

    public void setAttachmentDatas(ArrayList<AttachmentData> attachmentDatas) {
        this.attachmentDatas = attachmentDatas;
    }

    public ArrayList<ClassTeacherClassData> getClassTeacherClassDatas() {
        return classTeacherClassDatas;
    }

    public void setClassTeacherClassDatas(ArrayList<ClassTeacherClassData> classTeacherClassDatas) {
        this.classTeacherClassDatas = classTeacherClassDatas;
    }

    public ArrayList<StudentAttendanceData> getStudentAttendanceDatas() {
        return studentAttendanceDatas;
    }

    public void setStudentAttendanceDatas(ArrayList<StudentAttendanceData> studentAttendanceDatas) {
        this.studentAttendanceDatas = studentAttendanceDatas;
    }
}
