// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import prilatia.net.optixapp.type.TimeUnit

/** A bookable workspace (room, desk or other resource) of the venue. Times are in seconds. */
class Resource(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("ws_id") val wsId: Int = 0,
    /** One of the BOOKING_TYPE_* values. */
    @SerializedName("booking_type") val bookingType: String = BOOKING_TYPE_ROOM,
    @SerializedName("title") val title: String? = null,
    @SerializedName("img_thumb") val imgThumb: String? = null,
    @SerializedName("images") val images: List<String?> = emptyList(),
    @SerializedName("description") val wsDescription: String? = null,
    @SerializedName("capacity") val capacity: Int = 0,
    @SerializedName("location_id") val locationId: Int = -1,
    @SerializedName("is_favorite") var isFavorite: Boolean = false,
    @SerializedName("amenities") val amenities: List<Amenity> = emptyList(),
    @SerializedName("price_hour") val priceHour: Float = 0f,
    @SerializedName("price_day") val priceDay: Float = 0f,
    @SerializedName("minimum_booking") val minimumBooking: Int = 0,
    @SerializedName("maximum_booking") val maximumBooking: Int = 0,
    @SerializedName("available_24_7") val available24_7: Boolean = false,
    @SerializedName("min_advance_booking") val minAdvanceBooking: Int = 0,
    @SerializedName("max_advance_booking") val maxAdvanceBooking: Int = 0,
    @SerializedName("min_advance_booking_unit") val minAdvanceBookingUnit: TimeUnit? = null,
    @SerializedName("max_advance_booking_unit") val maxAdvanceBookingUnit: TimeUnit? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = writeAsJson(dest)

    override fun describeContents(): Int = 0

    companion object {
        /**
         * These strings are the values bookingType holds and BookingInfo's default. Since
         * bookingType is a plain String, a server value outside the three still parses.
         */
        const val BOOKING_TYPE_ROOM = "room"
        const val BOOKING_TYPE_DESK = "desk"
        const val BOOKING_TYPE_RESOURCE = "resource"

        /**
         * Built by jsonCreator, which reads the parcelled JSON string back into a Resource with
         * Gson.
         */
        @JvmField val CREATOR: Parcelable.Creator<Resource> = jsonCreator()
    }
}
