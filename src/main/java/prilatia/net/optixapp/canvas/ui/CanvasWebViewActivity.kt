package prilatia.net.optixapp.canvas.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.canvas.data.Canvas

/**
 * A venue's canvas page. Its personal token goes with the request as the access_token header;
 * with native loading the app's spinner covers the page until it has loaded.
 */
class CanvasWebViewActivity : GenericActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_NATIVE_LOADING = "nativeLoading"
        const val EXTRA_PERSONAL_TOKEN = "personalToken"

        fun start(context: Context, canvas: Canvas) {
            context.startActivity(Intent(context, CanvasWebViewActivity::class.java)
                .putExtra(EXTRA_URL, canvas.url)
                .putExtra(EXTRA_TITLE, canvas.title)
                .putExtra(EXTRA_NATIVE_LOADING, canvas.nativeLoading)
                .putExtra(EXTRA_PERSONAL_TOKEN, canvas.personalToken))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra(EXTRA_PERSONAL_TOKEN)
        val webView = showWebPage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_URL),
            if (token != null) mapOf("access_token" to token) else emptyMap())
        if (intent.getBooleanExtra(EXTRA_NATIVE_LOADING, false)) {
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = showLoadingScreen(true)
                override fun onPageFinished(view: WebView?, url: String?) = hideLoadingScreen(true)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
