/*
 * Parses a Firebase Cloud Messaging data map into a PushMessage or one of its subclasses, which
 * NotificationUtils then routes. The first check that matches wins. Any payload with location_id
 * becomes a plain PushMessage carrying that id, whatever its type. After that, booking-ending,
 * feed and generic types choose their subclasses. Example: type new-post, venue_id 12, post_id 40
 * gives a FeedPushMessage for venue 12 and post 40.
 */
package prilatia.net.optixapp.notifications;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import prilatia.net.optixapp.BuildConfig;
import prilatia.net.optixapp.utilities.AppUtil;

public class PushMessage {
    private final int venueId;
    private final String title;
    private final String body;
    private final String type;
    /**
     * Set to -1 by the four-argument constructor, which every subclass uses.
     */
    private final int locationId;

    PushMessage(int venueId, String title, String body, String type) {
        this(venueId, title, body, type, -1);
    }

    PushMessage(int venueId, String title, String body, String type, int locationId) {
        this.venueId = venueId;
        this.title = title;
        this.body = body;
        this.type = type;
        this.locationId = locationId;
    }

    public static PushMessage fromFCMDataPayload(Map<String, String> payload) {
        String type = payload.get("type");
        // The build's venue is the default. If venue_id is missing, Integer.parseInt(null) throws,
        // and the exception is caught so the default is kept.
        int venueId = BuildConfig.VENUE_ID;
        try {
            venueId = Integer.parseInt(payload.get("venue_id"));
        } catch (Exception e) {

        }
        if (payload.containsKey("location_id")) {
            return new PushMessage(venueId, payload.get("title"), payload.get("body"), type, AppUtil.parseStringToInt(payload.get("location_id")));
        } else if (Objects.equals(type, "booking-ending")) {
            String bookingAvailability = payload.get("availability");

            // Without availability data the booking message has null dates, so
            // getAvailabilityInMin gives 0 and no extend actions are offered.
            if (bookingAvailability == null) {
                return new BookingPushMessage(venueId, payload.get("title"), payload.get("body"), type, AppUtil.parseStringToInt(payload.get("booking_id")), null, null);
            }

            try {

                JSONObject json = new JSONObject(bookingAvailability);

                // Missing start or end keys become empty strings, which are passed to
                // parseAvailabilityDate unchanged.
                String start = json.optString("start", "");
                String end = json.optString("end", "");

                return new BookingPushMessage(venueId, payload.get("title"), payload.get("body"), type, AppUtil.parseStringToInt(payload.get("booking_id")), BookingPushMessage.parseAvailabilityDate(start), BookingPushMessage.parseAvailabilityDate(end));
            } catch (Throwable t) {
                return new BookingPushMessage(venueId, payload.get("title"), payload.get("body"), type, AppUtil.parseStringToInt(payload.get("booking_id")), null, null);
            }
        } else if (Objects.equals(type, "new-comment") || Objects.equals(type, "new-post")) {
            // post_id is parsed outside any try block, so a non-numeric or missing value makes the
            // FeedPushMessage constructor throw out of this method.
            return new FeedPushMessage(venueId, payload.get("title"), payload.get("body"), type, payload.get("post_id"));
        } else if (Objects.equals(type, "generic")) {
            // The onclick and deeplink values are passed on as raw strings, possibly null.
            return new GenericPushMessage(venueId, payload.get("title"), payload.get("body"), type, payload.get("onclick"), payload.get("deeplink"));
        } else {
            return new PushMessage(venueId, payload.get("title"), payload.get("body"), type);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getType() {
        return type;
    }

    public int getVenueId() {
        return venueId;
    }
}
