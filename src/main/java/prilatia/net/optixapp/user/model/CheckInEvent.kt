package prilatia.net.optixapp.user.model

/** Sent on the RxBus when a check-in push arrives. */
class CheckInEvent
