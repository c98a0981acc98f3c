/*
 * Registers GraphQL operation handlers on the Backend that read and modify the JSON arrays in its
 * state, and every handler first calls requireMember on the request. The availability helper
 * collects the resource's bookings widened by its buffer minutes and builds each day's open span,
 * either whole days when available_24_7 or the location's open and close minutes outside its
 * closed days. It then subtracts the busy spans and everything outside the requested range to get
 * the free intervals. HomeScreen reuses that helper from now to the end of the location's day,
 * listing resources whose first free interval starts now. The invoice handlers filter and page
 * invoices by venue, owner and flags, mark an invoice paid, turn a draft into a paid invoice with
 * the next id and log sent invoices.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java).
 * The GraphQL operations of the app (stand-in for its GraphQL server; the shapes are those of the app's query classes, such as
 * HomeScreenQuery and InvoiceQuery), answered
 * from the state. Seed keys: resource_types [{booking_type (of the resources it types), ResourceType fields, type_groups
 * [{resource_type_group_id, name}] (the first is the resource's type_group), time_within_week_days (the slots when
 * TIME_SLOTS), app_links}], profiles [{user_id,
 * primary_location, skills, linkedin, properties [{name, values}]}], home.articles [{venue_id, url, title, description,
 * image, link_target}], invoices [{invoice_id, venue_id, member_id | org_id, title, total, is_paid, due_timestamp}],
 * invoice_drafts [{venue_id, member_id | org_id, title, total}].
 */
final class GraphqlOps {

    private GraphqlOps() {
    }

