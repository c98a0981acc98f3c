package prilatia.net.optixapp.connect.data

import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIMessagingService
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.connect.chat.ChatConversation
import prilatia.net.optixapp.connect.chat.ChatMessage
import prilatia.net.optixapp.homepage.model.ProfileItem

/** Chat: conversations, messages and the unread count, over REST (APIMessagingService). */
class ConnectRepository(private val app: PrilatiaApplication) {

    /**
     * The Gson instance is read from the app component on each use rather than held.
     */
    private val gson get() = PrilatiaApplication.appComponent(app).gson

    /** The message as shown before the server has it (local = 1, sent by the signed-in member). */
    fun sendChatMessageLocally(userId: Int, text: String): Observable<ChatMessage> = Observable.fromCallable {
        val me = APIAuthService.getAuthenticatedUser(app)
        ChatMessage(0, me?.userId ?: -1, userId, text, 1, 1, me?.getFullName(), null, null,
            (System.currentTimeMillis() / 1000).toInt())
    }

    // POST messages/create {receiver_id, message} → response {ChatMessage}
    fun sendChatMessageNetwork(): Function<ChatMessage, ObservableSource<ChatMessage>> = Function { local ->
        APIMessagingService.send(app, mapOf("receiver_id" to local.receiverId, "message" to local.message))
            .map { gson.fromJson(it.getJSONObject("response").toString(), ChatMessage::class.java) }
            .toObservable()
    }

    // GET messages/ {user_id} → response [{ChatMessage}] (oldest first); delivered on the main thread
    fun listChatMessages(userId: Int): Observable<List<ChatMessage>> =
        APIMessagingService.messages(app, mapOf("user_id" to userId))
            .map<List<ChatMessage>> {
                // A response without a "response" array makes the stream fail with a
                // JSONException.
                gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<ChatMessage>>() {}.type)
            }
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())

    // GET messages/unread/ → response {"count":Int}
    fun refreshUnreadMessageCount(): Observable<Int> =
        APIMessagingService.unreadCount(app)
            .map { it.getJSONObject("response").getInt("count") }
            .toObservable()

    // GET messages/conversations/ → response [{ChatConversation}] (latest first)
    fun chatConversationsRestObservable(): Observable<List<ChatConversation>> =
        APIMessagingService.conversations(app)
            .map<List<ChatConversation>> {
                // A response without a "response" array makes the stream fail.
                gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<ChatConversation>>() {}.type)
            }
            .toObservable()

    // GET members/ {venue_id} → response [{ProfileItem}] (the venue's member directory)
    fun getDirectory(): Flowable<List<ProfileItem>> =
        APIUserService.searchMembers(app, mapOf("venue_id" to PrilatiaApplication.appComponent(app).venueRepository.getVenueId()))
            .map<List<ProfileItem>> {
                gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<ProfileItem>>() {}.type)
            }
            .toFlowable()
}
