/*
 * Loads the venue's directory from the connect repository when the view is created. It shows the
 * directory in a GroupItemRecyclerView through one ProfileListItemAdapterDelegate, with this
 * fragment as the click listener. A clicked item holding a member opens UserProfileViewActivity
 * with a User built from that member; otherwise, an item holding an organization opens its team
 * page. The load is tied to the view, since onDestroyView clears it.
 */
package prilatia.net.optixapp.connect.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.connect.UserProfileViewActivity
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.fragments.MainNavigationFragment
import prilatia.net.optixapp.homepage.model.ProfileItem
import prilatia.net.optixapp.homepage.ui.GroupItemRecyclerView
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import timber.log.Timber

/**
 * The members tab of HomeActivity: the venue's member directory. A member opens their profile, a
 * team its team page.
 */
class DirectoryFragment : MainNavigationFragment(), GroupItemRecyclerView.GroupItemClickListener {

    private lateinit var recyclerView: GroupItemRecyclerView
    private val disposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_directory, container, false)
        recyclerView = rootView.findViewById(R.id.directoryRecyclerView)
        // Load errors are only logged, and no delegates are set on the list.
        disposable.add(PrilatiaApplication.appComponent(activity).connectRepository.getDirectory()
                .withDefaultThreading()
                .subscribe({ items ->
                    recyclerView.setDelegates(listOf(ProfileListItemAdapterDelegate(requireContext(), items, this)))
                }, { Timber.e(it) }))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.clear()
    }

    override fun onGroupItemClicked(item: Any) {
        val profileItem = item as ProfileItem
        val member = profileItem.member
        val organization = profileItem.organization
        // The member wins when an item holds both; with neither, the click does nothing.
        if (member != null) {
            // Only the id, the names and the extra-large image are filled, and email stays null.
            // The picture goes into imageLgPath, which the profile view model's getProfileImage
            // reads.
            val user = User(member.userId, member.name, member.surname, null, member.images.xlarge)
            startActivity(Intent(activity, UserProfileViewActivity::class.java).putExtra("User", user))
        } else if (organization != null) {
            OptixNavUtils.Organizations.showTeamProfilePage(context, organization.organizationId)
        }
    }

    /**
     * Null when the list has no layout manager.
     */
    override fun getCurrentScrollState(): Parcelable? = recyclerView.layoutManager?.onSaveInstanceState()

    override fun getNavigationId() = R.id.navigation_icon_3

    override fun getPageTitleResId() = R.string.main_navigation_item_directory_title
}
