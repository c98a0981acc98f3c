package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java).
 * Bookings: list, validate (costs), create, update, cancel, extend, and a workspace's day schedule. A booking
 * must keep to its resource's booking_policy (duration, advance, service hours unless bookable outside them or
 * available_24_7) and not overlap another booking of the resource with its buffer_minutes around it. Seed:
 * bookings [{BookingInfo fields, user_id, group_id (repeats), days_from_today: checkin/checkout are then seconds
 * from the start of that day in the location's time zone}], plans[].hours (allowance), venues[].tax_percent.
 */
final class BookingRoutes {

    private static final List<String> FREQUENCIES = Arrays.asList("DAILY", "WEEKLY", "MONTHLY");

    private BookingRoutes() {
    }

    static void register(Backend b) {
        try {
            for (JSONObject seeded : where(arr(b, "bookings"), x -> x.has("days_from_today"))) {
                long day = LocalDate.now(zoneOf(b, resource(b, seeded.optInt("ws_id")))).plusDays(seeded.optInt("days_from_today"))
                        .atStartOfDay(zoneOf(b, resource(b, seeded.optInt("ws_id")))).toEpochSecond();
                seeded.put("checkin", seeded.optLong("checkin") + day).put("checkout", seeded.optLong("checkout") + day);
                seeded.remove("days_from_today");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The member's upcoming bookings at the venue, earliest first.
        b.on("GET bookings/", r -> {
            int me = uid(r.requireMember()), venueId = r.intParam("venue_id");
            String type = r.params.optString("booking_type");
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject x : where(arr(b, "bookings"), x -> x.optInt("user_id") == me && x.optLong("checkout") > now()
                    && (type.isEmpty() || type.equals(x.optString("booking_type"))))) {
                if (venueOfResource(b, resource(b, x.optInt("ws_id"))) == venueId) result.add(x);
            }
            return json(sorted(result, "checkin", false));
        });
        b.on("POST bookings/create/", r -> {
            JSONObject me = r.requireMember();
            JSONArray ids = r.params.optJSONArray("workspace_ids");
            if (ids == null || ids.length() == 0) throw new Backend.Fail(400, "Choose a space to book");
            int duration = r.intParam("duration");
            JSONObject rec = r.params.optJSONObject("recurrence");
            int group = rec == null ? 0 : nextId(arr(b, "bookings"), "group_id");
            int id = nextId(arr(b, "bookings"), "booking_id");
            List<JSONObject> made = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject res = resource(b, ids.getInt(i));
                for (long start : starts(b, res, r.intParam("start"), rec)) {
                    check(b, res, start, duration, -1, true);
                    made.add(booking(id++, uid(me), res, start, duration).put("group_id", group).put("recurrence", rec));
                }
            }
            for (JSONObject x : made) arr(b, "bookings").put(x);
            return made.get(0);
        });
        b.on("POST bookings/validate/", r -> validate(b, r));
        b.on("POST bookings/update/", r -> {
            JSONObject me = r.requireMember();
            JSONObject bk = own(b, me, r.intParam("booking_id"));
            JSONObject res = resource(b, bk.optInt("ws_id"));
            long start = r.params.has("start") ? r.intParam("start") : bk.optLong("checkin");
            long duration = r.params.has("duration") ? r.intParam("duration") : bk.optLong("checkout") - bk.optLong("checkin");
            long shift = start - bk.optLong("checkin");
            JSONArray participants = new JSONArray();
            JSONArray emails = r.params.optJSONArray("emails");
            for (int i = 0; emails != null && i < emails.length(); i++) {
                JSONObject invitee = Backend.find(arr(b, "members"), "email", emails.getString(i));
                participants.put(new JSONObject().put("user_id", invitee == null ? -1 : uid(invitee)).put("email", emails.getString(i)));
            }
            if (participants.length() > 0 && !res.getJSONObject("booking_policy").optBoolean("can_have_invitees")) {
                throw new Backend.Fail(400, res.optString("title") + " takes no invitees");
            }
            List<JSONObject> changed = series(b, bk, r.params.optBoolean("change_multiple"));
            for (JSONObject x : changed) check(b, res, x.optLong("checkin") + shift, duration, x.optInt("booking_id"), shift != 0);
            // A booking that doesn't repeat yet gets the repeats the recurrence asks for.
            JSONObject rec = r.params.optJSONObject("recurrence");
            List<JSONObject> added = new ArrayList<>();
            if (rec != null && bk.optInt("group_id") == 0) {
                int group = nextId(arr(b, "bookings"), "group_id"), id = nextId(arr(b, "bookings"), "booking_id");
                List<Long> starts = starts(b, res, start, rec);
                for (long s : starts.subList(1, starts.size())) {
                    check(b, res, s, duration, bk.optInt("booking_id"), true);
                    added.add(booking(id++, uid(me), res, s, duration).put("group_id", group).put("recurrence", rec));
                }
                bk.put("group_id", group).put("recurrence", rec);
                changed.addAll(added);
            }
            for (JSONObject x : changed) {
                if (!added.contains(x)) x.put("checkin", x.optLong("checkin") + shift);
                x.put("checkout", x.optLong("checkin") + duration).put("participants", participants);
                if (r.params.has("title")) x.put("title", r.params.getString("title"));
                if (r.params.has("notes")) x.put("notes", r.params.getString("notes"));
            }
            for (JSONObject x : added) arr(b, "bookings").put(x);
            return bk;
        });
        b.on("POST bookings/cancel/", r -> {
            JSONObject bk = own(b, r.requireMember(), r.intParam("booking_id"));
            for (JSONObject x : series(b, bk, r.params.optBoolean("change_multiple"))) remove(arr(b, "bookings"), x);
            return new JSONObject();
        });
        b.on("POST bookings/extend/", r -> {
            JSONObject bk = own(b, r.requireMember(), r.intParam("booking_id"));
            int minutes = r.intParam("minutes");
            if (minutes <= 0) throw new Backend.Fail(400, "Invalid minutes");
            long checkin = bk.optLong("checkin"), checkout = bk.optLong("checkout") + minutes * 60L;
            check(b, resource(b, bk.optInt("ws_id")), checkin, checkout - checkin, bk.optInt("booking_id"), false);
            return bk.put("checkout", checkout);
        });
        // The resource's bookings, their buffers and the service hours over [start, end), as local date-times.
        b.on("GET workspaces/availability/meeting/", r -> {
            r.requireMember();
            JSONObject res = resource(b, r.intParam("workspace_id"));
            long from = r.intParam("start"), to = r.intParam("end");
            int buffer = res.optInt("buffer_minutes") * 60;
            JSONArray booked = new JSONArray(), buffers = new JSONArray(), hours = new JSONArray();
            for (JSONObject x : sorted(where(arr(b, "bookings"), x -> x.optInt("ws_id") == res.optInt("ws_id")
                    && x.optLong("checkin") < to && x.optLong("checkout") > from), "checkin", false)) {
                booked.put(times(x.optLong("checkin"), x.optLong("checkout")));
                if (buffer > 0) {
                    buffers.put(times(x.optLong("checkin") - buffer, x.optLong("checkin")));
                    buffers.put(times(x.optLong("checkout"), x.optLong("checkout") + buffer));
                }
            }
            JSONObject location = location(b, res.optInt("location_id"));
            for (ZonedDateTime day = dayOf(from, zone(location)); day.toEpochSecond() < to; day = day.plusDays(1)) {
                long d = day.toEpochSecond();
                if (res.optBoolean("available_24_7")) hours.put(times(d, day.plusDays(1).toEpochSecond()));
                else if (!closed(location, day)) hours.put(times(d + location.optInt("open_minute") * 60L, d + location.optInt("close_minute") * 60L));
            }
            return new JSONObject().put("booked", booked).put("buffer", buffers).put("service_hours", hours);
        });
    }

    /**
     * Costs per workspace: the hours the member's plan (plan_id, else their first plan at the venue) still
     * covers are free, the rest is charged at price_hour plus the venue's tax.
     */
    private static JSONObject validate(Backend b, Backend.Request r) throws Exception {
        JSONObject me = r.requireMember();
        int bookingId = r.params.optInt("booking_id", -1), venueId = r.intParam("venue_id");
        JSONObject old = bookingId == -1 ? null : own(b, me, bookingId);
        JSONArray ids = r.params.optJSONArray("workspace_ids");
        if ((ids == null || ids.length() == 0) && old == null) throw new Backend.Fail(400, "Choose a space to book");
        if (ids == null || ids.length() == 0) ids = new JSONArray().put(old.optInt("ws_id"));
        long start = old == null || r.params.has("start") ? r.intParam("start") : old.optLong("checkin");
        long duration = old == null || r.params.has("duration") ? r.intParam("duration") : old.optLong("checkout") - old.optLong("checkin");
        JSONObject rec = r.params.optJSONObject("recurrence");
        List<JSONObject> plans = where(arr(b, "plans"), p -> p.optInt("user_id") == uid(me) && p.optInt("venue_id") == venueId
                && (!r.params.has("plan_id") || p.optInt("id") == r.params.optInt("plan_id")));
        if (plans.isEmpty() && r.params.has("plan_id")) throw new Backend.Fail(404, "No such plan");
        JSONObject plan = plans.isEmpty() ? null : plans.get(0);
        double remaining = plan == null ? 0 : plan.optDouble("hours") - usedHours(b, uid(me), venueId, bookingId);
        double taxPercent = venue(b, venueId).optDouble("tax_percent", 0);
        JSONArray costs = new JSONArray();
        String recurrenceError = null;
        for (int i = 0; i < ids.length(); i++) {
            JSONObject res = resource(b, ids.getInt(i));
            check(b, res, start, duration, bookingId, old == null || start != old.optLong("checkin"));
            if (recurrenceError == null) recurrenceError = recurrenceError(res, rec);
            double hours = duration / 3600.0, charged = hours;
            JSONObject usage = null;
            if (plan != null) {
                double used = Math.max(0, Math.min(remaining, hours));
                usage = new JSONObject().put("remaining", remaining - used).put("remaining_before", remaining)
                        .put("credit", plan.optDouble("hours")).put("used", used).put("overuse", hours - used)
                        .put("unit", "hour").put("name", plan.optString("name"));
                remaining -= used;
                charged = hours - used;
            }
            double price = res.optDouble("price_hour"), subtotal = charged * price, tax = subtotal * taxPercent / 100;
            costs.put(new JSONObject().put("workspace_id", res.optInt("ws_id")).put("checkin", start).put("duration", duration)
                    .put("booking_id", old == null ? null : bookingId).put("plan_usage", usage)
                    .put("invoice", new JSONObject().put("total", subtotal + tax).put("subtotal", subtotal).put("member_discount", 0)
                            .put("details", new JSONObject().put("count", charged).put("unit_price", price))
                            .put("tax", new JSONObject().put("percentage", taxPercent).put("value", tax))));
        }
        return new JSONObject().put("costs", costs).put("best_member_plan", plan == null ? null : copy(plan, "id", "name"))
                .put("recurrence", recurrenceError == null ? rec : null).put("recurrence_error", recurrenceError);
    }

    private static JSONObject resource(Backend b, Object wsId) throws Exception {
        return need(b, "resources", "ws_id", wsId, "workspace");
    }

    private static ZoneId zoneOf(Backend b, JSONObject res) throws Exception {
        return zone(location(b, res.optInt("location_id")));
    }

    private static JSONObject own(Backend b, JSONObject me, int bookingId) throws Exception {
        JSONObject bk = need(b, "bookings", "booking_id", bookingId, "booking");
        if (bk.optInt("user_id") != uid(me)) throw new Backend.Fail(403, "Not your booking");
        return bk;
    }

    /** The booking, and with all its later repeats. */
    private static List<JSONObject> series(Backend b, JSONObject bk, boolean all) throws Exception {
        if (!all || bk.optInt("group_id") == 0) return new ArrayList<>(Collections.singletonList(bk));
        return where(arr(b, "bookings"), x -> x.optInt("group_id") == bk.optInt("group_id") && x.optLong("checkin") >= bk.optLong("checkin"));
    }

    private static JSONObject booking(int id, int userId, JSONObject res, long start, long duration) throws Exception {
        return new JSONObject().put("booking_id", id).put("user_id", userId).put("ws_id", res.optInt("ws_id"))
                .put("booking_type", res.optString("booking_type")).put("checkin", start).put("checkout", start + duration)
                .put("participants", new JSONArray()).put("free_hand", false)
                .put("allow_invitee", res.getJSONObject("booking_policy").optBoolean("can_have_invitees"));
    }

    private static String recurrenceError(JSONObject res, JSONObject rec) throws Exception {
        if (rec == null) return null;
        if (!res.getJSONObject("booking_policy").optBoolean("can_have_repeat_bookings")) {
            return res.optString("title") + " can't be booked repeatedly";
        }
        if (!FREQUENCIES.contains(rec.optString("frequency")) || rec.optInt("interval") < 1 || rec.optInt("count") < 1
                || rec.optInt("count") > 52) {
            return "Unsupported repeat";
        }
        return null;
    }

    /** The start of each occurrence: count of them, interval days, weeks or months apart (location time). */
    private static List<Long> starts(Backend b, JSONObject res, long start, JSONObject rec) throws Exception {
        List<Long> starts = new ArrayList<>(Collections.singletonList(start));
        if (rec == null) return starts;
        String error = recurrenceError(res, rec);
        if (error != null) throw new Backend.Fail(400, error);
        ZonedDateTime first = Instant.ofEpochSecond(start).atZone(zoneOf(b, res));
        for (int i = 1; i < rec.optInt("count"); i++) {
            long n = (long) i * rec.optInt("interval");
            String frequency = rec.optString("frequency");
            starts.add((frequency.equals("DAILY") ? first.plusDays(n) : frequency.equals("WEEKLY") ? first.plusWeeks(n)
                    : first.plusMonths(n)).toEpochSecond());
        }
        return starts;
    }

    /** Fail unless a booking of res over [start, start + duration) keeps to its policy and overlaps no other. */
    private static void check(Backend b, JSONObject res, long start, long duration, int ignoreId, boolean advance) throws Exception {
        JSONObject p = res.getJSONObject("booking_policy");
        String title = res.optString("title");
        long end = start + duration;
        if (duration <= 0) throw new Backend.Fail(400, "The booking needs a duration");
        if (duration < p.optInt("min_booking_duration_sec")) {
            throw new Backend.Fail(400, title + " is booked for at least " + p.optInt("min_booking_duration_sec") / 60 + " minutes");
        }
        if (p.optInt("max_booking_duration_sec") > 0 && duration > p.optInt("max_booking_duration_sec")) {
            throw new Backend.Fail(400, title + " is booked for at most " + p.optInt("max_booking_duration_sec") / 60 + " minutes");
        }
        if (advance && start + 60 < now() + p.optLong("min_advance_booking_time") * unit(p.optString("min_advance_booking_unit"))) {
            throw new Backend.Fail(400, "Too late to book " + title + " for that time");
        }
        long maxAhead = p.optLong("max_advance_booking_time") * unit(p.optString("max_advance_booking_unit"));
        if (advance && maxAhead > 0 && start > now() + maxAhead) throw new Backend.Fail(400, title + " can't be booked that far ahead");
        if (!p.optBoolean("is_bookable_outside_service_hours") && !res.optBoolean("available_24_7")) {
            JSONObject location = location(b, res.optInt("location_id"));
            ZonedDateTime day = dayOf(start, zone(location));
            long d = day.toEpochSecond();
            if (closed(location, day) || start < d + location.optInt("open_minute") * 60L || end > d + location.optInt("close_minute") * 60L) {
                throw new Backend.Fail(400, location.optString("name") + " is closed at that time");
            }
        }
        int buffer = res.optInt("buffer_minutes") * 60;
        for (JSONObject other : where(arr(b, "bookings"), x -> x.optInt("ws_id") == res.optInt("ws_id") && x.optInt("booking_id") != ignoreId)) {
            if (other.optLong("checkin") - buffer < end && start < other.optLong("checkout") + buffer) {
                throw new Backend.Fail(409, title + " is already booked at that time");
            }
        }
    }

    private static long unit(String timeUnit) {
        return "DAY".equals(timeUnit) ? 86400 : 1;
    }

    private static double usedHours(Backend b, int userId, int venueId, int ignoreId) throws Exception {
        double hours = 0;
        for (JSONObject x : where(arr(b, "bookings"), x -> x.optInt("user_id") == userId && x.optInt("booking_id") != ignoreId)) {
            if (venueOfResource(b, resource(b, x.optInt("ws_id"))) == venueId) hours += (x.optLong("checkout") - x.optLong("checkin")) / 3600.0;
        }
        return hours;
    }

    private static ZonedDateTime dayOf(long seconds, ZoneId zone) {
        return Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate().atStartOfDay(zone);
    }

    /** closed_days holds Calendar.DAY_OF_WEEK values (Sunday 1 … Saturday 7). */
    private static boolean closed(JSONObject location, ZonedDateTime day) {
        return has(location.optJSONArray("closed_days"), day.getDayOfWeek().getValue() % 7 + 1);
    }

    /** "yyyy-MM-dd HH:mm:ss" in the default time zone, as the app's Times parser reads it. */
    private static JSONObject times(long start, long end) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return new JSONObject().put("start", format.format(new Date(start * 1000))).put("end", format.format(new Date(end * 1000)));
    }
}
