package prilatia.net.optixapp.payments.model

import prilatia.net.optixapp.teams.model.Organization

/** A team's payment methods. */
class TeamPaymentMethod(val team: Organization, val paymentMethodInfo: PaymentMethodInfo)
