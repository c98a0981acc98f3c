/*
 * Writes each analytics event as one info line to the app's Logger. The context parameters take no
 * part in the output.
 */
package prilatia.net.optixapp.utilities.analytics

import android.content.Context
import prilatia.net.optixapp.logging.LoggerFactory

/** Records analytics events (names in LogEvents) through the app's Logger. */
object AmplitudeAnalytics {

    private val logger = LoggerFactory.getLogger(AmplitudeAnalytics::class.java)

    @JvmStatic
    fun trackEvent(context: Context, event: String) {
        logger.info("event: {}", event)
    }

    @JvmStatic
    fun trackEvent(context: Context, event: String, properties: Map<String, String>) {
        logger.info("event: {} {}", event, properties)
    }

    @JvmStatic
    fun trackError(context: Context, event: String, code: Int, message: String?, detail: String?) {
        // The error's code, message and detail are grouped into one map, so a null message or
        // detail still prints, shown as null.
        logger.info("error event: {} {}", event, mapOf("code" to code, "message" to message, "detail" to detail))
    }
}
