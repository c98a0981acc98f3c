package prilatia.net.optixapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import io.reactivex.Flowable
import io.reactivex.Single
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.dataModels.User

/* Helpers the tests share. */

val app: PrilatiaApplication get() = RuntimeEnvironment.getApplication() as PrilatiaApplication

val component get() = PrilatiaApplication.appComponent(app)

/** Base of the tests that talk to the stand-in backend: a fresh one from the seed around each test. */
abstract class BackendTest {
    lateinit var server: Backend

    @Before
    fun startBackend() {
        // A fresh backend per test, so changes made to its state never leak into the next test.
        server = Backend.start()
    }

    @After
    fun stopBackend() = server.stop()
}

/** The record of the backend's `table` whose `field` is `value`. */
fun Backend.find(table: String, field: String, value: Any) = Backend.find(state.getJSONArray(table), field, value)

/** Signs in as seeded member 1 (Ada) or 2 (Grace) with their seeded token, at `venueId` unless null. */
fun signInAs(userId: Int, venueId: Int? = 18737) {
    // Any id other than 1 signs in as Grace.
    val first = if (userId == 1) "Ada" else "Grace"
    APIAuthService.saveAuthentication(app, "token-$userId",
        User(userId = userId, firstname = first, email = first.lowercase() + "@example.com"), userId)
    // With a null venueId no venue is set.
    venueId?.let { component.venueRepository.setVenueId(it) }
}

/**
 * Runs only the tasks already due; the looper's clock does not move.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper, moving its clock on by `stepMillis` each round, until `condition` holds (at most 10 s);
 * `condition` is checked once a round. */
fun waitUntil(stepMillis: Long = 0, condition: () -> Boolean) {
    // The deadline uses the wall clock, so a looper clock moved by stepMillis does not shorten it.
    val deadline = System.currentTimeMillis() + 10000
    var met = condition()
    while (!met && System.currentTimeMillis() < deadline) {
        // Gives background threads, such as network calls, time to finish. Idling the looper does
        // not wait for them.
        Thread.sleep(20)
        // With stepMillis 0 only due tasks run. A larger step lets delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        met = condition()
    }
    // If the deadline passes first, the test fails here.
    assertTrue(met)
}

/** Subscribes and waits for a value or an error: returns the (latest) value or throws the error. */
fun <T> await(flowable: Flowable<T>, stepMillis: Long = 0): T {
    var result: T? = null
    var error: Throwable? = null
    flowable.subscribe({ result = it }, { error = it })
    // Returns at the first value or error. A Flowable that emits more gives whatever has arrived
    // by then.
    waitUntil(stepMillis) { result != null || error != null }
    error?.let { throw it }
    return result!!
}

fun <T> await(single: Single<T>, stepMillis: Long = 0): T = await(single.toFlowable(), stepMillis)

/** Starts the activity the intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Row `i` of the list, created and bound through the list's real adapter. */
fun bindRow(list: RecyclerView, i: Int): View {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // The item's view type is asked first, so each row gets the holder its type needs.
    return adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
}

/**
 * A list with no adapter gives an empty list.
 */
fun bindRows(list: RecyclerView): List<View> = (0 until (list.adapter?.itemCount ?: 0)).map { bindRow(list, it) }

/** The view and every view under it, parents first. */
fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

inline fun <reified T : View> firstOf(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()

/** Answers as the provider's web page does, through the page's JavaScript interface. */
fun postMessage(page: WebView, json: String) {
    // "OptixApp" is the name OptixWebViewFragment registers. Reflection calls the method as the
    // page would.
    val bridge = shadowOf(page).getJavascriptInterface("OptixApp")
    bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, json)
}
