package prilatia.net.optixapp.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.APIVenueService;
import prilatia.net.optixapp.logging.LoggerFactory;
import prilatia.net.optixapp.venue.venueLocation.VenueLocation;

/**
 * Small shared helpers: parsing, venue time zones and day minutes, pixel sizes, money and time
 * texts, image loading.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static void debug(String message) {
        LoggerFactory.getLogger(AppUtil.class).debug(message);
    }

    /** Now, on the device clock, e.g. "2024-05-01 14:03:07.250". */
    public static String getCurrentLocalDateString() {
        // Locale.US keeps ASCII digits and fixed formatting whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** True for null or "". */
    public static boolean isNull(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The number in the text, or -1 when it is null or not a number. */
    public static int parseStringToInt(String text) {
        try {
            // trim() lets " 42 " parse. Null, blank, non-numeric and out-of-int-range text all end
            // in the catch. A real "-1" cannot be told apart from a failure.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isOreoAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The location's time zone, else the venue's, else the device's. */
    public static TimeZone getVenueTimezone(Context context, VenueLocation location) {
        if (location != null && !isNull(location.getTimezone())) {
            // TimeZone.getTimeZone returns GMT for an unrecognised ID rather than failing.
            return TimeZone.getTimeZone(location.getTimezone());
        }
        return getVenueTimezone(context);
    }

    /** The venue's time zone, else the device's. */
    public static TimeZone getVenueTimezone(Context context) {
        if (APIVenueService.venue != null && !isNull(APIVenueService.venue.getTimezone())) {
            return TimeZone.getTimeZone(APIVenueService.venue.getTimezone());
        }
        return TimeZone.getDefault();
    }

    /** Now, in the venue's time zone. */
    public static Calendar getCalendarInstance(Context context) {
        return Calendar.getInstance(getVenueTimezone(context));
    }

    /** The given time (seconds) plus some minutes, in the given time zone. */
    public static Calendar getCalendarInstance(Context context, int timestampSec, int minutesToAdd, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        // 1000L widens to long before multiplying. For example, 1,700,000,000 × 1000 would
        // overflow an int.
        calendar.setTimeInMillis(timestampSec * 1000L);
        calendar.add(Calendar.MINUTE, minutesToAdd);
        return calendar;
    }

    /** Now, in seconds. */
    public static int getCurrentTimeInterval() {
        // Seconds as int, matching the timestampSec parameters taken elsewhere in this class.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Minutes since midnight of the given time (seconds) in the venue's time zone. */
    public static int getDayMinutes(Context context, int timestampSec) {
        return getDayMinutes(context, timestampSec, getVenueTimezone(context));
    }

    public static int getDayMinutes(Context context, int timestampSec, TimeZone timeZone) {
        Calendar calendar = getCalendarInstance(context, timestampSec, 0, timeZone);
        // For example, 14:30 in the given zone gives 14 × 60 + 30 = 870.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    public static int dpToPixel(float dp) {
        // Uses the system density, not a context's. For example, 10 dp at density 2.625 is 26.25,
        // which rounds to 26.
        return Math.round(dpToPixelFloat(dp));
    }

    public static float dpToPixelFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** E.g. ("$", 12.5f) gives "$12.50". */
    public static String formatCurrency(String symbol, float amount) {
        // Locale.US forces a dot as the decimal separator; the amount is rounded to two places.
        return String.format(Locale.US, "%s%.2f", symbol, amount);
    }

    /** E.g. 45 gives "45 min", 90 gives "1 hr 30 min", 120 gives "2 hr". */
    public static String durationToMidStringMaxTo2Hr(Context context, int minutes) {
        // Anything over 120 minutes shows as "2 hr".
        int capped = Math.min(minutes, 120);
        int hours = capped / 60;
        int rest = capped % 60;
        if (hours == 0) {
            return rest + " min";
        }
        return rest == 0 ? hours + " hr" : hours + " hr " + rest + " min";
    }

    /** A minute of the day as a clock time, in the device's 12/24-hour style, e.g. 810 gives "13:30". */
    public static String timeString(Context context, int dayMinute) {
        // UTC adds no offset or daylight shift, so 810 × 60000 ms lands on exactly 13:30 ("1:30
        // PM" in 12-hour style). Values of 1440 or more wrap into the next day.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(dayMinute * 60000L);
        SimpleDateFormat format = new SimpleDateFormat(
                android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a", Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static void loadImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder, Callback callback) {
        loadImage(context, imageView, url, placeholder, callback, null);
    }

    /** Loads the URL into the view; the placeholder (when not 0) shows while loading and on failure. */
    public static void loadImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder,
                                 Callback callback, Transformation transformation) {
        // Picasso rejects an empty path but accepts null, which skips the request and shows the
        // placeholder.
        RequestCreator request = PrilatiaApplication.appComponent(context).getPicasso().load(isNull(url) ? null : url);
        // 0 means no placeholder, since no drawable resource has id 0.
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        request.into(imageView, callback);
    }
}
