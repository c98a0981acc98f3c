/*
 * Holds a reference to the application and declares no members.
 */
package prilatia.net.optixapp.beacons

import prilatia.net.optixapp.PrilatiaApplication

class BeaconsRepository(private val app: PrilatiaApplication)
