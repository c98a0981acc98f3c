package prilatia.net.optixapp.utilities

/** A value that may be absent, for Rx streams (which cannot carry null). get() gives null when absent. */
class Optional<T> private constructor(private val value: T?) {

    fun get(): T? = value

    fun ifPresent(block: (T) -> Unit) {
        // block runs only when a value is present. When the value is absent, nothing happens.
        value?.let(block)
    }

    companion object {
        @JvmStatic
        fun <T> of(value: T?): Optional<T> = Optional(value)
    }
}
