package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java).
 * Venues: a venue with its locations and resources, its mobile settings (membership flags, specialities,
 * settings), the member's venues, and the search. Seed: venues [{venue_id, name, currency_symbol, timezone,
 * city, latitude, longitude, is_network, is_container, tax_percent, membership, specialities, venue_settings}],
 * locations [{location_id, venue_id, VenueLocation fields}], resources [{Resource fields, location_id,
 * buffer_minutes, booking_policy{…}}]; members[].venue_ids and favourites (ws ids).
 */
final class VenueRoutes {

    private VenueRoutes() {
    }

    static void register(Backend b) {
        b.on("GET venues/get/:venueId/", r -> {
            JSONObject me = r.requireMember();
            JSONObject v = venue(b, Integer.parseInt(r.pathArgs.get(0)));
            List<JSONObject> locations = locationsOf(b, v.optInt("venue_id"));
            JSONArray resources = new JSONArray();
            for (JSONObject l : locations) {
                for (JSONObject res : where(arr(b, "resources"), res -> res.optInt("location_id") == l.optInt("location_id"))) {
                    resources.put(resource(res, me));
                }
            }
            return new JSONObject().put("venue", venueJson(v)).put("locations", json(locations)).put("resources", resources)
                    .put("is_network", v.optBoolean("is_network")).put("is_container", v.optBoolean("is_container"));
        });
        b.on("GET venues/mobile/getSettings/", r -> {
            r.requireMember();
            JSONObject v = venue(b, r.intParam("venue_id"));
            return copy(v, "membership", "specialities", "venue_settings");
        });
        b.on("GET venues/me/", r -> {
            JSONArray infos = new JSONArray();
            for (int i = 0; i < r.requireMember().getJSONArray("venue_ids").length(); i++) {
                JSONObject v = venue(b, r.member.getJSONArray("venue_ids").getInt(i));
                infos.put(new JSONObject().put("venue", venueJson(v)).put("locations", json(locationsOf(b, v.optInt("venue_id")))));
            }
            return new JSONObject().put("venue_infos", infos);
        });
        // Before sign-in: by city name, or the venues within 50 km of the point, nearest first.
        b.on("GET venues/search/", r -> {
            String city = r.params.optString("city").trim().toLowerCase();
            double lat = r.params.optDouble("latitude", 0), lon = r.params.optDouble("longitude", 0);
            List<JSONObject> found = where(arr(b, "venues"), v -> city.isEmpty()
                    ? km(lat, lon, v) <= 50 : v.optString("city").toLowerCase().contains(city));
            found.sort((x, y) -> Double.compare(km(lat, lon, x), km(lat, lon, y)));
            JSONArray result = new JSONArray();
            for (JSONObject v : found) result.put(venueJson(v));
            return result;
        });
    }

    static JSONObject venueJson(JSONObject v) throws Exception {
        return copy(v, "venue_id", "name", "currency_symbol", "timezone");
    }

    private static List<JSONObject> locationsOf(Backend b, int venueId) throws Exception {
        return where(arr(b, "locations"), l -> l.optInt("venue_id") == venueId);
    }

    /** The resource as the REST Resource reads it: its policy's limits and the member's favourite flag. */
    private static JSONObject resource(JSONObject res, JSONObject me) throws Exception {
        JSONObject p = res.getJSONObject("booking_policy");
        return new JSONObject(res.toString()).put("is_favorite", has(me.optJSONArray("favourites"), res.optInt("ws_id")))
                .put("minimum_booking", p.optInt("min_booking_duration_sec")).put("maximum_booking", p.optInt("max_booking_duration_sec"))
                .put("min_advance_booking", p.optInt("min_advance_booking_time")).put("max_advance_booking", p.optInt("max_advance_booking_time"))
                .put("min_advance_booking_unit", p.opt("min_advance_booking_unit")).put("max_advance_booking_unit", p.opt("max_advance_booking_unit"));
    }

    private static double km(double lat, double lon, JSONObject v) {
        double dLat = Math.toRadians(v.optDouble("latitude") - lat), dLon = Math.toRadians(v.optDouble("longitude") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(v.optDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
