/*
 * Wraps a one-shot LocationManager request in an Observable. Each subscription builds a new
 * listener, asks for a single update delivered on the main looper, then emits the first fix and
 * completes.
 */
package prilatia.net.optixapp.utilities.rx

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import io.reactivex.Observable

/** The device's position from the framework LocationManager. */
class RxLocationProvider(private val context: Context) {

    /** One fresh fix (GPS when on, else network), then completes. */
    val updatedGPS: Observable<Location>
        @SuppressLint("MissingPermission")
        get() = Observable.create { emitter ->
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // GPS is chosen whenever it is enabled; in every other case the network provider is
            // asked.
            val provider = if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER
                else LocationManager.NETWORK_PROVIDER
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    emitter.onNext(location)
                    emitter.onComplete()
                }
            }
            // Disposing before a fix arrives removes the listener, so nothing is emitted after
            // unsubscribe.
            emitter.setCancellable { manager.removeUpdates(listener) }
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
        }
}
