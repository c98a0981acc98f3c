/*
 * Push message for a booking that also carries the booking id and an optional availability window.
 * getAvailabilityInMin turns the window into whole minutes, which
 * NotificationUtils.getBookingExtendActions uses to decide which extend buttons to offer.
 * parseAvailabilityDate turns timestamp strings into Calendar values and returns null for blank or
 * unparseable input.
 */
package prilatia.net.optixapp.notifications;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import prilatia.net.optixapp.utilities.AppUtil;

public class BookingPushMessage extends PushMessage {
    /**
     * Stays -1 only if a caller passes -1; the constructor always overwrites it.
     */
    int bookingId = -1;
    Calendar startDate;
    Calendar endDate;

    BookingPushMessage(int venueId, String title, String body, String type, int bookingId, Calendar startDate, Calendar endDate) {
        super(venueId, title, body, type);
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookingId = bookingId;
    }

    public int getBookingId() {
        return bookingId;
    }

    /**
     * Both times are cut to whole seconds, and the difference is cast to int before dividing by
     * 60. Example: a window of 10:00 to 10:45 gives 2700 s and then 45 min. If either date is null
     * the result is 0, and an end before the start gives a negative count.
     */
    public int getAvailabilityInMin() {
        if (null != startDate && null != endDate) {
            long startTimeInSeconds = startDate.getTimeInMillis() / 1000;
            long endTimeInSeconds = endDate.getTimeInMillis() / 1000;
            return (int) (endTimeInSeconds - startTimeInSeconds) / 60;
        }
        return 0;
    }

    /**
     * The pattern needs a numeric zone offset such as +0000 after the seconds. A parse failure is
     * swallowed and gives null, just like blank input. A new SimpleDateFormat is made on each
     * call, so no formatter is shared between threads.
     */
    public static Calendar parseAvailabilityDate(String givenDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        Calendar cal = Calendar.getInstance();

        if (AppUtil.isNull(givenDate)) {
            return null;
        }
        try {
            cal.setTime(sdf.parse(givenDate));
            return cal;
        } catch (ParseException pe) {

        }
        return null;
    }
}