    static void register(Backend b) {
        b.operation("ResourceAvailabilityGroup", (v, r) -> {
            JSONObject me = r.requireMember(), location = location(b, v.getInt("location_id"));
            JSONArray ids = v.getJSONArray("resource_ids"), result = new JSONArray();
            for (JSONObject res : where(arr(b, "resources"), x -> ids.length() == 0
                    ? x.optInt("location_id") == location.optInt("location_id") : has(ids, x.optInt("ws_id")))) {
                result.put(availability(b, me, res, v.getLong("start_timestamp"), v.getLong("end_timestamp")));
            }
            return new JSONObject().put("resources", result);
        });
        // Articles, the resources free now (until the end of their day) and product collections of the member's venues.
        b.operation("HomeScreen", (v, r) -> {
            JSONObject me = r.requireMember();
            JSONArray venues = me.optJSONArray("venue_ids"), articles = new JSONArray(), free = new JSONArray(), collections = new JSONArray();
            for (JSONObject a : where(b.state.getJSONObject("home").getJSONArray("articles"), a -> has(venues, a.opt("venue_id")))) {
                articles.put(copy(a, "url", "title", "description", "image", "link_target").put("__typename", "Article"));
            }
            long now = now();
            for (JSONObject res : where(arr(b, "resources"), x -> true)) {
                JSONObject location = location(b, res.optInt("location_id"));
                if (!has(venues, location.opt("venue_id"))) continue;
                long end = Instant.ofEpochSecond(now).atZone(zone(location)).toLocalDate().plusDays(1).atStartOfDay(zone(location)).toEpochSecond();
                JSONObject availability = availability(b, me, res, now, end);
                JSONArray intervals = availability.getJSONArray("available_time_intervals");
                if (intervals.length() > 0 && intervals.getJSONObject(0).getLong("start_timestamp") == now) {
                    free.put(typed("AvailabilityItem").put("resource_availability", availability));
                }
            }
            for (JSONObject c : where(arr(b, "product_collections"), c -> has(venues, c.opt("venue_id")))) {
                collections.put(typed("ProductCollectionItem").put("product_collection", typed("ProductCollection")
                        .put("product_collection_id", c.optString("id")).put("name", c.opt("name")).put("description", c.opt("description"))
                        .put("image", typed("Image").put("url", c.opt("image")))));
            }
            return new JSONObject().put("articles", typed("Articles").put("items", articles))
                    .put("availability", typed("Availability").put("items", free))
                    .put("product_collections", typed("ProductCollections").put("items", collections));
        });
        b.operation("GetUserProfile", (v, r) -> {
            r.requireMember();
            JSONObject m = need(b, "members", "user_id", v.getString("user_id"), "member");
            JSONObject p = Backend.find(arr(b, "profiles"), "user_id", uid(m));
            p = p == null ? new JSONObject() : p;
            JSONArray properties = new JSONArray();
            for (JSONObject x : where(list(p, "properties"), x -> true)) properties.put(copy(x, "name", "values").put("__typename", "ProfileProperty"));
            return new JSONObject().put("user_profile", copy(m, "bio", "city", "company", "title", "phone").put("__typename", "UserProfile")
                    .put("primary_location", p.opt("primary_location")).put("skills", p.opt("skills")).put("linkedin", p.opt("linkedin"))
                    .put("properties", properties));
        });
        // The member's and their teams' invoices at the venue, newest first, a page of them.
        b.operation("Invoice", (v, r) -> {
            JSONObject me = r.requireMember();
            int limit = v.getInt("limit"), page = v.getInt("page");
            List<JSONObject> found = sorted(where(arr(b, "invoices"), x -> same(x.opt("venue_id"), v.opt("organization_id")) && owns(b, me, x)
                    && (v.optBoolean("include_paid") || !x.optBoolean("is_paid"))
                    && (v.optBoolean("include_upcoming") || x.optLong("due_timestamp") <= now())), "invoice_id", true);
            JSONArray items = new JSONArray();
            for (int i = Math.max(0, (page - 1) * limit); i < Math.min(found.size(), page * limit); i++) items.put(invoice(found.get(i)));
            return new JSONObject().put("invoices", typed("Invoices").put("items", items));
        });
        b.operation("InvoiceDraft", (v, r) -> draftData(b, v, r, false));
        b.operation("InvoiceDetailDraft", (v, r) -> draftData(b, v, r, true));
        b.operation("InvoiceDetail", (v, r) -> {
            r.requireMember();
            JSONObject x = Backend.find(arr(b, "invoices"), "invoice_id", v.getString("invoice_id"));
            return new JSONObject().put("invoice", x == null ? JSONObject.NULL : invoice(x));
        });
        b.operation("InvoicePayQuery", (v, r) -> {
            r.requireMember();
            JSONObject x = need(b, "invoices", "invoice_id", v.getString("invoice_id"), "invoice");
            need(b, "cards", "pm_id", v.getString("pm_id"), "payment method");
            return new JSONObject().put("invoicePay", x.put("is_paid", true).optInt("invoice_id"));
        });
        // The draft of the account ({member_id} or {organization_id: venue, team_id}) becomes a paid invoice.
        b.operation("InvoiceDraftPayQuery", (v, r) -> {
            r.requireMember();
            JSONObject account = v.getJSONObject("account");
            JSONObject d = draft(b, account.opt("organization_id"), account.opt("member_id"), account.opt("team_id"));
            if (d == null) throw new Backend.Fail(404, "No draft invoice");
            need(b, "cards", "pm_id", v.getString("pm_id"), "payment method");
            int id = nextId(arr(b, "invoices"), "invoice_id");
            arr(b, "invoices").put(copy(d, "venue_id", "member_id", "org_id", "title", "total")
                    .put("invoice_id", id).put("is_paid", true).put("due_timestamp", now()));
            remove(arr(b, "invoice_drafts"), d);
            return new JSONObject().put("invoiceDraftPay", id);
        });
        b.operation("InvoiceSendQuery", (v, r) -> {
            r.requireMember();
            JSONObject x = Backend.find(arr(b, "invoices"), "invoice_id", v.getString("invoice_id"));
            if (x != null) arr(b, "sent_invoices").put(new JSONObject().put("invoice_id", x.opt("invoice_id")).put("email", v.getString("email")));
            return new JSONObject().put("invoiceSend", typed("InvoiceSend").put("success", x != null));
        });
        // PaymentAPI's REST form (empty body to /graphql?debug=1): the draft invoice of the token's member.
        b.operation("DraftInvoiceDetail", (v, r) -> {
            JSONObject me = r.requireMember(), d = draft(b, null, uid(me), null);
            if (d == null) throw new Backend.Fail(404, "No draft invoice");
            return new JSONObject().put("invoice", typed("Invoice").put("invoice_id", "draft-" + uid(me))
                    .put("title", d.opt("title")).put("total", d.optDouble("total")).put("is_paid", false));
        });
    }

