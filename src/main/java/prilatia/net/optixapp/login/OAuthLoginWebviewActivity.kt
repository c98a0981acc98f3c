/*
 * Runs a social login in a web view and hands the signed-in user back to the caller as an activity
 * result. start launches it with a provider pair, and getResultData reads the outcome. The
 * activity builds an OAuth URL from the venue and the provider, then waits for the page's
 * JavaScript callback to send JSON. Its "user" object becomes a SocialLoginUserInfo returned with
 * RESULT_OK, and any error returns RESULT_CANCELED. The fragment callback is attached in onStart
 * and detached in onStop, and onStop also clears pending parses.
 */
package prilatia.net.optixapp.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import org.json.JSONObject
import prilatia.net.optixapp.R
import prilatia.net.optixapp.BuildConfig
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.dataModels.SocialLoginUserInfo
import prilatia.net.optixapp.utilities.Optional
import prilatia.net.optixapp.utilities.getIntOr
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.widgets.OptixWebViewFragment
import timber.log.Timber

class OAuthLoginWebviewActivity : GenericActivity(), OptixWebViewFragment.JavascriptFuncCallback {

    private val disposable = CompositeDisposable()

    @Inject
    lateinit var venueRepo: VenueRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        setAllowTermsAndConditionsCheck(false)
        PrilatiaApplication.appComponent(this).inject(this)


        // The pair mirrors the extras written by start; a missing int becomes -1 and a missing
        // text becomes an empty string.
        val requestCode = Pair(intent.extras.getIntOr(REQUEST_CODE_INT, -1),
                intent.extras?.getString(REQUEST_CODE_TXT, "") ?: "")

        // An empty text means the activity was not opened through start, so there is no state to
        // send and it closes without setting a result.
        if (requestCode.second.isEmpty()) {
            Timber.e("Unable to show web view. Wrong request code. Use activity starter methods.")
            finish()
            return
        }

        // Containers and networks authenticate against a fixed venue id
        val url = if (venueRepo.isOptixContainer() || venueRepo.isNetwork())
            // The state is "<venue id>:<provider text>", so venue 12 with linkedIn() gives
            // OAUTH_URL followed by "12:linkedin".
            OAUTH_URL + BuildConfig.VENUE_ID + ":" + requestCode.second
        else
            OAUTH_URL + venueRepo.venueId + ":" + requestCode.second

        val fragment = OptixWebViewFragment.instance(
                url)

        // After recreation the fragment manager restores the "webview" fragment itself, so adding
        // it again would stack a second one.
        if (savedInstanceState == null) fragment.run {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, "webview").commit()
        }

        var title = ""

        // Only LinkedIn gets a title; every other provider leaves the toolbar title empty.
        if (requestCode.first == linkedIn().first) {
            title = getString(R.string.LoginOAuthWebviewActivity_title_linkedin)
        }

        setupDefaultToolbar(title)
    }

    /**
     * The callback is reattached on each start because onStop removes it, and this also covers a
     * fragment restored after recreation.
     */
    override fun onStart() {
        super.onStart()
        (supportFragmentManager.findFragmentByTag("webview") as OptixWebViewFragment?)?.setCallback(this)
    }

    override fun onStop() {
        super.onStop()
        // Clearing drops any parse still in flight, so a payload that arrives while stopped
        // neither sets a result nor finishes.
        disposable.clear()
        (supportFragmentManager.findFragmentByTag("webview") as OptixWebViewFragment?)?.setCallback(null)
    }

    override fun onJavascriptFuncInvocationError() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Every step can throw, for example on invalid JSON or on a missing "user" key in
     * getJSONObject. Any error goes to the error branch and cancels the login.
     */
    override fun onJavascriptFuncInvoked(json: String?) {
        val userInfoDisposable = Single.just(Optional.of(json))
                .map { it.get() }
                .map { JSONObject(it) }
                .map { it.getJSONObject("user") }
                .map { user -> mapJsonToSocialInfo(user) }
                .withDefaultThreading()
                .subscribe ({
                    setResultAndClose(it)
                },{
                    onJavascriptFuncInvocationError()
                })

        disposable.add(userInfoDisposable)
    }

    private fun setResultAndClose(userInfo: SocialLoginUserInfo) {
        Intent().apply {
            putExtra(DATA_USER_INFO, userInfo)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * optString yields "" for absent keys, so missing fields arrive as empty strings. The provider
     * is always LINKEDIN whatever the request code, and city and country are passed before bio and
     * image.
     */
    private fun mapJsonToSocialInfo(user: JSONObject): SocialLoginUserInfo {
        val userId = user.optString("user_id")
        val email =  user.optString("email")
        val name =   user.optString("name")
        val surname =   user.optString("surname")
        val bio =   user.optString("bio")
        val image =   user.optString("image")
        val city =   user.optString("city")
        val country =   user.optString("country")
        return SocialLoginUserInfo(SocialLoginUserInfo.ProviderId.LINKEDIN, userId, email, name, surname, city, country, bio, image)
    }

    companion object {
        private const val OAUTH_URL = "https://auth-portal.example/api/auth/web/social?state="

        private const val REQUEST_CODE_INT = "request_code_int"
        private const val REQUEST_CODE_TXT = "request_code_txt"
        private const val DATA_USER_INFO = "user_info"

        /**
         * The int is the result request code and the text is the state suffix in the URL.
         */
        @JvmStatic
        fun linkedIn() = Pair(1, "linkedin")
        @JvmStatic
        fun facebook() = Pair(2, "facebook")

        @JvmStatic
        fun start(activity: Activity, requestCode: Pair<Int, String>) {
            val intent = Intent(activity, OAuthLoginWebviewActivity::class.java)
            intent.putExtra(REQUEST_CODE_INT, requestCode.first)
            intent.putExtra(REQUEST_CODE_TXT, requestCode.second)
            // Because the int doubles as the request code, the caller's onActivityResult can tell
            // which provider answered.
            activity.startActivityForResult(intent, requestCode.first)
        }

        @JvmStatic
        fun getResultData(data: Intent?): SocialLoginUserInfo? {
            // Returns null when there is no intent or it has no user info, which is the case after
            // a cancel.
            return data?.getParcelableExtra(DATA_USER_INFO)
        }
    }
}
