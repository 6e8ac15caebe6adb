/*
 * Carries the latest state of one vehicle: its description, driver name and mobile number, GPS
 * device and tracking ids, ignition status, position, speed and the date and time of the reading.
 * It implements Serializable, so a whole instance can be put into an Intent extra or a Bundle.
 * Three setters normalise missing input: vehicle model and type become "", and the mobile number
 * becomes "Not Provide". Every other setter stores its argument unchanged, so those getters can
 * return null.
 */
package com.sellanex.achieversworldacademy.GPS.data;

import java.io.Serializable;

public class VehicleCurrentData implements Serializable {
    String  VehicleModel, VehicleType,MobileNumber,VehicalColor,Vehicle_RegistrationNo;
    String  DriverFName,DriverLName;

    public String getDriverFName() {
        return DriverFName;
    }

    public void setDriverFName(String driverFName) {
        DriverFName = driverFName;
    }

    public String getDriverLName() {
        return DriverLName;
    }

    public void setDriverLName(String driverLName) {
        DriverLName = driverLName;
    }

    public int getVehicle_RegistrationId() {
        return Vehicle_RegistrationId;
    }

    public void setVehicle_RegistrationId(int vehicle_RegistrationId) {
        Vehicle_RegistrationId = vehicle_RegistrationId;
    }

    /**
     * These fields are declared between methods, but each is still an ordinary instance field and
     * is serialised with the rest.
     */
    int Vehicle_RegistrationId;
    int GpDeviceid;

    public int getGpDeviceid() {
        return GpDeviceid;
    }

    public void setGpDeviceid(int gpDeviceid) {
        GpDeviceid = gpDeviceid;
    }

    public String getVehicle_RegistrationNo() {
        return Vehicle_RegistrationNo;
    }

    public void setVehicle_RegistrationNo(String vehicle_RegistrationNo) {
        Vehicle_RegistrationNo = vehicle_RegistrationNo;
    }

    String ProfilePic;
    /**
     * The tracking id is a String here, while PastTripData keeps its tracking ids as ints.
     */
    String GpsTrackingId;
    int IgnitionStatus;
    /**
     * Latitude and longitude default to 0.0 when never set, which nothing here tells apart from a
     * real reading at that coordinate.
     */
    double Latitude;
    double Longitude;
    int Speed;
    String Date;
    String Time;

    int Vehicle_Mapping_RouteId;

    public int getVehicle_Mapping_RouteId() {
        return Vehicle_Mapping_RouteId;
    }

    public void setVehicle_Mapping_RouteId(int vehicle_Mapping_RouteId) {
        Vehicle_Mapping_RouteId = vehicle_Mapping_RouteId;
    }

    /**
     * Returns null, not "", if setVehicleModel was never called, because the normalising happens
     * only when the setter runs.
     */
    public String getVehicleModel() {
        return VehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        // Null, empty, or the literal text "null" in any letter case gives ""; for example "Null"
        // is stored as "", while "Bus" is kept as is.
        if(vehicleModel!=null && !vehicleModel.isEmpty() && !(vehicleModel.equalsIgnoreCase("null"))) this.VehicleModel = vehicleModel;
        else this.VehicleModel = "";
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        if(vehicleType!=null && !vehicleType.isEmpty() && !(vehicleType.equalsIgnoreCase("null"))) this.VehicleType = vehicleType;
        else this.VehicleType = "";
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        // Uses the same test as the model, but falls back to the placeholder "Not Provide"; for
        // example "NULL" is stored as "Not Provide".
        if(mobileNumber!=null && !mobileNumber.isEmpty() && !(mobileNumber.equalsIgnoreCase("null"))) MobileNumber = mobileNumber;
        else MobileNumber="Not Provide";
    }

    public String getVehicalColor() {
        return VehicalColor;
    }

    public void setVehicalColor(String vehicalColor) {
        this.VehicalColor = vehicalColor;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public void setProfilePic(String profilePic) {
        this.ProfilePic = profilePic;
    }

    public String getGpsTrackingId() {
        return GpsTrackingId;
    }

    public void setGpsTrackingId(String gpsTrackingId) {
        GpsTrackingId = gpsTrackingId;
    }

    public int getIgnitionStatus() {
        return IgnitionStatus;
    }

    public void setIgnitionStatus(int ignitionStatus) {
        IgnitionStatus = ignitionStatus;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

}
