package prilatia.net.optixapp.utilities

import prilatia.net.optixapp.PrilatiaApplication

/** Holder for the app's local database; nothing stores rows in it yet, so it opens none. */
class OptixDb(val app: PrilatiaApplication)