    /** One ResourceAvailabilityGroup entry: res's schedule over [from, to). */
    static JSONObject availability(Backend b, JSONObject me, JSONObject res, long from, long to) throws Exception {
        JSONObject location = location(b, res.optInt("location_id")), type = type(b, res);
        ZoneId zone = zone(location);
        long buffer = res.optInt("buffer_minutes") * 60L;
        JSONArray booked = new JSONArray(), buffers = new JSONArray(), hours = new JSONArray(), slots = new JSONArray();
        List<long[]> busy = new ArrayList<>(), open = new ArrayList<>();
        for (JSONObject x : sorted(where(arr(b, "bookings"), x -> x.optInt("ws_id") == res.optInt("ws_id")
                && x.optLong("checkin") - buffer < to && x.optLong("checkout") + buffer > from), "checkin", false)) {
            long in = x.optLong("checkin"), out = x.optLong("checkout");
            JSONObject owner = Backend.find(arr(b, "members"), "user_id", x.opt("user_id"));
            if (in < to && out > from) {
                booked.put(span("Booked", in, out).put("account_name", owner == null ? null : fullName(owner))
                        .put("owner_name", owner == null ? null : fullName(owner)));
            }
            if (buffer > 0) buffers.put(span("Buffer", in - buffer, in)).put(span("Buffer", out, out + buffer));
            busy.add(new long[]{in - buffer, out + buffer});
        }
        for (ZonedDateTime day = Instant.ofEpochSecond(from).atZone(zone).toLocalDate().atStartOfDay(zone); day.toEpochSecond() < to; day = day.plusDays(1)) {
            long d = day.toEpochSecond();
            if (res.optBoolean("available_24_7")) open.add(new long[]{d, day.plusDays(1).toEpochSecond()});
            else if (!has(location.optJSONArray("closed_days"), day.getDayOfWeek().getValue() % 7 + 1)) {
                open.add(new long[]{d + location.optInt("open_minute") * 60L, d + location.optInt("close_minute") * 60L});
            }
            for (JSONObject s : where(list(type, "time_within_week_days"), s -> "TIME_SLOTS".equals(type.optString("time_selection_type")))) {
                if (!s.optString("day_of_week").equals(day.getDayOfWeek().name())) continue;
                long start = day.toLocalDate().atTime(LocalTime.parse(s.optString("start_time"))).atZone(zone).toEpochSecond();
                long end = day.toLocalDate().atTime(LocalTime.parse(s.optString("end_time"))).atZone(zone).toEpochSecond();
                if (start >= from && end <= to && busy.stream().noneMatch(k -> k[0] < end && start < k[1])) {
                    slots.put(span("TimeSlot", start, end).put("name", s.opt("name")));
                }
            }
        }
        for (long[] h : open) if (h[1] > from && h[0] < to) hours.put(span("ServiceHours", h[0], h[1]));
        List<long[]> cuts = new ArrayList<>(busy);
        cuts.addAll(Arrays.asList(new long[]{Long.MIN_VALUE, from}, new long[]{to, Long.MAX_VALUE}));
        JSONArray free = new JSONArray();
        boolean anyTime = res.getJSONObject("booking_policy").optBoolean("is_bookable_outside_service_hours");
        for (long[] f : minus(anyTime ? Arrays.asList(new long[]{from, to}) : open, cuts)) free.put(span("TimeInterval", f[0], f[1]));
        return typed("ResourceAvailability").put("resource", resource(me, res, type)).put("available_time_intervals", free)
                .put("booked", booked).put("buffer", buffers).put("service_hours", hours).put("available_time_slots", slots);
    }

