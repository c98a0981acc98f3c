// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-arg constructor and Gson keeps
 * these defaults for keys the JSON lacks, e.g. userId -1, agreedTos true.
 */
class User(
    @JvmField @SerializedName("user_id") var userId: Int = -1,
    @JvmField @SerializedName("name") var firstname: String? = null,
    @JvmField @SerializedName("surname") var lastname: String? = null,
    @JvmField @SerializedName("email") var email: String? = null,
    @JvmField @SerializedName("image_lg_path") var imageLgPath: String? = null,
    /** Ids of the venues this user administers. */
    @JvmField @SerializedName("admin_venue_ids") var adminVenueIds: List<Int> = emptyList(),
    /** False while the member still has to accept the venue's terms of service. */
    @JvmField @SerializedName("agreed_tos") var agreedTos: Boolean = true
) : Parcelable {

    /**
     * Null parts are dropped: a first name "Ann" alone gives "Ann", and no names give "".
     */
    fun getFullName(): String = listOfNotNull(firstname, lastname).joinToString(" ")

    /**
     * Matches on venueId only; a null venue is never administered.
     */
    fun isVenueAdmin(venue: Venue?): Boolean = venue != null && venue.venueId in adminVenueIds

    /**
     * Written as JSON and read back by the jsonCreator CREATOR below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = writeAsJson(dest)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<User> = jsonCreator()
    }
}
