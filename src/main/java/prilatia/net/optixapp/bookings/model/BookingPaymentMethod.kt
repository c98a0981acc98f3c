package prilatia.net.optixapp.bookings.model

import prilatia.net.optixapp.dataModels.MemberPlan

/**
 * How a booking is paid: through a member plan's allowance when the validation found one,
 * otherwise at the resource's price.
 */
class BookingPaymentMethod private constructor(val memberPlan: MemberPlan?) {
    companion object {
        /**
         * No plan: the booking is paid at the resource's price.
         */
        fun default(): BookingPaymentMethod = BookingPaymentMethod(null)

        /**
         * of(null) behaves like default().
         */
        fun of(plan: MemberPlan?): BookingPaymentMethod = BookingPaymentMethod(plan)
    }
}
