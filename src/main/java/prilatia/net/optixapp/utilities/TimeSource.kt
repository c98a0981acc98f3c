package prilatia.net.optixapp.utilities

/** The clock, so time-dependent rules can be driven from tests. */
interface TimeSource {
    fun currentTimeSeconds(): Int
}

class SystemTimeSource : TimeSource {
    /**
     * Integer division drops the fraction. For example, 1999 ms gives 1 second.
     */
    override fun currentTimeSeconds(): Int = (System.currentTimeMillis() / 1000).toInt()
}
