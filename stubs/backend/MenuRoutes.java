package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu's routes: the venue's custom links and canvases, the member's resource assignments and
 * pending plans, and a team by id. Seed keys: menu_extensions [{venue_id, title, url}], canvases
 * [{venue_id, title, url, native_loading, personal_token}], resource_assignments [{user_id,
 * venue_id, Resource fields}], pending_plans [{user_id, venue_id, id, name}], organizations
 * [{organization_id, name, logo, profile}].
 */
final class MenuRoutes {

    private MenuRoutes() {
    }

    static void register(Backend backend) {
        backend.on("GET venues/mobile/extensions/", request ->
                select(backend.state.optJSONArray("menu_extensions"), -1, request.intParam("venue_id")));
        backend.on("GET members/resourceAssignments/", request ->
                select(backend.state.optJSONArray("resource_assignments"),
                        request.requireMember().optInt("user_id"), request.intParam("venue_id")));
        backend.on("GET plans/members/pending/", request ->
                select(backend.state.optJSONArray("pending_plans"),
                        request.requireMember().optInt("user_id"), request.intParam("venue_id")));
        backend.on("GET organizations/get/:id/", request -> {
            JSONObject team = Backend.find(array(backend.state.optJSONArray("organizations")),
                    "organization_id", request.pathArgs.get(0));
            if (team == null) throw new Backend.Fail(404, "No such team");
            return team;
        });
        // The canvases of the member's venue (all canvases when the member carries no venue_id).
        backend.operation("CanvasList", (variables, request) -> {
            int venueId = request.requireMember().optInt("venue_id", -1);
            JSONArray canvases = select(backend.state.optJSONArray("canvases"), -1, venueId);
            try {
                for (int i = 0; i < canvases.length(); i++) canvases.getJSONObject(i).put("__typename", "Canvas");
                return new JSONObject().put("canvases", canvases);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JSONArray array(JSONArray array) {
        return array == null ? new JSONArray() : array;
    }

    /** Copies of the entries of that user (unless -1) and venue (unless -1). */
    private static JSONArray select(JSONArray all, int userId, int venueId) {
        JSONArray result = new JSONArray();
        all = array(all);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (userId != -1 && item.optInt("user_id") != userId) continue;
            if (venueId != -1 && item.optInt("venue_id") != venueId) continue;
            try {
                result.put(new JSONObject(item.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }
}
