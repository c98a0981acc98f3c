package prilatia.net.optixapp.dataModels

/** A block drawn on the booking scheduler's day, from startMinute to endMinute of the day. */
class SchedulerItemInfo(
    val startMinute: Int,
    val endMinute: Int,
    val type: Type,
    /** Who holds a booked block (account or owner name), when known. */
    val title: String? = null
) {
    /**
     * Each block is exactly one of these kinds; title is meant only for BOOKED blocks.
     */
    enum class Type { BOOKED, BUFFER, CLOSED }
}
