package prilatia.net.optixapp.feed.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import prilatia.net.optixapp.activities.MainActivity

/**
 * Tap target of a "new-post" / "new-comment" notification: opens the app with the post id in
 * EXTRA_POST_ID (HomeActivity then shows the feed at that post), passing on the other extras
 * (e.g. network_switching_venue_id) of its intent.
 */
class FeedDetailSetUpService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Starting an activity from a Service needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling task.
        val open = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Copies every extra, EXTRA_POST_ID included; a null intent opens the app with none.
        intent?.extras?.let { open.putExtras(it) }
        startActivity(open)
        // Stops only if no newer start arrived in the meantime.
        stopSelf(startId)
        // Not restarted after the process is killed, so the tap is not replayed.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * FeedFragment.showPosts reads this key from the activity intent.
         */
        const val EXTRA_POST_ID = "post_id"

        @JvmStatic
        fun getIntent(context: Context, postId: Int): Intent =
            Intent(context, FeedDetailSetUpService::class.java).putExtra(EXTRA_POST_ID, postId)
    }
}
