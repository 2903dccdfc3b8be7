package in.velrifen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Stands in for the backend's RTO fare table (/mvd-service/mastercache/rtofare), for the
 * places-autocomplete service (/maps/api/place/autocomplete/json) and for the directions service
 * (/maps/api/directions/json). The rates of each RTO and the places lie in stubs/server/data/fare/.
 * The directions stand-in has no road network: its route's distance is the great-circle distance
 * between the two points it is sent.
 */
final class Fares {

    private static final int MAX_PREDICTIONS = 5;

    private Fares() {
    }

    static void register() {
        StubServer.route("GET", "/mvd-service/mastercache/rtofare", Fares::rtoFares);
        StubServer.route("GET", "/maps/api/place/autocomplete/json", Fares::autocomplete);
        StubServer.route("GET", "/maps/api/directions/json", Fares::directions);
    }

    /** One row per RTO and vehicle type it has rates for, with both names of the RTO. */
    private static void rtoFares(HttpExchange ex, Matcher m) throws IOException {
        JsonArray rows = new JsonArray();
        for (JsonElement e : StubServer.data("fare/rtofares.json").getAsJsonArray()) {
            JsonObject rto = e.getAsJsonObject();
            for (String type : new String[]{"Auto", "Taxi"}) {
                JsonObject rate = rto.getAsJsonObject(type);
                if (rate == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("rtoId", rto.get("rtoId"));
                row.add("rtoCode", rto.get("rtoCode"));
                row.add("rto_Name_Mr", rto.get("mr"));
                row.add("rto_Name_Eng", rto.get("en"));
                row.addProperty("type", type);
                row.add("first_Km_Fare", rate.get("first"));
                row.add("sub_Km_Fare", rate.get("perKm"));
                row.add("night_Fare_Per_Incr", rate.get("nightPct"));
                rows.add(row);
            }
        }
        StubServer.json(ex, 200, rows);
    }

    /**
     * The places whose description holds the typed input (any case), at most five; a request
     * without a key or without input gets an error status, as the real service answers.
     */
    private static void autocomplete(HttpExchange ex, Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String input = q.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        JsonObject answer = new JsonObject();
        JsonArray predictions = new JsonArray();
        answer.add("predictions", predictions);
        if (q.getOrDefault("key", "").isEmpty()) {
            answer.addProperty("status", "REQUEST_DENIED");
            answer.addProperty("error_message", "The provided API key is invalid.");
        } else if (input.isEmpty()) {
            answer.addProperty("status", "INVALID_REQUEST");
        } else {
            for (JsonElement place : StubServer.data("fare/places.json").getAsJsonArray()) {
                String description = place.getAsString();
                if (predictions.size() < MAX_PREDICTIONS && description.toLowerCase(Locale.ROOT).contains(input)) {
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", description);
                    predictions.add(prediction);
                }
            }
            answer.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        }
        StubServer.json(ex, 200, answer);
    }

    /**
     * One route with one leg from origin to destination ("LAT,LNG" each): its distance in metres
     * is the great-circle distance (PoliceStations.distanceKm). A point it can't read gets
     * NOT_FOUND and no routes.
     */
    private static void directions(HttpExchange ex, Matcher m) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        double[] from = point(q.get("origin"));
        double[] to = point(q.get("destination"));
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        if (from == null || to == null) {
            answer.addProperty("status", "NOT_FOUND");
        } else {
            long metres = Math.round(1000 * PoliceStations.distanceKm(from[0], from[1], to[0], to[1]));
            JsonObject distance = new JsonObject();
            distance.addProperty("value", metres);
            distance.addProperty("text", String.format(Locale.ROOT, "%.1f km", metres / 1000.0));
            JsonObject leg = new JsonObject();
            leg.add("distance", distance);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            routes.add(route);
            answer.addProperty("status", "OK");
        }
        answer.add("routes", routes);
        StubServer.json(ex, 200, answer);
    }

    /** "LAT,LNG" as two numbers within range, or null. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
