/*
 * Holds one notice: its text fields, its image list and two related lists. Implementing
 * Serializable lets a whole notice be written as a serialized object, for example into an Android
 * Bundle. The two related lists start empty, while the image list starts null.
 */
package com.sellanex.achieversworldacademy.dlogic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One notice with its attachments and seen lists.
 */
public class NoticeData implements Serializable {

    /**
     * noticeId, like the other strings, is null until set.
     */
    private String noticeId;
    /**
     * seen and createDate have setters but no getters declared here.
     */
    private boolean seen;
    private String createDate;
    private String noticeDate;
    private String noticeDescription;
    private String noticeSubject;
    private String refNo;
    private String roleName;
    private String senderName;
    /**
     * Null until set, unlike the two lists below, which start empty; callers must check for null
     * before iterating.
     */
    private ArrayList<String> images;
    /**
     * Starts as an empty list, so the getter returns a usable list unless the setter is given
     * null. The element type must also be Serializable, or writing a NoticeData throws
     * NotSerializableException.
     */
    private ArrayList<StudentAttendanceData> studentAttendanceDatas = new ArrayList<>();
    /**
     * Also starts empty, and Teacher must likewise be Serializable for a NoticeData to be written.
     */
    private ArrayList<Teacher> teachers = new ArrayList<>();

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getNoticeDescription() {
        return noticeDescription;
    }

    public void setNoticeDescription(String noticeDescription) {
        this.noticeDescription = noticeDescription;
    }

    public String getNoticeSubject() {
        return noticeSubject;
    }

    public void setNoticeSubject(String noticeSubject) {
        this.noticeSubject = noticeSubject;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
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

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<StudentAttendanceData> getStudentAttendanceDatas() {
        return studentAttendanceDatas;
    }

    public void setStudentAttendanceDatas(ArrayList<StudentAttendanceData> studentAttendanceDatas) {
        this.studentAttendanceDatas = studentAttendanceDatas;
    }

    public ArrayList<Teacher> getTeachers() {
        return teachers;
    }

    /**
     * Replaces the list reference, so passing null here brings back the null case that the
     * initializer otherwise avoids.
     */
    public void setTeachers(ArrayList<Teacher> teachers) {
        this.teachers = teachers;
    }
}
