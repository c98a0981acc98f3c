// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.login.model

import com.google.gson.annotations.SerializedName

/** What the member lookup by email says about a user at the current venue. */
class LoginUserStatus {
    @SerializedName("user_status")
    var userStatus: UserStatus? = null
}

/**
 * Every parameter has a default, so Gson can use the no-argument constructor. Missing keys then
 * leave memberId at -1 and organizationMember false.
 */
class UserStatus(
    @SerializedName("member_id") val memberId: Int = -1,
    @SerializedName("organization_member") private val organizationMember: Boolean = false
) {
    /** Whether the user is a member of the venue's organization. */
    fun isValidOrganizationMember(): Boolean = organizationMember
}
