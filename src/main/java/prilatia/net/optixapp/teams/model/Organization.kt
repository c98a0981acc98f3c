// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.teams.model

import com.google.gson.annotations.SerializedName

/** A team (organization) of members. */
class Organization(
    @SerializedName("organization_id") val organizationId: Int = -1,
    @SerializedName("name") val name: String = "",
    @SerializedName("logo") val logo: String = "",
    @SerializedName("profile") val profile: String? = null,
    /** The user ids of the team's admins, where the server says. */
    @SerializedName("admin_ids") val adminIds: List<Int>? = null
)
