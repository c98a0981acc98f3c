package prilatia.net.optixapp.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import prilatia.net.optixapp.activities.MainActivity

/**
 * Tap target of a "generic" notification: opens the screen its deep link names, or the app when
 * there is no link or nothing handles it. The intent's other extras are passed on.
 */
class GenericNotificationDeepLinkService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val deepLink = intent?.getStringExtra(EXTRA_DEEP_LINK)
        val view = if (deepLink.isNullOrEmpty()) null else Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
        // A missing or empty link, or one no installed activity can open, falls back to
        // MainActivity.
        val open = if (view?.resolveActivity(packageManager) != null) view else Intent(this, MainActivity::class.java)
        // Needed to start an activity from a Service context.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.extras?.let { open.putExtras(it) }
        startActivity(open)
        // Stops only if no later start request has arrived. START_NOT_STICKY keeps the service
        // from being restarted after it is killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val EXTRA_DEEP_LINK = "deep_link"

        @JvmStatic
        fun getIntent(context: Context, deepLink: String?): Intent =
            Intent(context, GenericNotificationDeepLinkService::class.java).putExtra(EXTRA_DEEP_LINK, deepLink)
    }
}
