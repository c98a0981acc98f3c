package prilatia.net.optixapp.feed.model

/**
 * A post of the venue's community feed.
 * JSON (REST, Gson): {"postId", "authorName", "text", "image"}.
 */
data class FeedPost(
        val postId: Int,
        val authorName: String?,
        val text: String?,
        val image: String?
)
