/*
 * Launches each activity from the intent started by the one before it, so control follows the
 * app's own navigation. The sign-in page is the one detour: it is launched, answered, and its
 * result is returned to its caller. The chain stops when an activity starts nothing else within
 * five seconds, and the last activity is then drawn and its texts printed.
 */
package prilatia.net.optixapp.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.firstOf
import prilatia.net.optixapp.launch
import prilatia.net.optixapp.postMessage
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the stand-in backend, launches the
 * manifest's LAUNCHER activity as a phone would, plays the sign-in page's part with the seeded member,
 * then writes target/start.png of the screen it reaches and prints the texts visible on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // Backend.start sets the optix.server property to the server's URL, so it must run before
        // the first activity is launched.
        val server = Backend.start()
        // The !! fails if the manifest declares no LAUNCHER activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = launch(launcher)
        var next = waitForNext(activity)
        while (next != null) {
            activity = launch(next)
            // A screen that holds linkedInButton is the sign-in screen.
            if (activity.findViewById<View>(R.id.linkedInButton) != null) {
                activity.findViewById<Button>(R.id.linkedInButton).performClick()
                // nextStartedActivity consumes the intent, so waitForNext will not return the page
                // again.
                val pageIntent = shadowOf(activity).nextStartedActivity
                val page = launch<Activity>(pageIntent)
                playSignInPage(page)
                // Robolectric does not return results between activities on its own, so the page's
                // result code and intent are handed over here.
                shadowOf(activity).receiveResult(pageIntent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            }
            next = waitForNext(activity)
        }
        waitIdle(3000)
        val root = activity.window.decorView
        // createBitmap throws if the decor view has not been laid out to a non-zero size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // "target" is resolved against the working directory.
        File("target").mkdirs()
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN " + activity.javaClass.simpleName + " -> target/start.png")
        texts(root).forEach { println("TEXT " + it) }
        server.stop()
    }

    /** The provider's page answers through the web view's JavaScript interface, as the real page does. */
    private fun playSignInPage(page: Activity) {
        waitIdle(500)
        // firstOf returns the first WebView in the page's views, and the !! fails if there is
        // none.
        postMessage(firstOf<WebView>(page.window.decorView)!!,
            """{"user":{"user_id":"li-1","email":"ada@example.com","name":"Ada","surname":"Lovelace"}}""")
        val deadline = System.currentTimeMillis() + 5000
        // Waits up to five seconds for the page to finish, then continues either way.
        while (!page.isFinishing && System.currentTimeMillis() < deadline) waitIdle(50)
    }

    /**
     * Polls about every 50 ms for up to five seconds; null ends the chain in start.
     */
    private fun waitForNext(activity: Activity): Intent? {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            waitIdle(50)
        }
        return null
    }

    /**
     * Runs the main looper at least once, even for 0, and sleeps 20 ms between runs so that other
     * threads can post work.
     */
    private fun waitIdle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Walks depth-first in child order. A view that is invisible or gone is skipped along with all
     * its children, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
