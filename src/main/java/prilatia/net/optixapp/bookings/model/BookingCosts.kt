/*
 * Holds what the validate endpoint returns and builds it from the reply's JSON. fromJson creates
 * one BookingCost per entry of "costs", fills its invoice and plan usage through BookingCost's
 * deserializer, and reads the plan and recurrence with Gson. first() gives the first cost, or null
 * when there are none.
 */
package prilatia.net.optixapp.bookings.model

import com.google.gson.Gson
import org.json.JSONObject
import prilatia.net.optixapp.dataModels.BookingCost
import prilatia.net.optixapp.dataModels.MemberPlan

/**
 * The costs of a validated booking (one per booked workspace), the member plan the server picked
 * to pay them, and the recurrence it accepted or the reason it refused it.
 */
class BookingCosts(
    val costs: List<BookingCost>,
    val bestMemberPlan: MemberPlan?,
    val recurrence: BookingRecurrence?,
    val recurrenceError: String?
) {
    fun first(): BookingCost? = costs.firstOrNull()

    companion object {
        /**
         * Reads the validate reply:
         * {"costs":[{"workspace_id":Int,"checkin":Int,"duration":Int,"booking_id":Int?,
         *   "invoice":{"total","subtotal","member_discount","details":{"count","unit_price"},"tax":{"percentage","value"}},
         *   "plan_usage":{"remaining","remaining_before","credit","overuse","used","unit","name"}|null}],
         *  "best_member_plan":{MemberPlan}|null, "recurrence":{BookingRecurrence}|null, "recurrence_error":String|null}
         */
        fun fromJson(response: JSONObject, gson: Gson): BookingCosts {
            val costs = ArrayList<BookingCost>()
            val list = response.optJSONArray("costs")
            // A missing "costs" array gives zero iterations, so costs stays empty and first()
            // returns null. The !! below runs only when list is non-null.
            for (i in 0 until (list?.length() ?: 0)) {
                val item = list!!.getJSONObject(i)
                val cost = BookingCost(item.optInt("workspace_id"), item.optInt("checkin"), item.optInt("duration"))
                // -1 when the entry has no "booking_id".
                cost.bookingId = item.optInt("booking_id", -1)
                // A missing invoice is passed as an empty object, while plan usage may be passed
                // as null.
                BookingCost.JsonDeserializer.deserializeCosts(cost, item.optJSONObject("invoice") ?: JSONObject(), item.optJSONObject("plan_usage"))
                costs.add(cost)
            }
            val plan = response.optJSONObject("best_member_plan")?.let { gson.fromJson(it.toString(), MemberPlan::class.java) }
            val recurrence = response.optJSONObject("recurrence")?.let { gson.fromJson(it.toString(), BookingRecurrence::class.java) }
            // isNull is true for both a missing key and JSON null, so either gives null rather
            // than optString's text.
            val error = if (response.isNull("recurrence_error")) null else response.optString("recurrence_error")
            return BookingCosts(costs, plan, recurrence, error)
        }
    }
}
