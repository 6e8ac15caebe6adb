import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: the bus-tracking service at gps.example (R.string.gps_api), from
 * the tables Vehicles, BusRoutes (a vehicle's pick-up and drop runs), BusStudents (who rides which
 * run), BusTrips (runs driven; an empty EndTime is a run under way) and HomeLocations.
 */
final class GpsApi {

    static void register() {
        Backend.get("/api/Parent/GetVehicle", GpsApi::parentVehicle);
        Backend.post("/api/Parent/SetHomeLocation", GpsApi::setHomeLocation);
        Backend.get("/api/Dashboard/GetVehicle", GpsApi::fleet);
        Backend.get("/api/Vehicle/GetVehicleInfo", GpsApi::vehicleInfo);
        Backend.get("/api/Vehicle/GetPastTrips", GpsApi::pastTrips);
        Backend.get("/api/Route/GetRoute", request -> routes(request.q("VehicleRegistrationId")));
        Backend.get("/api/Route/GetRouteStudents", GpsApi::routeStudents);
    }

    /** A child's bus: the one on a run under way for the child, else "Time Over"; 0 without bus service. */
    private static Object parentVehicle(Backend.Request request) {
        String rollId = request.q("rollId");
        List<Map<String, Object>> rides = Backend.all("BusStudents", "StandardDivisionRollNoId", rollId);
        if (rides.isEmpty())
            return Backend.obj("GpsDeviceId", "0", "PickDropAssign", "", "Student_Mapping_StdDivRollNoId", 0);
        Map<String, Object> route = Backend.find("BusRoutes", "Vehicle_Mapping_RouteId", rides.get(0).get("Vehicle_Mapping_RouteId"));
        String assign = "Time Over";
        for (Map<String, Object> ride : rides) {
            if (ongoingTrip(ride.get("Vehicle_Mapping_RouteId")) != null) {
                route = Backend.find("BusRoutes", "Vehicle_Mapping_RouteId", ride.get("Vehicle_Mapping_RouteId"));
                assign = typeName(route);
            }
        }
        Map<String, Object> vehicle = Backend.find("Vehicles", "Vehicle_RegistrationId", route.get("Vehicle_RegistrationId"));
        Map<String, Object> home = Backend.find("HomeLocations", "StandardDivisionRollNoId", rollId);
        return Backend.obj("GpsDeviceId", String.valueOf(vehicle.get("GpsDeviceId")), "PickDropAssign", assign,
                "Student_Mapping_StdDivRollNoId", Long.parseLong(rollId),
                "StudentData", Backend.obj("VehicleNumber", vehicle.get("Vehicle_RegistrationNo"),
                        "DriverName", vehicle.get("DriverFName") + " " + vehicle.get("DriverLName")),
                "LatLng", Backend.obj("Latitude", home == null ? 0 : home.get("Latitude"),
                        "Longitude", home == null ? 0 : home.get("Longitude")));
    }

    private static Object setHomeLocation(Backend.Request request) {
        Map<String, Object> body = request.json();
        Object rollId = body.get("rollId");
        if (Backend.find("Students", "StandardDivisionRollNoId", rollId) == null)
            return "\"No such student\"";
        Map<String, Object> home = Backend.find("HomeLocations", "StandardDivisionRollNoId", rollId);
        if (home == null) {
            home = Backend.obj("StandardDivisionRollNoId", String.valueOf(rollId));
            Backend.table("HomeLocations").add(home);
        }
        home.put("Latitude", body.get("Latitude"));
        home.put("Longitude", body.get("Longitude"));
        home.put("Address", body.get("Address"));
        return Backend.SUCCESS;
    }

    /** Every vehicle with its last report and the run it is on (else its first run). */
    private static Object fleet(Backend.Request request) {
        List<Object> vehicles = new ArrayList<>();
        for (Map<String, Object> vehicle : Backend.table("Vehicles")) {
            Object routeId = 0;
            for (Map<String, Object> route : Backend.all("BusRoutes", "Vehicle_RegistrationId", vehicle.get("Vehicle_RegistrationId")))
                if (routeId.equals(0) || ongoingTrip(route.get("Vehicle_Mapping_RouteId")) != null)
                    routeId = route.get("Vehicle_Mapping_RouteId");
            Map<String, Object> row = Backend.obj("Vehicle_RegistrationId", vehicle.get("Vehicle_RegistrationId"),
                    "GpDeviceid", vehicle.get("GpsDeviceId"), "Vehicle_Mapping_RouteId", routeId);
            for (String key : new String[]{"Vehicle_RegistrationNo", "VehicleModel", "VehicleType", "MobileNumber", "ProfilePic",
                    "Latitude", "Longitude", "IgnitionStatus", "Speed", "Date", "Time", "DriverFName", "DriverLName"})
                row.put(key, vehicle.get(key));
            vehicles.add(row);
        }
        return Backend.obj("VehicleCurrentData", vehicles);
    }

