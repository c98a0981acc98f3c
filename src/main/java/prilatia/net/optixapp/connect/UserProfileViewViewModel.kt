/*
 * Holds the member taken from the launch intent. On loadProfileInfo, it runs the GraphQL profile
 * query and the team repository's member-teams request together, zipping them into one result for
 * the view. The view must be attached before loading; results arriving after detach reach nothing
 * because view is null. Detaching disposes the subscriptions, and reattaching replaces the
 * disposed container so later loads can subscribe again. replacePreloadedUser swaps the member
 * used by the next load and by the getters.
 */
package prilatia.net.optixapp.connect

import android.content.Intent
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import prilatia.net.optixapp.GetUserProfileQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.venue.VenueRepository

/**
 * The profile of the member passed as the Parcelable extra "User": the GetUserProfileQuery profile
 * and the member's teams, loaded together.
 */
class UserProfileViewViewModel(
        private val app: PrilatiaApplication,
        intent: Intent,
        userRepository: UserRepository,
        venueRepository: VenueRepository
) : UserProfileViewLifeCycle.ViewModel {

    private var view: UserProfileViewLifeCycle.View? = null
    private var disposable = CompositeDisposable()
    /**
     * Null when the intent has no "User" extra; loadProfileInfo then finishes the view with the
     * load-error text.
     */
    private var user: User? = intent.getParcelableExtra("User")

    override fun onViewAttached(view: Lifecycle.View) {
        this.view = view as UserProfileViewLifeCycle.View
        // A disposed CompositeDisposable disposes anything added to it at once. Without this new
        // container, every load after a detach would be cancelled immediately.
        if (disposable.isDisposed) {
            disposable = CompositeDisposable()
        }
    }

    override fun onViewDetached() {
        disposable.dispose()
        view = null
    }

    override fun loadProfileInfo() {
        val member = user
        if (member == null) {
            view?.finishWithError(app.getString(R.string.user_profile_load_error))
            return
        }
        view?.showRefreshing(true, false)
        val component = PrilatiaApplication.appComponent(app)
        val query = GetUserProfileQuery.builder().user_id(member.userId.toString()).build()
        val profile = Rx2Apollo.from(component.apolloClient.query(query))
        val teams = component.teamRepository.getMemberTeams(member.userId).toObservable()
        // zip emits only once both sources have emitted, pairing their first items. If either
        // source fails, the error handler runs once and no details are shown.
        disposable.add(Observable.zip(profile, teams,
                BiFunction { response: com.apollographql.apollo.api.Response<GetUserProfileQuery.Data>, list: List<Organization> ->
                    Pair(APIRx.graphqlData(response).user_profile(), list)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (userProfile, memberTeams) ->
                    view?.showRefreshing(false, false)
                    view?.updateUserDetailListView(userProfile, memberTeams)
                }, { error ->
                    view?.showRefreshing(false, false)
                    // API failures keep the server's code and texts. Any other error is shown with
                    // code 0 and the generic load-error text; for example, a timeout gives (0,
                    // load error, the timeout's message).
                    if (error is ApiRequestException) {
                        view?.showError(error.code, error.errorMessage ?: "", error.detail ?: "")
                    } else {
                        view?.showError(0, app.getString(R.string.user_profile_load_error), error.message ?: "")
                    }
                }))
    }

    override fun getUserName(): String? = user?.getFullName()

    /**
     * -1 when no member is held.
     */
    override fun getUserId(): Int = user?.userId ?: -1

    override fun getProfileImage(): String? = user?.imageLgPath

    override fun getLoggedInUser(): User? = APIAuthService.getAuthenticatedUser(app)

    override fun replacePreloadedUser(user: User?) {
        this.user = user
    }
}
