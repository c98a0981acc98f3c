/*
 * Stores the set of speciality names the venue has in one private SharedPreferences file and
 * answers membership checks against it. with() lazily creates a single process-wide instance.
 * writeSpecialities replaces the whole stored set and hasSpeciality reads it back, so a check sees
 * whatever the last write stored.
 */
package prilatia.net.optixapp;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * The venue's specialities (e.g. "speciality.payment_methods_disabled"), kept in
 * SharedPreferences the way Features keeps features.
 */
public final class Specialities {

    private static final String KEY = "specialities";
    private final SharedPreferences prefs;
    private static Specialities singleton = null;

    public static Specialities with(final Context context) {
        if (singleton == null) {
            synchronized (Specialities.class) {
                if (singleton == null) {
                    singleton = new Specialities(context);
                }
            }
        }
        return singleton;
    }

    private Specialities(final Context context) {
        this.prefs = context.getSharedPreferences("prilatia.net.optixapp.hopewell.specialities", Context.MODE_PRIVATE);
    }

    public boolean hasSpeciality(String speciality) {
        // Before any write the empty default set is used, so every check returns false.
        return prefs.getStringSet(KEY, new HashSet<>()).contains(speciality);
    }

    /** specialities: the names the venue has, e.g. ["speciality.payment_methods_disabled"]; null means none. */
    public void writeSpecialities(JSONArray specialities) {
        Set<String> names = new HashSet<>();
        // A null array writes an empty set, which clears every speciality instead of keeping the
        // old ones.
        for (int i = 0; specialities != null && i < specialities.length(); i++) {
            names.add(specialities.optString(i));
        }
        prefs.edit().putStringSet(KEY, names).apply();
    }
}
