/*
 * Thin wrappers that turn the member, booking, team, plan and chat endpoints into APIRx Singles of
 * the JSON reply. Each function picks GET or POST and a route path and passes the caller's params
 * through, with APIRx dropping null values. Path ids are filled by replacing ":id" in the route
 * template. None of these objects holds any state.
 */
package prilatia.net.optixapp.api

import android.content.Context

/** The member and sign-in routes (APIRoutes.User is package-private). Repositories document the shapes. */
object APIUserService {
    enum class InvoiceType { Member, Organization }

    /** Survey routes, beside APIRoutes.User. */
    const val SURVEYS_PENDING = "users/surveys/pending/"
    /**
     * SURVEYS_PENDING is read with GET and no params; SURVEYS_ANSWER is posted to with the
     * caller's params.
     */
    const val SURVEYS_ANSWER = "users/surveys/answer/"

    fun socialLogin(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.User.SOCIAL_LOGIN, params)
    /**
     * logout and agreeToTerms pass no params, so APIRx hands APIService a null body rather than an
     * empty map.
     */
    fun logout(ctx: Context) = APIRx.post(ctx, APIRoutes.User.LOGOUT)
    fun getPublicDetails(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.User.USER_GET_PUBLIC_DETAILS, params)
    fun getUserStatusByEmail(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.User.GET_USER_STATUS_BY_EMAIL, params)
    fun addFavourite(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.User.ADD_FAVOURITE_WORKSPACE, params)
    fun storeDevice(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.User.USER_UPDATE_DEVICE_INFORMATION, params)
    fun timeline(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.User.TIMELINE_ACTIVITIES, params)
    fun pendingSurveys(ctx: Context) = APIRx.get(ctx, SURVEYS_PENDING)
    fun answerSurvey(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, SURVEYS_ANSWER, params)
    fun deleteFavourite(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.User.DELETE_FAVOURITE_WORKSPACE, params)
    fun searchMembers(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.User.SEARCH_MEMBERS, params)
    fun updateProfile(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.User.USER_PROFILE_UPDATE, params)
    fun agreeToTerms(ctx: Context) = APIRx.post(ctx, APIRoutes.User.AGREE_TOS)
}

/** Booking routes: APIRoutes.Booking.BOOKINGS lists (GET) and, with an action segment, creates,
 *  validates, updates and cancels (POST). */
object APIBookingService {
    fun list(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.Booking.BOOKINGS, params)
    /**
     * Each action is appended to the base path as its own segment: if BOOKINGS were "bookings/",
     * create would post to "bookings/create/".
     */
    fun create(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Booking.BOOKINGS + "create/", params)
    fun validate(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Booking.BOOKINGS + "validate/", params)
    fun update(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Booking.BOOKINGS + "update/", params)
    fun cancel(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Booking.BOOKINGS + "cancel/", params)
    fun extend(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Booking.BOOKINGS + "extend/", params)
    /**
     * The schedule is read from the workspace routes even though it sits with the booking calls.
     */
    fun workspaceSchedule(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.Workspace.WORKSPACE_SCHEDULE, params)
}

object APITeamService {
    /**
     * getMember(ctx, 42) fills ":id" with "42"; replace changes every occurrence, and a template
     * without ":id" is requested unchanged.
     */
    fun getMember(ctx: Context, userId: Int) = APIRx.get(ctx, APIRoutes.User.GET_MEMBER.replace(":id", userId.toString()))
    fun getTeam(ctx: Context, organizationId: Int) = APIRx.get(ctx, APIRoutes.Team.GET_TEAM.replace(":id", organizationId.toString()))
    /** Sent multipart by APIService because the URL contains SET_TEAM_LOGO. */
    fun setTeamLogo(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Team.SET_TEAM_LOGO, params)
}

object APIPlanService {
    fun memberPlans(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, APIRoutes.Plan.MEMBER_PLAN, params)
}

/** Chat: APIRoutes has only SEND_MESSAGE; the conversation, message and unread routes sit beside it. */
object APIMessagingService {
    /**
     * Plain relative paths handed to APIRx like the APIRoutes constants; conversations and
     * unreadCount send no params.
     */
    const val CONVERSATIONS = "messages/conversations/"
    const val MESSAGES = "messages/"
    const val UNREAD_COUNT = "messages/unread/"

    fun send(ctx: Context, params: Map<String, Any?>) = APIRx.post(ctx, APIRoutes.Messaging.SEND_MESSAGE, params)
    fun conversations(ctx: Context) = APIRx.get(ctx, CONVERSATIONS)
    fun messages(ctx: Context, params: Map<String, Any?>) = APIRx.get(ctx, MESSAGES, params)
    fun unreadCount(ctx: Context) = APIRx.get(ctx, UNREAD_COUNT)
}