    /** ResourceFragment's fields for res. */
    private static JSONObject resource(JSONObject me, JSONObject res, JSONObject type) throws Exception {
        JSONArray images = new JSONArray();
        for (int i = 0; i < list(res, "images").length(); i++) images.put(typed("Image").put("url", res.getJSONArray("images").getString(i)));
        JSONObject t = copy(type, "resource_type_id", "name", "booking_experience", "use_custom_service_hours", "time_selection_type")
                .put("__typename", "ResourceType");
        // The type's lists are optional: a type without one answers without it.
        for (String key : new String[]{"type_groups", "time_within_week_days", "app_links"}) if (type.has(key)) t.put(key, typedAll(type, key, key));
        JSONObject group = list(type, "type_groups").optJSONObject(0);
        return typed("Resource").put("resource_id", String.valueOf(res.optInt("ws_id"))).put("name", res.optString("title"))
                .put("capacity", res.opt("capacity")).put("description", res.opt("description"))
                .put("is_favorite", has(me.optJSONArray("favourites"), res.optInt("ws_id"))).put("images", images)
                .put("booking_policy", new JSONObject(res.getJSONObject("booking_policy").toString()).put("__typename", "BookingPolicy"))
                .put("type_group", group == null ? null : typed("ResourceTypeGroup").put("name", group.optString("name"))).put("type", t);
    }

    /** The resource type of res's booking_type. */
    private static JSONObject type(Backend b, JSONObject res) throws Exception {
        return need(b, "resource_types", "booking_type", res.optString("booking_type"), "resource type");
    }

    /** The spans less the cuts. */
    private static List<long[]> minus(List<long[]> spans, List<long[]> cuts) {
        for (long[] cut : cuts) {
            List<long[]> left = new ArrayList<>();
            for (long[] s : spans) {
                if (cut[0] > s[0]) left.add(new long[]{s[0], Math.min(s[1], cut[0])});
                if (cut[1] < s[1]) left.add(new long[]{Math.max(s[0], cut[1]), s[1]});
            }
            spans = left;
        }
        return spans;
    }

    private static JSONObject draftData(Backend b, JSONObject v, Backend.Request r, boolean detail) throws Exception {
        r.requireMember();
        JSONObject d = draft(b, v.opt("organization_id"), v.opt("member_id"), v.opt("team_id"));
        return new JSONObject().put("invoiceDraft", d == null ? JSONObject.NULL
                : (detail ? copy(d, "title") : new JSONObject()).put("__typename", "InvoiceDraft").put("total", d.optDouble("total")));
    }

    /** The draft of the team (when teamId is set and not -1), else of the member, at the venue (any when null). */
    private static JSONObject draft(Backend b, Object venueId, Object memberId, Object teamId) throws Exception {
        boolean team = teamId != null && !same(teamId, -1);
        for (JSONObject d : where(arr(b, "invoice_drafts"), d -> (venueId == null || same(d.opt("venue_id"), venueId))
                && (team ? same(d.opt("org_id"), teamId) : !d.has("org_id") && same(d.opt("member_id"), memberId)))) {
            return d;
        }
        return null;
    }

    private static boolean owns(Backend b, JSONObject me, JSONObject invoice) {
        JSONObject team = Backend.find(b.state.optJSONArray("organizations"), "organization_id", invoice.opt("org_id"));
        return invoice.has("org_id") ? team != null && has(team.optJSONArray("member_ids"), uid(me)) : invoice.optInt("member_id") == uid(me);
    }

    private static JSONObject invoice(JSONObject x) throws Exception {
        return copy(x, "title", "total", "is_paid").put("__typename", "Invoice").put("invoice_id", String.valueOf(x.opt("invoice_id")));
    }

    private static JSONObject span(String typename, long start, long end) throws Exception {
        return typed(typename).put("start_timestamp", start).put("end_timestamp", end);
    }

    private static JSONObject typed(String typename) throws Exception {
        return new JSONObject().put("__typename", typename);
    }

    /** Copies of the objects of json's array key, each with that __typename. */
    private static JSONArray typedAll(JSONObject json, String key, String typename) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject x : where(list(json, key), x -> true)) result.put(new JSONObject(x.toString()).put("__typename", typename));
        return result;
    }

    private static JSONArray list(JSONObject json, String key) {
        return json.optJSONArray(key) == null ? new JSONArray() : json.optJSONArray(key);
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
