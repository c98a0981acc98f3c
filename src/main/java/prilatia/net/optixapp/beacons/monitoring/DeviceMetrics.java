package prilatia.net.optixapp.beacons.monitoring;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/** Facts about this device: its id and whether location may be used. */
public final class DeviceMetrics {

    /**
     * Holds static helpers only; it is not instantiated.
     */
    private DeviceMetrics() {
    }

    /** The device's Android id. */
    public static String getDeviceID(Context context) {
        // Per app signing key and user since Android 8, and reset by a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether the app holds the location permission it asks for (fine location). */
    public static boolean checkAllLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
