package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Part of the stand-in backend (see Backend.java): small helpers over the state (seed.json's layout) shared by the route classes. */
final class Store {

    private Store() {
    }

    /** The state's array under key (created empty when missing). */
    static JSONArray arr(Backend b, String key) throws Exception {
        if (b.state.optJSONArray(key) == null) b.state.put(key, new JSONArray());
        return b.state.getJSONArray(key);
    }

    /** The entry whose field equals value, or Fail 404 "No such <what>". */
    static JSONObject need(Backend b, String key, String field, Object value, String what) throws Exception {
        JSONObject item = Backend.find(arr(b, key), field, value);
        if (item == null) throw new Backend.Fail(404, "No such " + what);
        return item;
    }

    static List<JSONObject> where(JSONArray array, Predicate<JSONObject> test) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && test.test(item)) result.add(item);
        }
        return result;
    }

    static JSONArray json(List<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) array.put(item);
        return array;
    }

    /** The items sorted by an int field, descending when desc. */
    static List<JSONObject> sorted(List<JSONObject> items, String field, boolean desc) {
        Comparator<JSONObject> order = Comparator.comparingLong(o -> o.optLong(field));
        items.sort(desc ? order.reversed() : order);
        return items;
    }

    /** Whether the array holds value (compared as text). */
    static boolean has(JSONArray array, Object value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (String.valueOf(array.opt(i)).equals(String.valueOf(value))) return true;
        }
        return false;
    }

    static void remove(JSONArray array, Object value) {
        for (int i = array.length() - 1; i >= 0; i--) {
            Object item = array.opt(i);
            if (item == value || String.valueOf(item).equals(String.valueOf(value))) array.remove(i);
        }
    }

    /** One more than the highest int of that field. */
    static int nextId(JSONArray array, String field) {
        int max = 0;
        for (int i = 0; i < array.length(); i++) max = Math.max(max, array.optJSONObject(i).optInt(field));
        return max + 1;
    }

    /** A new object with those keys of source (the ones it has). */
    static JSONObject copy(JSONObject source, String... keys) throws Exception {
        JSONObject result = new JSONObject();
        for (String key : keys) if (source.has(key)) result.put(key, source.get(key));
        return result;
    }

    static String header(Backend.Request r, String name) {
        return ((com.sun.net.httpserver.Headers) r.headers).getFirst(name);
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static String fullName(JSONObject member) {
        return (member.optString("name") + " " + member.optString("surname")).trim();
    }

    static int uid(JSONObject member) {
        return member.optInt("user_id");
    }

    /** The venue's entry; the venue of a location or resource goes through its location. */
    static JSONObject venue(Backend b, int venueId) throws Exception {
        return need(b, "venues", "venue_id", venueId, "venue");
    }

    static JSONObject location(Backend b, int locationId) throws Exception {
        return need(b, "locations", "location_id", locationId, "location");
    }

    static int venueOfResource(Backend b, JSONObject resource) throws Exception {
        return location(b, resource.optInt("location_id")).optInt("venue_id");
    }

    static ZoneId zone(JSONObject withTimezone) {
        return ZoneId.of(withTimezone.optString("timezone", "UTC"));
    }

    /** The teams of that venue (any venue when -1) the user belongs to. */
    static List<JSONObject> teamsOf(Backend b, int userId, int venueId) throws Exception {
        return where(arr(b, "organizations"), o -> has(o.optJSONArray("member_ids"), userId)
                && (venueId == -1 || o.optInt("venue_id") == venueId));
    }
}
