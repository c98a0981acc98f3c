package prilatia.net.optixapp.connect.chat

/**
 * One chat message between the signed-in member and another person.
 * JSON (REST, Gson): {"id", "senderId", "receiverId", "message", "read", "local", "senderName",
 * "receiverName", "senderRole", "dateCreated" (epoch seconds)}.
 * `local` is 1 for the copy shown before the server has answered.
 */
data class ChatMessage(
        val id: Int,
        val senderId: Int,
        val receiverId: Int,
        val message: String,
        val read: Int,
        val local: Int,
        val senderName: String?,
        val receiverName: String?,
        val senderRole: String?,
        val dateCreated: Int
)
