package prilatia.net.optixapp.dataModels

/** The sizes of one picture of a resource. */
class Image(
    val fullSize: String?,
    val largeSize: String?,
    val mediumSize: String?,
    val thumbnailSize: String?,
    val smallSize: String?
)
