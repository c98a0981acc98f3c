/*
 * Caches venue feature switches taken from a Membership, both in an in-memory map and in a private
 * SharedPreferences file, and answers whether a switch is on. The single instance comes from
 * with(). writeFeatures() stores every flag in both places. hasFeature() reads the map first and
 * falls back to the file when the map lacks the key, as in a new process before any write. A flag
 * counts as enabled only when its stored integer is exactly 1, or when an older stored boolean is
 * true.
 */
package prilatia.net.optixapp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import prilatia.net.optixapp.venue.Membership;

/**
 * Written to access features easily from SharedPreferences
 * It is based on 3 assumptions:
 * <p>
 * 1. Features are written as integers inside of SharedPreferences
 * 2. Each feature is flagged by a constant String in this class
 * 3. Whenever making calls to this object, all constants values defined in this class
 * are passed in.
 * <p>
 * How it works:
 * -- A HashMap stores the (key, value) pairs for each (feature, integer flag).
 * -- Features are written into the hashmap by writeFeatures()
 * -- Each feature can then be accessible from the hashmap by using the
 * hasFeature() function.
 */

@SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
public final class Features {
    // Source-only annotation that lets lint check that String arguments marked @Feature are one of
    // the constants listed here; it adds no check at runtime.
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            LOCATION_REPORTING, BEACONS,
            TEAMS, PLANS, BOOKINGS,
            ROOMS,
            DESKS, PRODUCTS, RESOURCE_ASSIGNMENTS,
            REPORT_ISSUES, SCHEDULE_MEETING, BOOKING_NAME,
            CHECK_IN, USER_POST_FEED, COMMENT_TO_POST, SKIP_REQUIRED, PLAN_SUBSCRIPTION,
            FEED, COMMUNITY_DIRECTORY, ENABLE_HELP_CENTER
    })
    @interface Feature {
    }

    // Each constant is the key in both featureMap and the preferences file, so renaming one leaves
    // values saved under the old name unread and the feature reads as disabled.
    public static final String LOCATION_REPORTING = "feature.location_reporting";
    public static final String BEACONS = "feature.beacons";
    public static final String TEAMS = "feature.teams";
    public static final String PLANS = "feature.plans";
    public static final String BOOKINGS = "feature.bookings";
    public static final String ROOMS = "feature.room";
    public static final String DESKS = "feature.desk";
    public static final String PRODUCTS = "feature.products";
    public static final String RESOURCE_ASSIGNMENTS = "feature.resourceAssignments";
    public static final String REPORT_ISSUES = "feature.report_issues";

    public static final String SCHEDULE_MEETING = "feature.schedule_meeting";
    public static final String BOOKING_NAME = "feature.booking_name";

    public static final String CHECK_IN = "feature.check_in";

    public static final String USER_POST_FEED = "feature.post_to_feed";
    public static final String COMMENT_TO_POST = "feature.comment_to_post";

    public static final String SKIP_REQUIRED = "feature.enable_skip_required";
    public static final String PLAN_SUBSCRIPTION = "feature.plan_subscription";
    public static final String FEED = "feature.feed";
    public static final String COMMUNITY_DIRECTORY = "feature.community_directory";
    public static final String ENABLE_HELP_CENTER = "feature.enable_app_help_center";

    // Preferences file used by every caller of the singleton; writeFeatures() writes it in the
    // background and isFeatureEnabled() reads it as a fallback.
    private final SharedPreferences prefs;
    // Mirrors the values written in this process, so reads after writeFeatures() see them before
    // apply() has reached disk; it is empty until the first write.
    private final Map<String, Integer> featureMap = new HashMap<>();
    private static Features singleton = null;

    // Lazily creates the single instance with a check, a lock and a recheck, so concurrent first
    // calls build only one object; the Context of the first call decides which preferences are
    // opened, and later Context arguments are ignored.
    public static Features with(final Context context) {
        if (singleton == null) {
            synchronized (Features.class) {
                if (singleton == null) {
                    singleton = new Features(context);
                }
            }
        }
        return singleton;
    }

    private Features(final Context context) {
        this.prefs = context.getSharedPreferences("prilatia.net.optixapp.hopewell.features", Context.MODE_PRIVATE);
    }

    // Rejects null with IllegalArgumentException; any other key, even one not listed in @Feature,
    // is looked up and yields false when nothing is stored under it.
    public boolean hasFeature(@Feature String feature) {
        if (feature == null) {
            throw new IllegalArgumentException("Unknown feature");
        }
        return isFeatureEnabled(feature);
    }


    // Writes all twenty flags through one editor and applies them together; the map is updated at
    // once for each flag, while apply() writes the file in the background.
    public void writeFeatures(final Membership membership) {
        final SharedPreferences.Editor editor = prefs.edit();

        write(editor, Features.LOCATION_REPORTING, membership.locationServices);
        write(editor, Features.BEACONS, membership.enableBeacons);
        write(editor, Features.TEAMS, membership.enableOrganizations);
        write(editor, Features.PLANS, membership.enablePlans);
        write(editor, Features.BOOKINGS, membership.enableBookings);
        write(editor, Features.ROOMS, membership.roomReservations);
        write(editor, Features.DESKS, membership.deskReservations);
        write(editor, Features.PRODUCTS, membership.enableProducts);
        write(editor, Features.RESOURCE_ASSIGNMENTS, membership.enableResourceAssignments);
        write(editor, Features.REPORT_ISSUES, membership.enableIssues);
        write(editor, Features.SCHEDULE_MEETING, membership.enableScheduler);
        write(editor, Features.BOOKING_NAME, membership.enableBookingNames);
        write(editor, Features.CHECK_IN, membership.enableCheckins);
        write(editor, Features.USER_POST_FEED, membership.enableUserPosts);
        write(editor, Features.COMMENT_TO_POST, membership.enablePostComments);
        write(editor, Features.SKIP_REQUIRED, membership.enableSkipRequired);
        write(editor, Features.PLAN_SUBSCRIPTION, membership.enablePlanSubscriptions);
        write(editor, Features.FEED,  membership.enableFeed);
        write(editor, Features.COMMUNITY_DIRECTORY,  membership.enableDirectory);
        write(editor, Features.ENABLE_HELP_CENTER,  membership.enableHelpCenter);

        editor.apply();

    }

    // Puts the same value into memory and into the pending editor so the two stores agree; nothing
    // reaches the file until the caller applies the editor.
    private void write(final SharedPreferences.Editor editor, @Feature String key, int prefValue) {
        featureMap.put(key, prefValue);
        editor.putInt(key, prefValue);
    }

    // Example: after a process restart the map is empty, so a stored int 1 returns true and a
    // stored 2 returns false; a key saved as boolean true makes getInt throw ClassCastException,
    // and getBoolean then returns true.
    private boolean isFeatureEnabled(@Feature String prefKey) {
        //the in-memory map does not hold the value, e.g. after process death
        if (featureMap.isEmpty() || featureMap.get(prefKey) == null) {

            //fall back to SharedPreferences; older values may be stored as booleans
            try {
                // A missing key yields the default 0, so a feature never written reads as
                // disabled.
                return prefs.getInt(prefKey, 0) == 1;
            } catch (ClassCastException e) {
                try {
                    return prefs.getBoolean(prefKey, false);
                } catch (ClassCastException f) {
                    return false;
                }
            }

        } else if (featureMap.get(prefKey) == 1) {
            return true;
        } else {
            return false;
        }
    }
}
