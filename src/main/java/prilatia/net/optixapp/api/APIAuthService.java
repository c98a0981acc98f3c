package prilatia.net.optixapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.google.gson.Gson;

import prilatia.net.optixapp.dataModels.User;

/**
 * The signed-in member's session: access token, user (as JSON), member id and the last email used,
 * kept in the app's "prilatia.net.optixapp.hopewell" preferences (the store VenueManagerImpl and
 * PersistenceUtil use).
 */
public class APIAuthService {

    public static final String PREFS = "prilatia.net.optixapp.hopewell";
    static final String KEY_TOKEN = "auth.access_token";
    static final String KEY_USER = "auth.user";
    static final String KEY_MEMBER_ID = "auth.member_id";
    static final String KEY_EMAIL = "auth.cached_email";

    private static SharedPreferences prefs(Context context) {
        // The application context gives the same store whichever context is passed.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored token, or "" when signed out. */
    public static String getAccessToken(Context context) {
        // A null context reads as signed out.
        if (context == null) return "";
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static User getAuthenticatedUser(Context context) {
        if (context == null) return null;
        String json = prefs(context).getString(KEY_USER, null);
        // Null when no user has been saved since the last sign-out.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    /** The signed-in user's id, or -1 when signed out. */
    public static int getUserId(Context context) {
        User user = getAuthenticatedUser(context);
        return user == null ? -1 : user.userId;
    }

    public static int getMemberId(Context context) {
        // The context must not be null here, unlike getAccessToken. -1 when signed out.
        return prefs(context).getInt(KEY_MEMBER_ID, -1);
    }

    public static void setMemberId(Context context, int memberId) {
        prefs(context).edit().putInt(KEY_MEMBER_ID, memberId).apply();
    }

    /** Whether the device's location services (GPS or network provider) are on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts; false when the device has no LocationManager.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The email of the last sign-in; kept after sign-out. */
    public static String getCachedEmailAddress(Context context) {
        return prefs(context).getString(KEY_EMAIL, null);
    }

    /** Stores the session after a sign-in. */
    public static void saveAuthentication(Context context, String token, User user, int memberId) {
        // user must not be null, since its email is read. apply() writes in the background, but
        // reads that follow already see the new values.
        prefs(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_USER, new Gson().toJson(user))
                .putInt(KEY_MEMBER_ID, memberId)
                .putString(KEY_EMAIL, user.email)
                .apply();
    }

    /** Replaces the stored user, e.g. after a profile update. */
    public static void saveAuthenticatedUser(Context context, User user) {
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /** Sign-out: drops token, user and member id; the cached email stays. */
    public static void clearAuthentication(Context context) {
        // The email is kept so the sign-in screen can offer it again.
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_USER).remove(KEY_MEMBER_ID).apply();
    }
}
