/*
 * Holds fixed details of one vehicle: an id string, registration number, type, capacity, number of
 * trips and odometer reading. Each value is set and read through a plain accessor and stored
 * unchanged.
 */
package com.sellanex.achieversworldacademy.GPS.data;

public class VehicleDetailData {
    String Uid,Vehicle_RegistrationNo,VehicalType;
    int Capacity,NoOfTrips;
    /**
     * The odometer is a double, so fractional readings are kept; unset ints stay 0 and unset
     * strings stay null.
     */
    double Odometer;

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid)
    {
        this.Uid = uid;
    }

    public int getNoOfTrips() {
        return NoOfTrips;
    }

    public void setNoOfTrips(int NoOfTrips) {
        this.NoOfTrips = NoOfTrips;
    }

    public double getOdometer() {
        return Odometer;
    }

    public void setOdometer(double odometer) {
        Odometer = odometer;
    }

    public String getVehicle_RegistrationNo() {
        return Vehicle_RegistrationNo;
    }

    public void setVehicle_RegistrationNo(String vehicle_RegistrationNo)
    {
        this.Vehicle_RegistrationNo = vehicle_RegistrationNo;
    }

    public String getVehicalType() {
        return VehicalType;
    }

    public void setVehicalType(String vehicalType) {
        VehicalType = vehicalType;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }
}
