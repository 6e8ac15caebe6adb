/*
 * Holds the OTP id, status code and status strings of one reply, all null until set.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * Status of an OTP or PIN reply.
 */
public class OTP_Transaction {

    private String user_OTPId;
    /**
     * A string, so compare it with equals rather than ==.
     */
    private String statusCode;
    private String status;

    public String getUser_OTPId() {
        return user_OTPId;
    }

    public void setUser_OTPId(String user_OTPId) {
        this.user_OTPId = user_OTPId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
