/*
 * One shared instance writes each event and its properties as an info line to the app's Logger.
 * getInstance returns that same instance whatever context is given.
 */
package prilatia.net.optixapp.utilities.analytics

import android.content.Context
import prilatia.net.optixapp.logging.LoggerFactory

/** Records survey and other product events through the app's Logger. */
class Analytics private constructor() {

    private val logger = LoggerFactory.getLogger(Analytics::class.java)

    fun trackEvent(event: String, properties: Map<String, String>) {
        logger.info("event: {} {}", event, properties)
    }

    companion object {
        private val INSTANCE = Analytics()

        @JvmStatic
        fun getInstance(context: Context) = INSTANCE
    }
}
