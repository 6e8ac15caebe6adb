package com.sellanex.achieversworldacademy.GPS.data;

/**
 * The route of a vehicle.
 */
public class RouteData {
}
