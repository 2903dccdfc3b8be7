package in.velrifen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Stands in for the backend's nearest-police-station lookup: from the stations in
 * stubs/server/data/police/stations.json it answers the one nearest to the given position (great
 * circle distance) as {"mobile", "landline"}, leaving out a number the station lacks.
 */
final class PoliceStations {

    private PoliceStations() {
    }

    static void register() {
        StubServer.route("GET", "/mvd-service/nearbypolicestation", PoliceStations::nearest);
    }

    private static void nearest(HttpExchange ex, Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(q.get("latitude"));
            lng = Double.parseDouble(q.get("longitude"));
        } catch (RuntimeException e) {
            StubServer.text(ex, 400, "latitude and longitude are required");
            return;
        }
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : StubServer.data("police/stations.json").getAsJsonArray()) {
            JsonObject station = e.getAsJsonObject();
            double km = distanceKm(lat, lng, station.get("latitude").getAsDouble(), station.get("longitude").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = station;
            }
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"mobile", "landline"}) {
            if (best.has(key)) {
                answer.add(key, best.get(key));
            }
        }
        StubServer.json(ex, 200, answer);
    }

    /** Haversine distance between two positions in degrees. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
