/*
 * Loads the signed-in member's profile with GetUserProfileQuery into five text fields. On save, it
 * sends every field's text through the user repository's updateProfile. fieldIds links each key to
 * its EditText, and the same keys drive both field lookups and the map sent on save. Both requests
 * go into one CompositeDisposable that onDestroy clears, so an answer arriving after the screen is
 * gone is dropped. The loading screen is shown only around the save.
 */
package prilatia.net.optixapp.connect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.GetUserProfileQuery
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import timber.log.Timber

/**
 * Edits the signed-in member's own profile fields. Saving returns RESULT_OK with "HasChanged",
 * "user" (the updated user) and "profileImageChanged" (always false: the image is not edited here).
 */
class ProfileEditActivity : GenericActivity() {

    /**
     * Insertion order is kept, so the saved map lists bio, city, company, title, phone in that
     * order. A key missing here makes field throw NoSuchElementException through getValue.
     */
    private val fieldIds = linkedMapOf(
            "bio" to R.id.profileBioEditText,
            "city" to R.id.profileCityEditText,
            "company" to R.id.profileCompanyEditText,
            "title" to R.id.profileTitleEditText,
            "phone" to R.id.profilePhoneEditText)
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectGeneric(this)
        setContentView(R.layout.activity_profile_edit)
        setupDefaultToolbar(getString(R.string.profile_edit_title))
        findViewById<Button>(R.id.profileSaveButton).setOnClickListener { save() }

        // The user id is sent as a string. The answer is observed on the main thread because it
        // writes into views. If user_profile() is null, the fields keep whatever text they already
        // hold.
        val query = GetUserProfileQuery.builder().user_id(APIAuthService.getUserId(this).toString()).build()
        disposable.add(Rx2Apollo.from(appComponent.apolloClient.query(query))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    APIRx.graphqlData(response).user_profile()?.let {
                        field("bio").setText(it.bio())
                        field("city").setText(it.city())
                        field("company").setText(it.company())
                        field("title").setText(it.title())
                        field("phone").setText(it.phone())
                    }
                }, { Timber.e(it) }))
    }

    override fun onDestroy() {
        // clear() rather than dispose(), so the container itself stays usable.
        disposable.clear()
        super.onDestroy()
    }

    private fun field(key: String): EditText = findViewById(fieldIds.getValue(key))

    private fun save() {
        showLoadingScreen()
        // Every field goes into the update, blank or not; an emptied city is sent as "" rather
        // than left out.
        disposable.add(appComponent.userRepository.updateProfile(fieldIds.keys.associateWith { field(it).text.toString() })
                .withDefaultThreading()
                .subscribe({ user ->
                    hideLoadingScreen(false)
                    setResult(Activity.RESULT_OK, Intent()
                            .putExtra("HasChanged", true)
                            .putExtra("user", user)
                            .putExtra("profileImageChanged", false))
                    finish()
                }, {
                    // The loading screen is hidden on both paths. On error, the activity stays
                    // open with the typed text intact.
                    hideLoadingScreen(false)
                    showErrorMessage(it, getString(R.string.profile_edit_error))
                }))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, ProfileEditActivity::class.java)
    }
}
