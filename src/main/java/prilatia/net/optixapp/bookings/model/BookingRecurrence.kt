package prilatia.net.optixapp.bookings.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A booking that repeats `count` times, every `interval` days, weeks or months
 * (frequency "DAILY", "WEEKLY" or "MONTHLY"). JSON: {"frequency":"WEEKLY","interval":1,"count":4}.
 */
class BookingRecurrence(val frequency: String, val interval: Int, val count: Int) : Parcelable {

    /**
     * Reads in writeToParcel's order: frequency, interval, count. A null string becomes "".
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt(), parcel.readInt())

    /**
     * This order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(frequency)
        dest.writeInt(interval)
        dest.writeInt(count)
    }

    /**
     * Holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BookingRecurrence> {
            override fun createFromParcel(parcel: Parcel) = BookingRecurrence(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BookingRecurrence>(size)
        }
    }
}
