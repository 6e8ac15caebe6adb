/*
 * Declares a public class with no fields or methods.
 */
package com.sellanex.achieversworldacademy.GPS.adapter;

public class VehicleOperatorAdapter {
}
