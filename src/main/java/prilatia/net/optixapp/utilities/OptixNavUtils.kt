/*
 * Opens the app's screens, grouped by feature. Each method asks the target activity for its
 * starting intent and starts it from the given context. Null is checked first in every Context?
 * method, so a call from a fragment that is no longer attached does nothing. Two openers work
 * differently. The profile editor is started for a result from a non-null Activity. The issue
 * selector needs its context to be an Activity.
 */
package prilatia.net.optixapp.utilities

import android.app.Activity
import android.content.Context
import prilatia.net.optixapp.bookings.ui.MyBookingsActivity
import prilatia.net.optixapp.bookings.ui.SpacesListActivity
import prilatia.net.optixapp.canvas.ui.CustomExtensionActivity
import prilatia.net.optixapp.connect.ProfileEditActivity
import prilatia.net.optixapp.connect.chat.ChatActivity
import prilatia.net.optixapp.login.VenueSearchResultsActivity
import prilatia.net.optixapp.payments.ui.InvoicesActivity
import prilatia.net.optixapp.payments.ui.PaymentMethodsActivity
import prilatia.net.optixapp.plans.ui.PlansActivity
import prilatia.net.optixapp.products.ui.ProductsPurchasesActivity
import prilatia.net.optixapp.resourceAssignments.ResourceAssignmentsActivity
import prilatia.net.optixapp.teams.ui.TeamProfileActivity
import prilatia.net.optixapp.teams.ui.TeamsOverviewActivity
import prilatia.net.optixapp.venue.feedback.WorkspaceSelectorActivity

/**
 * Opens the app's screens. A null context (a fragment no longer attached) opens nothing.
 */
object OptixNavUtils {

    object Connect {
        fun openChat(context: Context?, userId: Int, name: String?, image: String?, contactHost: Boolean = false) {
            // The early return is what makes a detached caller's request a no-op. Callers opening
            // an ordinary chat can leave contactHost at false.
            context ?: return
            context.startActivity(ChatActivity.getStartingIntent(context, userId, name, image, contactHost))
        }

        /**
         * The editor returns "HasChanged", "user" and "profileImageChanged" to onActivityResult.
         */
        fun showMyProfileForResult(activity: Activity, requestCode: Int) {
            // This takes a non-null Activity with no null check, because only an Activity can
            // receive the result delivered under requestCode.
            activity.startActivityForResult(ProfileEditActivity.getStartingIntent(activity), requestCode)
        }
    }

    object Organizations {
        fun showTeamProfilePage(context: Context?, organizationId: Int) {
            context ?: return
            context.startActivity(TeamProfileActivity.getStartingIntent(context, organizationId))
        }

        fun showTeamsOverView(context: Context?) {
            context ?: return
            context.startActivity(TeamsOverviewActivity.getStartingIntent(context))
        }

        fun showPlans(context: Context?) {
            context ?: return
            context.startActivity(PlansActivity.getStartingIntent(context))
        }
    }

    object ReportIssue {
        /**
         * The workspace selector returns its choice for WorkspaceSelectorActivity.WORKSPACE_SELECTOR,
         * so it needs an Activity to start from.
         */
        fun selectIssue(context: Context?, overrideLocationId: Int, wsId: Int) {
            // A context that is not an Activity, such as an application context, opens nothing,
            // just as null does. That is because the selector's choice must come back to an
            // Activity.
            val activity = context as? Activity ?: return
            WorkspaceSelectorActivity.start(activity, overrideLocationId, wsId, null, false)
        }
    }

    object Bookings {
        fun showMyBookings(context: Context?, bookingType: String) {
            context ?: return
            // bookingType is passed unchanged into the bookings list's intent. The list's meaning
            // of each value is decided there.
            context.startActivity(MyBookingsActivity.getStartingIntent(context, bookingType))
        }

        fun planBooking(context: Context?, specId: Int, bookingType: String) {
            context ?: return
            // specId and bookingType both go into the spaces list's intent as given.
            context.startActivity(SpacesListActivity.getStartingIntent(context, specId, bookingType))
        }
    }

    object ResourceAssignments {
        fun showResourceAssignments(context: Context?) {
            context ?: return
            context.startActivity(ResourceAssignmentsActivity.getStartingIntent(context))
        }
    }

    object Products {
        fun showPurchases(context: Context?) {
            context ?: return
            context.startActivity(ProductsPurchasesActivity.getStartingIntent(context))
        }
    }

    object Payments {
        fun showAllPaymentMethods(context: Context?) {
            context ?: return
            context.startActivity(PaymentMethodsActivity.getStartingIntent(context))
        }

        fun showInvoices(context: Context?) {
            context ?: return
            context.startActivity(InvoicesActivity.getStartingIntent(context))
        }
    }

    object Misc {
        fun openCustomExtensions(context: Context?, url: String, title: String) {
            context ?: return
            // url and title are handed to the extension screen exactly as received. No check of
            // the url is made here.
            context.startActivity(CustomExtensionActivity.getStartingIntent(context, url, title))
        }
    }

    object Login {
        fun showSearchVenuePage(context: Context?, longitude: Double, latitude: Double) {
            context ?: return
            // The coordinates are passed longitude first, then latitude, matching this method's
            // own parameter order.
            context.startActivity(VenueSearchResultsActivity.getStartingIntent(context, longitude, latitude))
        }
    }
}
