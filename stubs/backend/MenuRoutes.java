package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java). The menu's routes: the venue's custom links and
 * canvases, the member's resource assignments and pending plans, and a team by id. Seed keys:
 * menu_extensions [{venue_id, title, url}], canvases [{venue_id, title, url, native_loading,
 * personal_token}], resource_assignments [{user_id, venue_id, Resource fields}], pending_plans
 * [{user_id, venue_id, id, name}], organizations [{organization_id, name, logo, profile}].
 */
final class MenuRoutes {

    private MenuRoutes() {
    }

    static void register(Backend backend) {
        backend.on("GET venues/mobile/extensions/", request ->
                select(backend, "menu_extensions", -1, request.intParam("venue_id")));
        backend.on("GET members/resourceAssignments/", request ->
                select(backend, "resource_assignments", uid(request.requireMember()), request.intParam("venue_id")));
        backend.on("GET plans/members/pending/", request ->
                select(backend, "pending_plans", uid(request.requireMember()), request.intParam("venue_id")));
        backend.on("GET organizations/get/:id/", request ->
                need(backend, "organizations", "organization_id", request.pathArgs.get(0), "team"));
        // The query names no venue: every canvas.
        backend.operation("CanvasList", (variables, request) -> {
            request.requireMember();
            JSONArray canvases = select(backend, "canvases", -1, -1);
            for (int i = 0; i < canvases.length(); i++) canvases.getJSONObject(i).put("__typename", "Canvas");
            return new JSONObject().put("canvases", canvases);
        });
    }

    /** Copies of the entries of that user (unless -1) and venue (unless -1). */
    private static JSONArray select(Backend b, String key, int userId, int venueId) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject item : where(arr(b, key), x -> (userId == -1 || x.optInt("user_id") == userId)
                && (venueId == -1 || x.optInt("venue_id") == venueId))) {
            result.put(new JSONObject(item.toString()));
        }
        return result;
    }
}
