package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The Parcelable models parcel themselves as their Gson JSON text, so a parcelled model carries the
 * same fields, under the same keys, as the server JSON it was read from.
 */
@PublishedApi
internal val parcelGson = Gson()

internal fun Parcelable.writeAsJson(dest: Parcel) = dest.writeString(parcelGson.toJson(this))

/**
 * T is reified so that T::class.java names the concrete model.
 */
internal inline fun <reified T : Parcelable> jsonCreator(): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    // Reads back the single string that writeAsJson wrote.
    override fun createFromParcel(source: Parcel): T = parcelGson.fromJson(source.readString(), T::class.java)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
