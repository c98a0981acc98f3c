package prilatia.net.optixapp.connect.chat

/**
 * The member's conversation with one person.
 * JSON (REST, Gson): {"chatPersonUserId", "name", "image"}.
 */
data class ChatConversation(
        val chatPersonUserId: Int,
        val name: String,
        val image: String?
)
