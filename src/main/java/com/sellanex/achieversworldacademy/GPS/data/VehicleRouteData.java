/*
 * Describes one route assigned to a vehicle, with its ids, service type, start time, start and end
 * addresses, registration number and type name. VehicleRouteAdapter shows the service type,
 * addresses and start time in each row. When a row is tapped, it passes Vehicle_Mapping_RouteId on
 * to the student list. All accessors store and return values unchanged.
 */
package com.sellanex.achieversworldacademy.GPS.data;

public class VehicleRouteData
{
    /**
     * RouteId and Vehicle_Mapping_RouteId are separate ids; the adapter sends only the mapping id
     * onward, so that is the one the student list receives.
     */
    int RouteId,Vehicle_Mapping_RouteId,Vehicle_RegistrationId,VehicleService_TypeId;
    String StartTime,RouteStartAddress,RouteEndAddress,Vehicle_RegistrationNo,TypeName;

    public int getVehicle_Mapping_RouteId() {
        return Vehicle_Mapping_RouteId;
    }

    public void setVehicle_Mapping_RouteId(int vehicle_Mapping_RouteId) {
        Vehicle_Mapping_RouteId = vehicle_Mapping_RouteId;
    }

    public int getVehicle_RegistrationId() {
        return Vehicle_RegistrationId;
    }

    public void setVehicle_RegistrationId(int vehicle_RegistrationId) {
        Vehicle_RegistrationId = vehicle_RegistrationId;
    }

    public int getRouteId() {
        return RouteId;
    }

    public void setRouteId(int routeId) {
        RouteId = routeId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getRouteStartAddress() {
        return RouteStartAddress;
    }

    public void setRouteStartAddress(String routeStartAddress) {
        RouteStartAddress = routeStartAddress;
    }

    public String getRouteEndAddress() {
        return RouteEndAddress;
    }

    public void setRouteEndAddress(String routeEndAddress) {
        RouteEndAddress = routeEndAddress;
    }

    public String getVehicle_RegistrationNo() {
        return Vehicle_RegistrationNo;
    }

    public void setVehicle_RegistrationNo(String vehicle_RegistrationNo) {
        Vehicle_RegistrationNo = vehicle_RegistrationNo;
    }

    public int getVehicleService_TypeId() {
        return VehicleService_TypeId;
    }

    public void setVehicleService_TypeId(int vehicleService_TypeId) {
        // Any int is kept; the adapter labels 1 and 2 and leaves the label blank for all other
        // values.
        VehicleService_TypeId = vehicleService_TypeId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
