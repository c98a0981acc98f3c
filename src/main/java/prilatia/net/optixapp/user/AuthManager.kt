/*
 * Reads and writes the stored session through APIAuthService and turns sign-in replies into a
 * User. signInSocial posts the provider details with the current venue id and hands the reply to
 * save. save parses the user with the app's Gson, stores the token, user and member id, and emits
 * the user once. signOut maps a logout failure to false and clears the stored session after
 * success and failure alike.
 */
package prilatia.net.optixapp.user

import io.reactivex.Flowable
import io.reactivex.Single
import org.json.JSONObject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.dataModels.SocialLoginUserInfo
import prilatia.net.optixapp.dataModels.User

/** The session: token and member id (kept by APIAuthService), sign-in and sign-out. */
class AuthManager(private val app: PrilatiaApplication) {

    fun accessToken(): String = APIAuthService.getAccessToken(app)

    fun memberId(): Int = APIAuthService.getMemberId(app)

    fun setMemberId(memberId: Int) = APIAuthService.setMemberId(app, memberId)

    /**
     * This is a getter, so the venue id is read at each sign-in rather than once at construction.
     */
    private val venueId get() = PrilatiaApplication.appComponent(app).venueRepository.getVenueId()

    // POST auth/mobile/social/ {provider, user_id, email, name, surname, venue_id} → response {"access_token":String,"member_id":Int,"user":{User}}
    fun signInSocial(info: SocialLoginUserInfo): Flowable<User> =
        save(APIUserService.socialLogin(app, mapOf("provider" to info.providerId.name.lowercase(), "user_id" to info.userId,
            "email" to info.email, "name" to info.name, "surname" to info.surname, "venue_id" to venueId)))

    private fun save(call: Single<JSONObject>): Flowable<User> = call.map { body ->
        val response = body.getJSONObject("response")
        val user = PrilatiaApplication.appComponent(app).gson.fromJson(response.getJSONObject("user").toString(), User::class.java)
        // optInt gives -1 when member_id is missing or not a number. A missing user or
        // access_token throws before this call, so nothing is saved and the stream errors.
        APIAuthService.saveAuthentication(app, response.getString("access_token"), user, response.optInt("member_id", -1))
        user
    }.toFlowable()

    // POST auth/logout/ → response {}; the local session is cleared whatever the reply
    fun signOut(): Flowable<Boolean> =
        APIUserService.logout(app).map { true }.onErrorReturnItem(false)
            .doOnSuccess { APIAuthService.clearAuthentication(app) }.toFlowable()
}