    /** The vehicle's type and seats, its finished runs, and the odometer with their distance added. */
    private static Object vehicleInfo(Backend.Request request) {
        Map<String, Object> vehicle = Backend.find("Vehicles", "GpsDeviceId", request.q("GpsDeviceId"));
        if (vehicle == null)
            return "";
        double odometer = ((Number) vehicle.get("Odometer")).doubleValue();
        List<Map<String, Object>> trips = finishedTrips(vehicle);
        for (Map<String, Object> trip : trips)
            odometer += ((Number) trip.get("DistanceKm")).doubleValue();
        return Backend.obj("Uid", vehicle.get("DeviceUid"),
                "vehicleData", Backend.obj("VehicalType", vehicle.get("VehicleType"),
                        "Vehicle_RegistrationNo", vehicle.get("Vehicle_RegistrationNo"), "Capacity", vehicle.get("Capacity")),
                "NoOfTrips", trips.size(), "Odometer", Math.round(odometer * 10) / 10.0);
    }

    private static Object routes(String vehicleRegistrationId) {
        List<Object> routes = new ArrayList<>();
        for (Map<String, Object> route : Backend.all("BusRoutes", "Vehicle_RegistrationId", vehicleRegistrationId)) {
            Map<String, Object> row = Backend.obj("TypeName", typeName(route));
            row.putAll(route);
            routes.add(row);
        }
        return routes;
    }

    private static Object routeStudents(Backend.Request request) {
        List<Object> students = new ArrayList<>();
        for (Map<String, Object> ride : Backend.all("BusStudents", "Vehicle_Mapping_RouteId", request.q("Vehicle_Mapping_RouteId"))) {
            Map<String, Object> student = Backend.find("Students", "StandardDivisionRollNoId", ride.get("StandardDivisionRollNoId"));
            Map<String, Object> cls = Backend.find("Classes", "StandardDivId", student.get("StandardDivId"));
            students.add(Backend.obj("StudentName", AccountApi.name(student), "StandardName", cls.get("StandardName"),
                    "DivisionName", cls.get("DivisionName"), "MobileNo", student.get("MobileNo")));
        }
        return students;
    }

    /**
     * The vehicle's finished runs, newest first: day, times, distance, average speed, the run's
     * planned time (ET_Time) and the average time of that run (AvgTime).
     */
    private static Object pastTrips(Backend.Request request) {
        Map<String, Object> vehicle = Backend.find("Vehicles", "GpsDeviceId", request.q("GpsDeviceId"));
        List<Object> trips = new ArrayList<>();
        if (vehicle == null)
            return trips;
        List<Map<String, Object>> finished = finishedTrips(vehicle);
        finished.sort((a, b) -> (b.get("Date") + " " + b.get("StartTime")).compareTo(a.get("Date") + " " + a.get("StartTime")));
        for (Map<String, Object> trip : finished) {
            Map<String, Object> route = Backend.find("BusRoutes", "Vehicle_Mapping_RouteId", trip.get("Vehicle_Mapping_RouteId"));
            Duration total = Duration.ZERO;
            List<Map<String, Object>> runs = Backend.all("BusTrips", "Vehicle_Mapping_RouteId", route.get("Vehicle_Mapping_RouteId"));
            runs.removeIf(run -> "".equals(run.get("EndTime")));
            for (Map<String, Object> run : runs)
                total = total.plus(duration(run.get("StartTime"), run.get("EndTime")));
            LocalDate date = LocalDate.parse((String) trip.get("Date"));
            double km = ((Number) trip.get("DistanceKm")).doubleValue();
            long seconds = duration(trip.get("StartTime"), trip.get("EndTime")).getSeconds();
            trips.add(Backend.obj("Gps_DeviceId", vehicle.get("GpsDeviceId"),
                    "StartTime", ((String) trip.get("StartTime")).substring(0, 5), "EndTime", ((String) trip.get("EndTime")).substring(0, 5),
                    "DayName", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "MonthName", date.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "Date", String.format("%02d", date.getDayOfMonth()),
                    "Speed", Math.round(km * 3600 / seconds), "AvgTime", clock(total.dividedBy(runs.size())),
                    "DistanceDisplay", String.format(Locale.ENGLISH, "%.1f km", km),
                    "ET_Time", clock(duration(route.get("StartTime"), route.get("EndTime")))));
        }
        return trips;
    }

    private static Map<String, Object> ongoingTrip(Object routeId) {
        for (Map<String, Object> trip : Backend.all("BusTrips", "Vehicle_Mapping_RouteId", routeId))
            if ("".equals(trip.get("EndTime")))
                return trip;
        return null;
    }

    private static List<Map<String, Object>> finishedTrips(Map<String, Object> vehicle) {
        List<Map<String, Object>> trips = new ArrayList<>();
        for (Map<String, Object> route : Backend.all("BusRoutes", "Vehicle_RegistrationId", vehicle.get("Vehicle_RegistrationId")))
            for (Map<String, Object> trip : Backend.all("BusTrips", "Vehicle_Mapping_RouteId", route.get("Vehicle_Mapping_RouteId")))
                if (!"".equals(trip.get("EndTime")))
                    trips.add(trip);
        return trips;
    }

    private static String typeName(Map<String, Object> route) {
        return String.valueOf(route.get("VehicleService_TypeId")).equals("1") ? "PickUp" : "Drop";
    }

    private static Duration duration(Object start, Object end) {
        return Duration.between(LocalTime.parse((String) start), LocalTime.parse((String) end));
    }

    private static String clock(Duration duration) {
        long s = duration.getSeconds();
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
