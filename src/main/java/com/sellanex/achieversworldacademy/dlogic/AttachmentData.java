/*
 * Holds one attachment path string, null until its setter is called.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One attachment file name.
 */
public class AttachmentData {

    private String attachment_path;

    public String getAttachment_path() {
        return attachment_path;
    }

    public void setAttachment_path(String attachment_path) {
        this.attachment_path = attachment_path;
    }
}
