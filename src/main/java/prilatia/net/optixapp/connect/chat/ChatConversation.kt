package prilatia.net.optixapp.connect.chat

/**
 * The member's conversation with one person.
 * JSON (REST, Gson): {"chatPersonUserId", "name", "image", "lastMessage"}.
 */
data class ChatConversation(
        val chatPersonUserId: Int,
        val name: String,
        val image: String?,
        val lastMessage: String?
)
