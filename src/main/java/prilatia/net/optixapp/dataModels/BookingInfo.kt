// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit
import prilatia.net.optixapp.bookings.model.BookingRecurrence

/** A booking of a workspace; check-in and check-out are timestamps in seconds. */
class BookingInfo(
    @SerializedName("booking_id") val bookingId: Int = 0,
    @SerializedName("ws_id") val wsId: Int = 0,
    /** One of Resource.BOOKING_TYPE_*. */
    @SerializedName("booking_type") val bookingType: String = Resource.BOOKING_TYPE_ROOM,
    @SerializedName("title") val bookingTitle: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("checkin") val checkinTime: Int = 0,
    @SerializedName("checkout") val checkoutTime: Int = 0,
    @SerializedName("recurrence") val recurrence: BookingRecurrence? = null,
    @SerializedName("participants") val participants: List<Participant> = emptyList(),
    @SerializedName("allow_invitee") val allowInvitee: Boolean = false,
    @SerializedName("free_hand") val freeHand: Boolean = false
) : Parcelable {

    /** The booked time in the given unit, e.g. 5400 s is 1.5 hours. */
    fun durationAs(unit: TimeUnit): Float = (checkoutTime - checkinTime).toFloat() / unit.toSeconds(1)

    /**
     * Parcelled as its Gson JSON text, so only what Gson writes survives; flags are ignored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = writeAsJson(dest)

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Reads the same JSON back. writeAsJson and jsonCreator must stay paired for every model
         * that uses them.
         */
        @JvmField val CREATOR: Parcelable.Creator<BookingInfo> = jsonCreator()
    }
}
