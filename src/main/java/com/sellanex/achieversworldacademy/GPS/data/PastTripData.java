/*
 * Holds one past trip of a GPS device: date parts for display, start and end times, average time,
 * distance text, speed and the tracking ids at the trip's start and end. Each field is set and
 * read through plain accessors, and only setAvgTime changes what it stores. Unset strings stay
 * null and unset ints stay 0.
 */
package com.sellanex.achieversworldacademy.GPS.data;

public class PastTripData
{
    String Date,DayName,Month,MonthName,DateToDisplay, StartTime,EndTime,AvgTime,DistanceDisplay,ET_Time;
    /**
     * Speed is a whole number here, while VehicleData keeps its current speed as a double.
     */
    int Speed,Gps_DeviceId,GpsTrackingId_Start,GpsTrackingId_END;

    public String getMonthName() {
        return MonthName;
    }

    public void setMonthName(String monthName) {
        MonthName = monthName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDateToDisplay() {
        return DateToDisplay;
    }

    public void setDateToDisplay(String dateToDisplay) {
        DateToDisplay = dateToDisplay;
    }

    public int getGps_DeviceId() {
        return Gps_DeviceId;
    }

    public void setGps_DeviceId(int gps_DeviceId) {
        Gps_DeviceId = gps_DeviceId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public String getAvgTime() {
        return AvgTime;
    }

    public void setAvgTime(String avgTime) {
        // Keeps only the first five characters, so "00:42:17" is stored as "00:42"; a shorter
        // string throws StringIndexOutOfBoundsException and null throws NullPointerException, and
        // in both cases nothing is stored.
        AvgTime = avgTime.substring(0,5);
    }

    public String getDistanceDisplay() {
        return DistanceDisplay;
    }

    public void setDistanceDisplay(String distanceDisplay) {
        DistanceDisplay = distanceDisplay;
    }

    public String getET_Time() {
        return ET_Time;
    }

    public void setET_Time(String ET_Time) {
        this.ET_Time = ET_Time;
    }

    public int getGpsTrackingId_Start() {
        return GpsTrackingId_Start;
    }

    public void setGpsTrackingId_Start(int gpsTrackingId_Start) {
        GpsTrackingId_Start = gpsTrackingId_Start;
    }

    public int getGpsTrackingId_END() {
        return GpsTrackingId_END;
    }

    public void setGpsTrackingId_END(int gpsTrackingId_END) {
        GpsTrackingId_END = gpsTrackingId_END;
    }
}
