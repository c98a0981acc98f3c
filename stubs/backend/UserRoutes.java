package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java).
 * Sign-in and the member: session, lookup, profile, check-ins, devices, surveys, favourites, plans, the
 * directory and feed, teams (and the team logo upload and its files) and chat. Seed: members [{user_id, member_id, name,
 * surname, email, image_lg_path, admin_venue_ids, venue_ids, title, bio, city, company, phone,
 * favourites, autopayments, devices}], tokens {token: user_id}, organizations [{organization_id, venue_id,
 * name, logo, profile, member_ids, admin_ids, autopayments}], plans [{id, user_id, venue_id, name, hours}],
 * surveys [{id, user_id, question, answer?}], feed_posts [{FeedPost fields, venue_id}], messages [{id,
 * senderId, receiverId, message, read, dateCreated}], checkins [], uploads [].
 */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Backend b) {
        // The provider has vouched for the email: the member with that email is signed in.
        b.on("POST auth/mobile/social/", r -> {
            JSONObject m = Backend.find(arr(b, "members"), "email", r.params.optString("email").trim());
            if (m == null) throw new Backend.Fail(401, "No account for " + r.params.optString("email"));
            return session(b, m);
        });
        b.on("POST auth/logout/", r -> {
            r.requireMember();
            b.state.getJSONObject("tokens").remove(header(r, "access_token"));
            return new JSONObject();
        });
        b.on("GET members/mobile/lookup/", r -> {
            JSONObject m = Backend.find(arr(b, "members"), "email", r.params.optString("email").trim());
            boolean member = m != null && has(m.optJSONArray("venue_ids"), r.intParam("venue_id"));
            return new JSONObject().put("user_status", new JSONObject()
                    .put("member_id", member ? m.optInt("member_id") : -1).put("organization_member", member));
        });
        b.on("GET users/get/", r -> {
            r.requireMember();
            JSONObject m = need(b, "members", "user_id", r.intParam("user_id"), "user");
            return new JSONObject().put("user_id", uid(m)).put("full_name", fullName(m)).put("round_image", m.optString("image_lg_path"));
        });
        b.on("POST users/update/", r -> {
            JSONObject me = r.requireMember();
            for (String key : new String[]{"name", "surname", "bio", "city", "company", "title", "phone"}) {
                if (r.params.has(key)) me.put(key, r.params.getString(key));
            }
            return user(me);
        });
        b.on("POST users/agreeTOS/", r -> user(r.requireMember().put("agreed_tos", true)));
        b.on("POST members/venueCheckins/create/", r -> {
            JSONObject me = r.requireMember();
            JSONObject location = location(b, r.intParam("location_id"));
            if (!has(me.optJSONArray("venue_ids"), location.optInt("venue_id"))) throw new Backend.Fail(403, "Not a member of this venue");
            arr(b, "checkins").put(new JSONObject().put("user_id", uid(me)).put("location_id", location.optInt("location_id")).put("date", now()));
            return new JSONObject();
        });
        // The route's leading slash gives a double slash after /api/.
        b.on("POST /api//users/devices/store/", r -> {
            JSONObject me = r.requireMember();
            String token = r.params.optString("device_token");
            if (token.isEmpty()) throw new Backend.Fail(400, "Missing device_token");
            if (!has(me.getJSONArray("devices"), token)) me.getJSONArray("devices").put(token);
            return new JSONObject();
        });
        b.on("GET users/surveys/pending/", r -> {
            int me = uid(r.requireMember());
            JSONArray result = new JSONArray();
            for (JSONObject s : where(arr(b, "surveys"), s -> s.optInt("user_id") == me && !s.has("answer"))) {
                result.put(copy(s, "id", "question"));
            }
            return result;
        });
        b.on("POST users/surveys/answer/", r -> {
            int me = uid(r.requireMember());
            JSONObject survey = need(b, "surveys", "id", r.intParam("question_id"), "question");
            if (survey.optInt("user_id") != me || survey.has("answer")) throw new Backend.Fail(404, "No such question");
            boolean declined = r.params.optBoolean("declined");
            survey.put("answer", copy(r.params, "rating", "feedback", "declined"));
            return new JSONObject().put("message", declined ? "Maybe next time." : "Thank you for your feedback!");
        });
        b.on("POST users/favourites/add/", r -> favourite(b, r, true));
        b.on("POST users/favourites/delete/", r -> favourite(b, r, false));
        b.on("GET plans/members/get/", r -> {
            int me = uid(r.requireMember()), venueId = r.intParam("venue_id");
            JSONArray result = new JSONArray();
            for (JSONObject p : where(arr(b, "plans"), p -> p.optInt("user_id") == me && p.optInt("venue_id") == venueId)) {
                result.put(copy(p, "id", "name"));
            }
            return result;
        });
        b.on("GET members/", r -> {
            r.requireMember();
            int venueId = r.intParam("venue_id");
            JSONArray result = new JSONArray();
            for (JSONObject m : where(arr(b, "members"), m -> has(m.optJSONArray("venue_ids"), venueId))) {
                result.put(new JSONObject().put("type", "member").put("member", copy(m, "user_id", "name", "surname", "title")
                        .put("full_name", fullName(m)).put("images", new JSONObject().put("xlarge", m.optString("image_lg_path")))));
            }
            for (JSONObject o : where(arr(b, "organizations"), o -> o.optInt("venue_id") == venueId)) {
                result.put(new JSONObject().put("type", "organization").put("organization", team(o)));
            }
            return result;
        });
        b.on("GET members/mobile/timeline/", r -> {
            r.requireMember();
            int venueId = r.intParam("venue_id");
            return json(sorted(where(arr(b, "feed_posts"), p -> p.optInt("venue_id") == venueId), "dateCreated", true));
        });
        b.on("GET members/get/:id/", r -> {
            r.requireMember();
            JSONObject m = need(b, "members", "user_id", r.pathArgs.get(0), "member");
            JSONArray teams = new JSONArray();
            for (JSONObject o : teamsOf(b, uid(m), -1)) teams.put(team(o));
            return user(m).put("organizations", teams);
        });
        b.on("POST organizations/upload/logo/", r -> uploadLogo(b, r));
        // The uploaded file that a team's logo URL names.
        b.on("GET /files/:name", r -> Base64.getDecoder().decode(need(b, "uploads", "name", r.pathArgs.get(0), "file").getString("data")));
        ChatRoutes.register(b);
    }

    static JSONObject user(JSONObject m) throws Exception {
        return copy(m, "user_id", "name", "surname", "email", "image_lg_path", "admin_venue_ids", "title", "bio", "city", "company", "phone", "agreed_tos");
    }

    static JSONObject team(JSONObject o) throws Exception {
        return copy(o, "organization_id", "name", "logo", "profile", "admin_ids");
    }

    /** A new token for the member: {"access_token", "member_id", "user"}. */
    private static JSONObject session(Backend b, JSONObject m) throws Exception {
        JSONObject tokens = b.state.getJSONObject("tokens");
        String token = "token-" + uid(m) + "-" + (tokens.length() + 1);
        tokens.put(token, uid(m));
        return new JSONObject().put("access_token", token).put("member_id", m.optInt("member_id")).put("user", user(m));
    }

    private static Object favourite(Backend b, Backend.Request r, boolean add) throws Exception {
        JSONObject me = r.requireMember();
        int wsId = need(b, "resources", "ws_id", r.intParam("workspace_id"), "workspace").optInt("ws_id");
        remove(me.getJSONArray("favourites"), wsId);
        if (add) me.getJSONArray("favourites").put(wsId);
        return new JSONObject();
    }

    /** multipart/form-data {org_id, file}: the decoded file is kept in uploads and becomes the team's logo. */
    private static Object uploadLogo(Backend b, Backend.Request r) throws Exception {
        JSONObject me = r.requireMember();
        String type = header(r, "Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Backend.Fail(400, "Expected a multipart upload");
        Map<String, String> fields = new HashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            fields.put(name, part.substring(split + 4, part.length() - 2));
            if (head.contains("filename=\"")) names.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
        }
        if (!fields.containsKey("org_id") || !names.containsKey("file")) throw new Backend.Fail(400, "Expected org_id and file");
        JSONObject team = need(b, "organizations", "organization_id", fields.get("org_id"), "team");
        if (!has(team.optJSONArray("member_ids"), uid(me))) throw new Backend.Fail(403, "Not a member of this team");
        byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        String stored = "org-" + team.optInt("organization_id") + "-" + (arr(b, "uploads").length() + 1) + "-" + names.get("file");
        arr(b, "uploads").put(new JSONObject().put("org_id", team.optInt("organization_id")).put("name", stored)
                .put("size", file.length).put("data", Base64.getEncoder().encodeToString(file)));
        team.put("logo", b.url() + "/files/" + stored);
        return team(team);
    }

    /** Chat between the signed-in member and another person. */
    static final class ChatRoutes {

        private ChatRoutes() {
        }

        static void register(Backend b) {
            b.on("POST messages/create", r -> {
                JSONObject me = r.requireMember();
                JSONObject to = need(b, "members", "user_id", r.intParam("receiver_id"), "person");
                String text = r.params.optString("message").trim();
                if (text.isEmpty()) throw new Backend.Fail(400, "Empty message");
                JSONObject message = new JSONObject().put("id", nextId(arr(b, "messages"), "id")).put("senderId", uid(me))
                        .put("receiverId", uid(to)).put("message", text).put("read", 0).put("dateCreated", now());
                arr(b, "messages").put(message);
                return chat(b, message);
            });
            // Oldest first; the other person's messages count as read once listed.
            b.on("GET messages/", r -> {
                int me = uid(r.requireMember()), other = r.intParam("user_id");
                JSONArray result = new JSONArray();
                for (JSONObject m : sorted(where(arr(b, "messages"), m -> m.optInt("senderId") == me && m.optInt("receiverId") == other
                        || m.optInt("senderId") == other && m.optInt("receiverId") == me), "dateCreated", false)) {
                    if (m.optInt("receiverId") == me) m.put("read", 1);
                    result.put(chat(b, m));
                }
                return result;
            });
            b.on("GET messages/unread/", r -> {
                int me = uid(r.requireMember());
                return new JSONObject().put("count", where(arr(b, "messages"), m -> m.optInt("receiverId") == me && m.optInt("read") == 0).size());
            });
            // One per person, latest first.
            b.on("GET messages/conversations/", r -> {
                int me = uid(r.requireMember());
                Map<Integer, JSONObject> latest = new LinkedHashMap<>();
                for (JSONObject m : sorted(where(arr(b, "messages"), m -> m.optInt("senderId") == me || m.optInt("receiverId") == me),
                        "dateCreated", true)) {
                    latest.putIfAbsent(m.optInt("senderId") == me ? m.optInt("receiverId") : m.optInt("senderId"), m);
                }
                JSONArray result = new JSONArray();
                for (Map.Entry<Integer, JSONObject> e : latest.entrySet()) {
                    JSONObject person = need(b, "members", "user_id", e.getKey(), "person");
                    result.put(new JSONObject().put("chatPersonUserId", e.getKey()).put("name", fullName(person))
                            .put("image", person.optString("image_lg_path")).put("lastMessage", e.getValue().optString("message")));
                }
                return result;
            });
        }

        private static JSONObject chat(Backend b, JSONObject m) throws Exception {
            return new JSONObject(m.toString()).put("local", 0)
                    .put("senderName", fullName(need(b, "members", "user_id", m.optInt("senderId"), "person")))
                    .put("receiverName", fullName(need(b, "members", "user_id", m.optInt("receiverId"), "person")));
        }
    }
}
