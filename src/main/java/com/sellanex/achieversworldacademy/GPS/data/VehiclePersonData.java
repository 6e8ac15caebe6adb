package com.sellanex.achieversworldacademy.GPS.data;

/**
 * A person serving on a vehicle trip.
 */
public class VehiclePersonData {
}
