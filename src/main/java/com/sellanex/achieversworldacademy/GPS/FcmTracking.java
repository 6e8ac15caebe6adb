/*
 * Holds one bus tracker reading as plain strings: device id, speed, registration number, igintion,
 * latitude and longitude, so callers must parse any numbers themselves.
 */
package com.sellanex.achieversworldacademy.GPS;

/**
 * A bus's tracking node as Firebase maps it.
 */
public class FcmTracking {

    private String gpsDeviceId;
    private String speed;
    private String vehicle_RegistrationNo;
    private String igintion;
    private String lat;
    private String longitude;

    /**
     * Firebase's class mapping needs this no-argument constructor to create an instance before
     * filling it.
     */
    public FcmTracking() {
    }

    public String getGpsDeviceId() {
        return gpsDeviceId;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVehicle_RegistrationNo() {
        return vehicle_RegistrationNo;
    }

    public String getIgintion() {
        return igintion;
    }

    public String getLat() {
        return lat;
    }

    public String getLongitude() {
        return longitude;
    }
}
