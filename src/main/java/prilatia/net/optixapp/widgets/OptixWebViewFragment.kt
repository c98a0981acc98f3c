package prilatia.net.optixapp.widgets

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import org.json.JSONObject
import prilatia.net.optixapp.api.ServerSetting
import prilatia.net.optixapp.onboarding.fragments.SpreedlyWebViewOnboardingFragment

/**
 * Shows a web page whose script reports back through the JavaScript object [JS_INTERFACE_NAME]:
 * the page calls `OptixApp.postMessage(json)` with a JSON string.
 *
 * - Plain mode ([instance]): the JSON goes to the [JavascriptFuncCallback]; a page that fails to
 *   load reports onJavascriptFuncInvocationError.
 * - Spreedly mode ([spreedlyInstanceOnboarding], hosted by SpreedlyWebViewOnboardingFragment): the
 *   parent's webviewReady is set once the payment form has loaded; a message {"success": true}
 *   means the payment method was added, anything else that it failed.
 */
class OptixWebViewFragment : Fragment() {

    interface JavascriptFuncCallback {
        fun onJavascriptFuncInvocationError()
        fun onJavascriptFuncInvoked(json: String?)
    }

    private var callback: JavascriptFuncCallback? = null
    private var webView: WebView? = null

    /**
     * Read from the arguments each time, so the mode survives the fragment being recreated.
     */
    private val spreedly: Boolean
        get() = arguments?.getBoolean(ARG_SPREEDLY) ?: false

    fun setCallback(callback: JavascriptFuncCallback?) {
        this.callback = callback
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = WebView(requireContext())
        // Needed for the page's script to run and reach the bridge.
        view.settings.javaScriptEnabled = true
        // The page calls the bridge under this name, so it must match what the page's script uses.
        view.addJavascriptInterface(JavascriptBridge(), JS_INTERFACE_NAME)
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // In Spreedly mode the hosting parent must be a SpreedlyWebViewOnboardingFragment.
                if (spreedly) {
                    (parentFragment as SpreedlyWebViewOnboardingFragment).webviewReady = true
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a failed main page counts; failed images or scripts are ignored. In
                // Spreedly mode no load error is reported.
                if (request?.isForMainFrame == true && !spreedly) {
                    callback?.onJavascriptFuncInvocationError()
                }
            }
        }
        // The URL is expected in the arguments, which create() always sets.
        view.loadUrl(arguments!!.getString(ARG_URL)!!)
        webView = view
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, evaluateJavaScript does nothing until a new view is created.
        webView = null
    }

    fun evaluateJavaScript(script: String) {
        webView?.evaluateJavascript(script, null)
    }

    /**
     * The page's script calls these methods; WebView runs them on a background thread.
     */
    inner class JavascriptBridge {
        @JavascriptInterface
        fun postMessage(json: String?) {
            // Plain mode passes the JSON on unparsed, null included.
            if (!spreedly) {
                callback?.onJavascriptFuncInvoked(json)
                return
            }
            val parent = parentFragment as SpreedlyWebViewOnboardingFragment
            // Null, malformed JSON, or a missing or non-true "success" all count as a failed
            // payment.
            val success = try {
                json != null && JSONObject(json).optBoolean("success", false)
            } catch (e: Exception) {
                false
            }
            if (success) parent.finishedAddingPaymentMethod() else parent.failedAddingPaymentMethod()
        }
    }

    companion object {
        const val JS_INTERFACE_NAME = "OptixApp"
        private const val ARG_URL = "url"
        private const val ARG_SPREEDLY = "spreedly"

        @JvmStatic
        fun instance(url: String): OptixWebViewFragment = create(url, false)

        /**
         * The payment form is a page of the app's own server.
         */
        @JvmStatic
        fun spreedlyInstanceOnboarding(url: String): OptixWebViewFragment = create(ServerSetting.resolve(url), true)

        /**
         * The values go into the arguments Bundle so the system can restore them when it recreates
         * the fragment.
         */
        private fun create(url: String, spreedly: Boolean): OptixWebViewFragment {
            val fragment = OptixWebViewFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_SPREEDLY, spreedly)
            }
            return fragment
        }
    }
}
