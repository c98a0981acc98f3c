package prilatia.net.optixapp.user

import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIRoutes
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.dataModels.UserDetail
import prilatia.net.optixapp.login.model.LoginUserStatus
import prilatia.net.optixapp.user.survey.SurveyQuestion
import prilatia.net.optixapp.utilities.Optional

/** The signed-in member and member-level requests. REST replies arrive on the main thread. */
class UserRepository(private val app: PrilatiaApplication) {

    /**
     * gson and venueId are fetched through appComponent at each use, so venueId always follows the
     * venue currently chosen.
     */
    private val gson get() = PrilatiaApplication.appComponent(app).gson
    private val venueId get() = PrilatiaApplication.appComponent(app).venueRepository.getVenueId()

    /** The user of the stored session (empty when signed out); one emission. */
    val user: Flowable<Optional<User>>
        get() = Flowable.fromCallable { Optional.of(APIAuthService.getAuthenticatedUser(app)) }

    // GET members/mobile/lookup/ {email, venue_id} → response {"user_status":{"member_id":Int,"organization_member":Boolean}}
    fun getUserStatusByEmail(status: LoginUserStatus, email: String): Flowable<LoginUserStatus> =
        APIUserService.getUserStatusByEmail(app, mapOf("email" to email, "venue_id" to venueId))
            .map { body ->
                status.userStatus = gson.fromJson(body.getJSONObject("response").toString(), LoginUserStatus::class.java).userStatus
                // The caller's own status object is changed in place and returned. Only userStatus
                // is taken from the reply; its other fields keep what the caller set.
                status
            }.toFlowable()

    // GET users/get/ {user_id} → response {UserDetail}
    fun getUserDetail(userId: Int): Flowable<UserDetail> =
        APIUserService.getPublicDetails(app, mapOf("user_id" to userId))
            .map { gson.fromJson(it.getJSONObject("response").toString(), UserDetail::class.java) }
            .toFlowable()

    // POST members/venueCheckins/create/ {location_id, venue_id} → response {}
    fun checkIn(locationId: Int): Flowable<Boolean> =
        APIRx.post(app, APIRoutes.Venue.CHECKIN, mapOf("location_id" to locationId, "venue_id" to venueId))
            .map { true }.toFlowable()

    // POST /users/devices/store/ {device_token, platform:"android"} → response {}
    fun updateDeviceInformation(token: String): Flowable<Boolean> =
        APIUserService.storeDevice(app, mapOf("device_token" to token, "platform" to "android"))
            .map { true }.toFlowable()

    // POST users/update/ {bio, city, company, title, phone} → response {User} (the signed-in user, also stored)
    fun updateProfile(fields: Map<String, String>): Flowable<User> =
        APIUserService.updateProfile(app, fields)
            .map { body ->
                val user = gson.fromJson(body.getJSONObject("response").toString(), User::class.java)
                // The stored user is replaced only after the reply parses. A malformed body throws
                // in map and leaves the stored user unchanged.
                APIAuthService.saveAuthenticatedUser(app, user)
                user
            }.toFlowable()

    // POST users/agreeTOS/ → response {User} (the signed-in user, now agreed; also stored)
    fun agreeToTerms(): Flowable<User> =
        APIUserService.agreeToTerms(app)
            .map { body ->
                val user = gson.fromJson(body.getJSONObject("response").toString(), User::class.java)
                // Storing the returned user means later reads of user already reflect the
                // agreement, without another request.
                APIAuthService.saveAuthenticatedUser(app, user)
                user
            }.toFlowable()

    // GET users/surveys/pending/ → response [{SurveyQuestion}]
    fun getPendingSurveyQuestions(): Flowable<List<SurveyQuestion>> =
        APIUserService.pendingSurveys(app)
            .map<List<SurveyQuestion>> {
                // The TypeToken keeps the element type, which erasure would otherwise lose.
                // Without it, Gson would build maps instead of SurveyQuestion objects. An empty
                // array gives an empty list.
                gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<SurveyQuestion>>() {}.type)
            }.toFlowable()

    // POST users/surveys/answer/ {question_id, rating, feedback, declined} → response {"message":String}
    fun answerSurveyQuestion(questionId: Int, rating: String, feedback: String, declined: Boolean): Flowable<String> =
        APIUserService.answerSurvey(app, mapOf("question_id" to questionId, "rating" to rating,
            "feedback" to feedback, "declined" to declined))
            .map { it.getJSONObject("response").optString("message") }.toFlowable()
}
