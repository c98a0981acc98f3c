package prilatia.net.optixapp.canvas.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.ServerSetting

/** A venue's custom link (or the FAQ) as a web page under its title. */
class CustomExtensionActivity : GenericActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        /**
         * Both extras are read back in onCreate. A missing url leaves the page blank, and a
         * missing title gives an empty toolbar title.
         */
        fun getStartingIntent(context: Context, url: String, title: String): Intent =
            Intent(context, CustomExtensionActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWebPage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_URL))
    }

    /**
     * Up closes this page rather than navigating to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}

/**
 * Shows the page at url (through the server setting) under a toolbar titled title, sending the
 * given headers with the request.
 */
fun GenericActivity.showWebPage(title: String?, url: String?, headers: Map<String, String> = emptyMap()): WebView {
    // Replaces the activity's whole content view with the web page layout.
    setContentView(R.layout.activity_menu_web_view)
    setupDefaultToolbar(title ?: "")
    val webView = findViewById<WebView>(R.id.webView)
    webView.settings.javaScriptEnabled = true
    // A plain WebViewClient keeps tapped links loading inside this WebView instead of handing them
    // to another app.
    webView.webViewClient = WebViewClient()
    // A null url loads nothing and the view stays blank.
    url?.let { webView.loadUrl(ServerSetting.resolve(it), headers) }
    return webView
}
