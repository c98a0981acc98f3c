/*
 * Carries the member details a social sign-in provider returns, each as a string, and parcels them
 * as Gson JSON.
 */
package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable

/** What a social sign-in provider's page returns about the member. */
class SocialLoginUserInfo(
    val providerId: ProviderId,
    val userId: String,
    val email: String,
    val name: String,
    val surname: String,
    val city: String,
    val country: String,
    val bio: String,
    val image: String
) : Parcelable {

    /**
     * Gson writes the provider by its constant name, e.g. LINKEDIN.
     */
    enum class ProviderId { LINKEDIN, FACEBOOK }

    override fun writeToParcel(dest: Parcel, flags: Int) = writeAsJson(dest)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SocialLoginUserInfo> = jsonCreator()
    }
}
