/*
 * Holds the computed cost of one workspace booking: what was requested, how much of a plan
 * allowance it consumes, unit pricing, tax and totals. Callers create it with the requested
 * workspace and time window. JsonDeserializer.deserializeCosts then fills the allowance and money
 * fields in place from an invoice response and an optional plan usage response. The object moves
 * between Android components as a Parcel, so writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order.
 */
package prilatia.net.optixapp.dataModels

import android.os.Parcel
import android.os.Parcelable

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class BookingCost : Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BookingCost> {
            override fun createFromParcel(parcel: Parcel): BookingCost {
                return BookingCost(parcel)
            }

            override fun newArray(size: Int): Array<BookingCost?> {
                return arrayOfNulls(size)
            }
        }
    }

    var workspaceIds = arrayListOf<Int>()
    var bookingId = -1
    var planPackageTotal = -1f // total credit of the allowance package
    var planTimeUnit = BookingCostTimeUnit.HOUR // allowance time units
    var planName: String? = "" // name of allowance

    var allowanceId = "" // id of allowance used to calc this cost
    var workspaceId = 0 // workspace being booked
    var checkinTimestamp = 0 // booking start timestamp
    var durationInSeconds = 0 // booking duration
    var planRemaining = 0f // remaining allowance after this booking
    var planRemainingBefore = 0f // remaining allowance before this booking
    var planUsed = 0f // amount of allowance used as part of this booking
    var planOverusage = 0f // amount used as overage [additionally to planUsed]
    var planDiscount = 0f // member discount amount
    var planId = 0
    var costUnitCount = 0f // how many cost units to bill
    var costUnitPrice = 0f // price of cost unit. this can be either in subscription units or money
    var usage = 0f // the total workspace usage removed from allowance: planUsed + planOverusage
    var taxTotal = 0f // amount of added vat
    var taxPercent = 0f // percentage applied for vat
    var total = 0f // total amount
    var subTotal = 0f // subtotal amount

    enum class BookingCostTimeUnit {
        HOUR, DAY, MONEY
    }

    constructor() {

    }

    /**
     * Only the request fields are set here; every cost field keeps its default until
     * deserializeCosts fills it.
     */
    constructor(workspaceId: Int, checkinTimestamp: Int, durationInSeconds: Int) {
        this.workspaceId = workspaceId
        this.checkinTimestamp = checkinTimestamp
        this.durationInSeconds = durationInSeconds
    }

    /**
     * Converts the stored seconds with float division, so 5400 seconds gives 5400 for SECONDS, 90
     * for MINUTES and 1.5 for HOURS. Any other TimeUnit throws.
     */
    fun durationAs(timeUnit: TimeUnit): Float {
        return when (timeUnit) {
            TimeUnit.SECONDS -> durationInSeconds.toFloat()
            TimeUnit.MINUTES -> durationInSeconds / 60f
            TimeUnit.HOURS -> durationInSeconds / 3600f
            else -> throw IllegalArgumentException("Only supports seconds, minutes and hours")
        }
    }

    /**
     * A Parcel carries no field names, so this sequence is the format itself: adding, removing or
     * reordering a write needs the identical change in the Parcel constructor. planTimeUnit
     * travels as its enum name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(checkinTimestamp)
            writeInt(durationInSeconds)
            writeInt(workspaceId)
            writeInt(bookingId)
            writeFloat(planRemaining)
            writeFloat(planRemainingBefore)
            writeFloat(planUsed)
            writeFloat(planPackageTotal)
            writeFloat(planOverusage)
            writeFloat(planDiscount)
            writeString(planTimeUnit.name)
            writeString(planName)
            writeInt(planId)
            writeString(allowanceId)
            writeFloat(costUnitCount)
            writeFloat(costUnitPrice)
            writeFloat(usage)
            writeFloat(taxTotal)
            writeFloat(taxPercent)
            writeFloat(total)
            writeFloat(subTotal)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) {
        with(parcel) {
            checkinTimestamp = readInt()
            durationInSeconds = readInt()
            workspaceId = readInt()
            bookingId = readInt()
            planRemaining = readFloat()
            planRemainingBefore = readFloat()
            planUsed = readFloat()
            planPackageTotal = readFloat()
            planOverusage = readFloat()
            planDiscount = readFloat()
            // valueOf needs the exact enum name written by writeToParcel. A null string becomes
            // "", which valueOf rejects by throwing IllegalArgumentException.
            planTimeUnit = BookingCostTimeUnit.valueOf(readString() ?: "")
            planName = readString()
            planId = readInt()
            // A null string read back here becomes an empty allowance id rather than null.
            allowanceId = readString() ?: ""
            costUnitCount = readFloat()
            costUnitPrice = readFloat()
            usage = readFloat()
            taxTotal = readFloat()
            taxPercent = readFloat()
            total = readFloat()
            subTotal = readFloat()
        }
    }

    object JsonDeserializer {
        /**
         * Mutates the passed cost object instead of returning a new one. Plan fields change only
         * when planUsageResponse is non-null; otherwise they keep their earlier values.
         */
        fun deserializeCosts(validationCost: BookingCost, invoiceResponse: JSONObject, planUsageResponse: JSONObject?) {
            planUsageResponse?.let {
                validationCost.planRemaining = planUsageResponse.optDouble("remaining", 0.0).toFloat()
                validationCost.planRemainingBefore = planUsageResponse.optDouble("remaining_before", 0.0).toFloat()
                // A missing credit gives -1, the same value the field starts with.
                validationCost.planPackageTotal = planUsageResponse.optDouble("credit", -1.0).toFloat()
                // org.json's optDouble without a fallback yields NaN for a missing key, and that
                // NaN then carries into usage.
                validationCost.planOverusage = planUsageResponse.optDouble("overuse").toFloat()
                validationCost.planUsed = planUsageResponse.optDouble("used").toFloat()
                // Usage is the sum of used and overused allowance; for example, used 2 and overuse
                // 0.5 give usage 2.5.
                validationCost.usage = validationCost.planUsed + validationCost.planOverusage

                // The unit is matched case-insensitively, so "Hour" maps to HOUR. Any other value,
                // including a missing one, is treated as MONEY.
                val allowanceUnit = planUsageResponse.optString("unit", "")
                if ("hour".equals(allowanceUnit, true)) {
                    validationCost.planTimeUnit = BookingCost.BookingCostTimeUnit.HOUR
                } else if ("day".equals(allowanceUnit, true)) {
                    validationCost.planTimeUnit = BookingCost.BookingCostTimeUnit.DAY
                } else {
                    validationCost.planTimeUnit = BookingCost.BookingCostTimeUnit.MONEY
                }

                validationCost.planName = planUsageResponse.optString("name", "")
            }

            // When the invoice has no details object, the cost unit fields keep their previous
            // values; a missing unit_price inside it gives -1.
            invoiceResponse.optJSONObject("details")?.let {
                validationCost.costUnitCount = it.optDouble("count", 0.0).toFloat()
                validationCost.costUnitPrice = it.optDouble("unit_price", -1.0).toFloat()
            }

            invoiceResponse.optJSONObject("tax")?.let {
                validationCost.taxPercent = it.optDouble("percentage", 0.0).toFloat()
                validationCost.taxTotal = it.optDouble("value", 0.0).toFloat()
            }

            // Unlike the nested blocks, these three fields are always overwritten, with 0 when the
            // key is absent.
            invoiceResponse.optDouble("total", 0.0).let { validationCost.total = it.toFloat() }
            invoiceResponse.optDouble("subtotal", 0.0).let { validationCost.subTotal = it.toFloat() }
            invoiceResponse.optDouble("member_discount", 0.0).let { validationCost.planDiscount = it.toFloat() }
        }
    }

}
