package prilatia.net.optixapp;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The venue's on/off settings, kept in SharedPreferences the way Features keeps features. A
 * payment method the venue accepts is a setting named "payment_method.<kind>" that is true.
 */
public final class VenueSettings {

    private static final String PAYMENT_METHOD_PREFIX = "payment_method.";
    private final SharedPreferences prefs;
    private static VenueSettings singleton = null;

    public static VenueSettings with(final Context context) {
        if (singleton == null) {
            synchronized (VenueSettings.class) {
                if (singleton == null) {
                    singleton = new VenueSettings(context);
                }
            }
        }
        return singleton;
    }

    private VenueSettings(final Context context) {
        this.prefs = context.getSharedPreferences("prilatia.net.optixapp.hopewell.venue_settings", Context.MODE_PRIVATE);
    }

    /**
     * True only for a key starting with "payment_method." whose value is the Boolean true;
     * {"payment_method.card": false} alone gives false.
     */
    public boolean hasAnyPaymentMethods() {
        for (Map.Entry<String, ?> setting : prefs.getAll().entrySet()) {
            if (setting.getKey().startsWith(PAYMENT_METHOD_PREFIX) && Boolean.TRUE.equals(setting.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** settings: {name: Boolean}, e.g. {"payment_method.card": true}; replaces what was stored, null clears. */
    public void writeVenueSettings(JSONObject settings) {
        // Clearing first makes this a full replace: settings missing from the new object are
        // removed in the same apply.
        SharedPreferences.Editor editor = prefs.edit().clear();
        if (settings != null) {
            Iterator<String> names = settings.keys();
            while (names.hasNext()) {
                String name = names.next();
                // optBoolean gives true only for true or the string "true" (any case); every other
                // value is stored as false.
                editor.putBoolean(name, settings.optBoolean(name));
            }
        }
        editor.apply();
    }
}
