/*
 * The current venue's id; VenueManagerImpl reads it from preferences.
 */
package prilatia.net.optixapp.venue

interface VenueManager {
    fun getVenueId(): Int
}
