// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.homepage.model

import com.google.gson.annotations.SerializedName
import prilatia.net.optixapp.teams.model.Organization

/** A directory entry: a member (type "member") or a team (type "organization"). */
class ProfileItem(
    @SerializedName("type") val type: String = "",
    @SerializedName("member") val member: Member? = null,
    @SerializedName("organization") val organization: Organization? = null
)

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor. Gson then
 * keeps the defaults for absent keys, so userId is -1 when "user_id" is missing.
 */
class Member(
    @SerializedName("user_id") val userId: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("surname") val surname: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("images") val images: Images = Images()
)

class Images(
    @SerializedName("xlarge") val xlarge: String? = null
)
