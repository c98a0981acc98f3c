// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.venue;

import com.google.gson.annotations.SerializedName;

/**
 * The member's settings for the current venue, as the venue's mobile settings return them: each
 * flag is 1 when the venue enables that feature for the member. Features and FeaturesVersion store it.
 */
public class Membership {
    /**
     * The flags are ints, not booleans, and a flag counts as on only when it is 1. A key missing
     * from the JSON leaves 0.
     */
    @SerializedName("location_services") public int locationServices;
    @SerializedName("enable_beacons") public int enableBeacons;
    @SerializedName("enable_organizations") public int enableOrganizations;
    @SerializedName("enable_plans") public int enablePlans;
    @SerializedName("enable_bookings") public int enableBookings;
    @SerializedName("room_reservations") public int roomReservations;
    @SerializedName("desk_reservations") public int deskReservations;
    @SerializedName("enable_products") public int enableProducts;
    @SerializedName("enable_resource_assignments") public int enableResourceAssignments;
    @SerializedName("enable_issues") public int enableIssues;
    @SerializedName("enable_scheduler") public int enableScheduler;
    @SerializedName("enable_booking_names") public int enableBookingNames;
    @SerializedName("enable_checkins") public int enableCheckins;
    @SerializedName("enable_user_posts") public int enableUserPosts;
    @SerializedName("enable_post_comments") public int enablePostComments;
    @SerializedName("enable_skip_required") public int enableSkipRequired;
    @SerializedName("enable_plan_subscriptions") public int enablePlanSubscriptions;
    @SerializedName("enable_feed") public int enableFeed;
    @SerializedName("enable_directory") public int enableDirectory;
    @SerializedName("enable_help_center") public int enableHelpCenter;
    /**
     * This is a string. A missing key leaves it null.
     */
    @SerializedName("resource_version") public String resourceVersion;
}
