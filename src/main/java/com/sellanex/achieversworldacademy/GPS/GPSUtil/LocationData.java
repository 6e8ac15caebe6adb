/*
 * Holds a single integer Lat value, 0 unless given to the constructor.
 */
package com.sellanex.achieversworldacademy.GPS.GPSUtil;

public class LocationData {
    int Lat=0;
    public LocationData ()
    {

    }
    public LocationData(int Lat)
    {
        this.Lat=Lat;
    }

    public int getLat() {
        return Lat;
    }
}
