/*
 * Onboarding screen with two ways to pick a venue: search near the device's position, or browse by
 * city. The location route checks permission first, then the device location setting, and then
 * subscribes to a GPS fix whose coordinates open the venue search page. When permission has to be
 * requested, the permission callback starts that same subscription. All subscriptions share one
 * CompositeDisposable, which is cleared in onDestroy. When showDialogOnBack is set, back and the
 * toolbar up arrow offer logout instead of leaving.
 */
package prilatia.net.optixapp.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.beacons.monitoring.DeviceMetrics
import prilatia.net.optixapp.utilities.Dialogs
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.rx.RxLocationProvider
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

class VenueSelectorOnboardingActivity : GenericActivity() {

    /**
     * This is created in onCreate, so any use before that throws because it is lateinit.
     */
    private lateinit var locationProvider: RxLocationProvider

    /**
     * Read from the "showDialogOnBack" extra and false when absent.
     */
    private var showDialogOnBack = false
    /**
     * Matched again in onRequestPermissionsResult to recognise this request.
     */
    private val FINE_LOCATION_CODE = 3
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appComponent.inject(this)

        setContentView(R.layout.activity_venue_selector_onboarding)
        setAllowTermsAndConditionsCheck(false)
        setupDefaultToolbar("")


        showDialogOnBack = intent.getBooleanExtra("showDialogOnBack", false)
        locationProvider = RxLocationProvider(this)

        val animatedImageView = findViewById<LottieAnimationView>(R.id.animatedImageView)

        val searchButton: Button = findViewById(R.id.searchVenue)
        searchButton.setOnClickListener {
            // Only fine location is requested here, and the click ends. The fix is taken in the
            // permission callback once the permission is granted.
            if (!DeviceMetrics.checkAllLocationPermission(this)) {
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, FINE_LOCATION_CODE)
            } else {
                // With location turned off, the user is sent to system settings and must tap again
                // on return, because nothing resumes the search.
                if (!APIAuthService.isLocationEnabled(this)) {
                    this.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } else {
                    // The subscription is disposed in onDestroy, so a fix arriving after the
                    // activity closes opens nothing.
                    disposable.add(locationProvider.updatedGPS.withDefaultThreading().subscribe({ location ->
                        OptixNavUtils.Login.showSearchVenuePage(this, location.longitude, location.latitude)
                    }, { throwable -> Toast.makeText(this, "Error occurred while trying to get location information. " + throwable.message, Toast.LENGTH_LONG).show() }))
                }
            }
        }

        val cityButton = findViewById<TextView>(R.id.cityTextView)
        cityButton.setOnClickListener {

            // The city route needs neither permission nor location.
            val mainIntent = Intent(this@VenueSelectorOnboardingActivity, SearchCityActivity::class.java)
            startActivity(mainIntent)

        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Clearing disposes any pending fix, so no search page opens after the screen is gone.
        disposable.clear()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            //Handle the Up / Back arrow on the top LEFT of the toolbar
            android.R.id.home -> {
                // Sending the up arrow through onBackPressed makes it respect showDialogOnBack as
                // well.
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }



    private fun showPreviousActivityDialog(previousVenueId: Int) {

        val creator = Dialogs.DialogCreator(this)

        creator.alert(
                getString(R.string.VenueListActivity_next_activity_title),
                getString(R.string.VenueListActivity_next_activity_description))

        creator.withCancel { dialog, _ -> dialog.dismiss() }

        creator.withPositive(getString(R.string.VenueListActivity_next_activity_ok)) { dialog, _ -> dialog.dismiss() }

        creator.show()
    }

    private fun showLogoutDialog() {
        val creator = Dialogs.DialogCreator(this)

        // The template's placeholder is filled with the cached email address of the signed-in
        // account.
        val templateEmail = getString(R.string.VenueListActivity_logout_description)

        creator.alert(
                getString(R.string.VenueListActivity_logout_title),
                String.format(templateEmail, APIAuthService.getCachedEmailAddress(this)))

        creator.withCancel { dialog, _ -> dialog.dismiss() }

        // Only the positive button logs out; cancel just closes the dialog and the user stays
        // here.
        creator.withPositive(getString(R.string.VenueListActivity_logout_ok)) { dialog, which -> logout() }

        creator.show()
    }

    override fun onBackPressed() {
        // With the flag set, back never leaves this screen directly, so the user can only exit
        // through logout.
        if (showDialogOnBack) {
            showLogoutDialog()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Checks the dynamically-controlled permission and takes action
     */
    protected fun checkPermission(permission: String, permissionCode: Int) {

        // Below API 23 permissions are granted at install, so there is no prompt. The result
        // handler is called directly with the package manager's current state, which reuses the
        // same grant path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequestPermissionsResult(permissionCode,
                    arrayOf(permission), intArrayOf(packageManager.checkPermission(permission, packageName)))
            return
        }

        // The prompt is skipped when the permission is already held.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(permission), permissionCode)
        }
    }

    /**
     * Handle permission result
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the fine location code is handled; other request codes are ignored.
        when (requestCode) {
            FINE_LOCATION_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0) {
                    // Only the first entry is checked, which fits because exactly one permission
                    // is requested.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A grant starts the fix at once, with the same handling as the button, so
                        // the user does not need to tap again.
                        disposable.add(locationProvider.updatedGPS.withDefaultThreading().subscribe({ location ->
                            OptixNavUtils.Login.showSearchVenuePage(this, location.longitude, location.latitude)
                        }, { throwable -> Toast.makeText(this, "Error occurred while trying to get location information. " + throwable.message, Toast.LENGTH_LONG).show() }))
                    } else
                        Toast.makeText(this, "Please grant location permission.", Toast.LENGTH_LONG).show()
                }
                return
            }
        }
    }


}
