// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A member's plan as read from the server JSON. It parcels by writing its Gson JSON and reads back
 * under the same keys.
 */
class MemberPlan(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = writeAsJson(dest)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MemberPlan> = jsonCreator()
    }
}
