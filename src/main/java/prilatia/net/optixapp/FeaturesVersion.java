/*
 * Stores and reads the resource version string taken from a Membership, keeping it both in an
 * in-memory map and in its own private SharedPreferences file, with the same singleton pattern as
 * Features. writeFeaturesVersion() fills both stores. getFeatureVersion() prefers the map and
 * falls back to the file, returning an empty string when nothing usable is stored.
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
 * This class works the same as the Features class but it is to store the values
 * of the features versions from the membership.
 */

@SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
public final class FeaturesVersion {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            RESOURCE_VERSION,
    })
    @interface Feature {
    }

    public static final String RESOURCE_VERSION = "features_version.resource_version";

    private final SharedPreferences prefs;
    // Holds values written in this process so reads need not wait for apply(); a null value stored
    // here sends the getter to the file instead.
    private final Map<String, String> featuresVersionMap = new HashMap<>();
    private static FeaturesVersion singleton = null;


    // Same lazy, locked creation as Features.with(); only the first caller's Context is used.
    public static FeaturesVersion with(final Context context) {
        if (singleton == null) {
            synchronized (FeaturesVersion.class) {
                if (singleton == null) {
                    singleton = new FeaturesVersion(context);
                }
            }
        }
        return singleton;
    }

    private FeaturesVersion(final Context context) {
        this.prefs = context.getSharedPreferences("prilatia.net.optixapp.hopewell.features_version", Context.MODE_PRIVATE);
    }


    // The map changes at once, while apply() writes the file in the background.
    public void writeFeaturesVersion(final Membership membership) {
        final SharedPreferences.Editor editor = prefs.edit();

        write(editor, FeaturesVersion.RESOURCE_VERSION, membership.resourceVersion);

        editor.apply();

    }

    private void write(final SharedPreferences.Editor editor, @Feature String key, String prefValue) {
        featuresVersionMap.put(key, prefValue);
        editor.putString(key, prefValue);
    }

    // Example: in a fresh process with "12" saved, the map is empty, so getString returns "12";
    // with no saved value, or one saved as a non-String type, both getString calls end in "" being
    // returned.
    public String getFeatureVersion(@Feature String prefKey) {
        //the in-memory map does not hold the value, e.g. after process death
        if (featuresVersionMap.isEmpty() || featuresVersionMap.get(prefKey) == null) {

            //fall back to SharedPreferences
            try {
                return prefs.getString(prefKey,"");
            } catch (ClassCastException e) {
                try {
                    return prefs.getString(prefKey, "");
                } catch (ClassCastException f) {
                    return "";
                }
            }

           } else {
            return featuresVersionMap.get(prefKey);
        }
    }
}
