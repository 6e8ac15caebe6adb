package com.sellanex.achieversworldacademy.GPS.data;

/**
 * One event in a vehicle's history.
 */
public class VehicleEventsData {

    private String event;

    public String getEvent() {
        return event;
    }
}
