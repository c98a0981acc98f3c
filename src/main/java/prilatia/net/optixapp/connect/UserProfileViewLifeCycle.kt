/*
 * The contract between the user profile screen and its view model. The view model loads the
 * profile and teams and reports back through the View: refresh state, loaded details, an error, or
 * finishing with an error.
 */
package prilatia.net.optixapp.connect

import prilatia.net.optixapp.GetUserProfileQuery
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.utilities.Lifecycle

interface UserProfileViewLifeCycle {

    interface View : Lifecycle.View {
        /**
         * Either argument can be null and is passed through as is.
         */
        fun updateUserDetailListView(userProfile: GetUserProfileQuery.UserProfile?, teams: List<Organization>?)
        fun finishWithError(error: String)
        fun showRefreshing(refreshing: Boolean, instant: Boolean)
        fun showError(code: Int, message: String, detail: String)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun loadProfileInfo()
        fun getUserName(): String?
        fun getUserId(): Int
        fun getProfileImage(): String?
        fun getLoggedInUser(): User?
        fun replacePreloadedUser(user: User?)
    }
}
