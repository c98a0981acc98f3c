package prilatia.net.optixapp.dataModels

/** A profile property of the venue. */
class Property {
    companion object {
        /**
         * TEXT is the only input type.
         */
        enum class PropertyInputType { TEXT }
    }
}
