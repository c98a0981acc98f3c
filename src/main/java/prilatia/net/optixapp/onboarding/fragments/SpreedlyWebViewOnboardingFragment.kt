/*
 * Onboarding step that shows a payment form in a child web view and moves to the next onboarding
 * fragment once the page reports a saved payment method. instance() packs the ids and payment type
 * into the arguments, and onActivityCreated turns them into the page URL and adds the web view
 * fragment. The next button runs submitPaymentForm in the page and shows a loading state. The
 * page's outcome arrives through failedAddingPaymentMethod or finishedAddingPaymentMethod, which
 * stop the loading state and, on success, advance.
 */
package prilatia.net.optixapp.onboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.onboarding.OnboardingContainerActivity
import prilatia.net.optixapp.widgets.DoneButtonLayout
import prilatia.net.optixapp.widgets.OptixWebViewFragment

class SpreedlyWebViewOnboardingFragment : OnboardingNavigationFragment(){
    /**
     * Clicks on the next button do nothing while this is false; this class never assigns it.
     */
    var webviewReady = false

    lateinit var webviewFragment : OptixWebViewFragment
    lateinit var nextButton : DoneButtonLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_spreedly_webview, container, false)

        nextButton = view.findViewById(R.id.nextButton)
        nextButton.setPrimaryActionButtonText(getString(R.string.SpreedlyWebViewOnboarding_next))

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the fragment was not created through instance(), since arguments would be
        // null.
        val url = createUrlFromIntent(arguments!!)
        // Reusing the child found after recreation avoids stacking a second web view in the
        // container.
        webviewFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer) as OptixWebViewFragment?
                ?: OptixWebViewFragment.spreedlyInstanceOnboarding(url).also {
                    childFragmentManager.beginTransaction().add(R.id.fragmentContainer, it).commit()
                }

        nextButton.setPrimaryButtonClickListener(View.OnClickListener {
            // if webview is ready
            if (webviewReady) {
                // show loading progress
                showRefreshing(true, false)

                // call method to save new payment method using webview
                val type = arguments?.getString("type")
                // The type is placed inside single quotes in the script; a null type becomes the
                // text null.
                webviewFragment.evaluateJavaScript("submitPaymentForm('$type')")
            }
        })
    }

    companion object {
        @JvmStatic
        fun instance(memberId: Int, orgId: Int, venueId: Int, type : String): SpreedlyWebViewOnboardingFragment {
            val data = Bundle()

            data.putInt("member_id", memberId)
            data.putInt("org_id", orgId)
            data.putInt("venue_id", venueId)
            data.putString("type", type)
            // Keeping payment_id at -1 means URLs built from this factory never take the pm_id
            // branch.
            data.putInt("payment_id", -1)

            val fragment = SpreedlyWebViewOnboardingFragment()
            fragment.arguments = data

            return fragment
        }
    }

    /**
     * closeAfter is not consulted; the hosting activity is always finished, and the cast throws if
     * the host is not an OnboardingContainerActivity.
     */
    override fun saveInfo(closeAfter: Boolean) {
        val activity = activity as OnboardingContainerActivity
        activity.finish()
    }

    fun showRefreshing(loading: Boolean, animate: Boolean) {
        if (loading) nextButton.showLoadingAnimation()
        else nextButton.hideLoadingAnimation()
    }

    fun failedAddingPaymentMethod(){
        // runOnUiThread keeps the button update on the main thread; if the fragment is detached,
        // activity is null and nothing happens.
        activity?.runOnUiThread({
            showRefreshing(false, false)
        })
    }

    fun finishedAddingPaymentMethod() {
        activity?.runOnUiThread({
            showRefreshing(false, false)
            // Cast throws if the host is not an OnboardingContainerActivity.
            val activity = activity as OnboardingContainerActivity
            activity.nextFragment()
        })
    }

    private fun createUrlFromIntent(intent: Bundle): String {
        val memberId = intent.getInt("member_id", -1)
        val orgId = intent.getInt("org_id", -1)
        val venueId = intent.getInt("venue_id", -1)
        val type = intent.getString("type")
        val paymentId = intent.getInt("payment_id", -1)

        // The access token is read when the URL is built and inserted without encoding.
        val token = "?access_token=${APIAuthService.getAccessToken(context)}"
        // The first match wins: payment_id 5 gives "&pm_id=5" whatever the org, payment -1 with
        // org 3 gives "&org_id=3", and both -1 falls back to member_id, which may itself be -1.
        val spreedly = when {
            paymentId > -1 -> "&pm_id=$paymentId"
            orgId > -1 -> "&org_id=$orgId"
            else -> "&member_id=$memberId"
        }
        val venue = "&venue_id=$venueId"
        val paymentType = "&type=$type"

        return "https://app.example/api/payments/webview/$token$spreedly$venue$paymentType&hide_button=1"
    }
}
