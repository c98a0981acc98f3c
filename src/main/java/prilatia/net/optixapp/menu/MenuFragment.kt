/*
 * Builds the menu screen as one RecyclerView that flips between two item lists: a navigation list
 * built from venue features, specialities, payment settings, canvases and extensions, and a user
 * list of account actions. Lifecycle calls drive a MenuLifecycle.ViewModel. onCreateView creates
 * it and builds the menu, onStart and onStop attach and detach this fragment as its view, and
 * onResume recreates it when the stored venue id changes. The view model talks back through the
 * MenuLifecycle.View overrides here. A click is routed first by item type, then by matching the
 * displayed title against string resources, extension titles and canvas titles.
 */
package prilatia.net.optixapp.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import prilatia.net.optixapp.Features
import prilatia.net.optixapp.FeaturesVersion
import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.Specialities
import prilatia.net.optixapp.VenueSettings
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.activities.more.PrivacyPolicyActivity
import prilatia.net.optixapp.activities.more.SettingsActivity
import prilatia.net.optixapp.activities.more.TermsOfServiceActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.beacons.BeaconsRepository
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.bookings.active.ActiveBookingActivity
import prilatia.net.optixapp.canvas.data.Canvas
import prilatia.net.optixapp.canvas.ui.CanvasWebViewActivity
import prilatia.net.optixapp.connect.UserProfileViewActivity
import prilatia.net.optixapp.connect.data.ConnectRepository
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.fragments.MainNavigationFragment
import prilatia.net.optixapp.menu.adapter.DrawerRecyclerViewAdapter
import prilatia.net.optixapp.menu.adapter.NavigationItem
import prilatia.net.optixapp.payments.PaymentRepository
import prilatia.net.optixapp.plans.PlansRepository
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.user.ui.MyPrivateDetailActivity
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.feedback.WorkspaceSelectorActivity
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

/**
 * Dependencies are injected in onCreate, so every lateinit repository must be ready before
 * onCreateView reads venueRepository; reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class MenuFragment : MainNavigationFragment(), MenuLifecycle.View {

    @Inject lateinit var venueRepository: VenueRepository
    @Inject lateinit var connectRepository: ConnectRepository
    @Inject lateinit var bookingRepository: BookingsRepository
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var beaconsRepository: BeaconsRepository
    @Inject lateinit var paymentRepository: PaymentRepository
    @Inject lateinit var plansRepository: PlansRepository

    /**
     * Venue id in use when the current view model was created. It stays 0 until onCreateView, and
     * onResume compares it with the repository value to decide whether to rebuild.
     */
    private var venueId: Int = 0

    /**
     * Replaced in onResume when the venue changes, so nothing should keep an older reference to
     * it.
     */
    private lateinit var viewModel: MenuLifecycle.ViewModel
    private lateinit var menuRecyclerView: RecyclerView
    /**
     * Stays null until buildNavigationMenu first runs. The badge setters use safe calls, so counts
     * that arrive before then are dropped.
     */
    private var adapter: DrawerRecyclerViewAdapter? = null
    /**
     * Passed to the adapter by reference and cleared and refilled on every build, so the adapter
     * sees the new rows after notifyDataSetChanged.
     */
    private val mNavItems = ArrayList<NavigationItem>()
    private val mUserItems = ArrayList<NavigationItem>()
    /**
     * Records which list the adapter is showing. buildNavigationMenu resets it to true each time
     * it creates an adapter, and profileButtonClicked flips it.
     */
    private var isShowingNavItems = true
    private var user: User? = null
    /**
     * Footer label. It keeps its previous value, empty at first, when the package lookup fails.
     */
    private var versionName = ""
    /**
     * Request code used by both the profile screen and the private detail screen. onActivityResult
     * handles only this code.
     */
    val RESULT_CODE_PROFILE = 1
    val RESULT_CODE_MAKE_ROOM_BOOKING = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onCreateView uses the injected repositories.
        PrilatiaApplication.appComponent(activity).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The analytics event is skipped when the fragment has no context.
        context?.let { AmplitudeAnalytics.trackEvent(it, "Menu Screen") }

        val rootView = inflater.inflate(R.layout.fragment_menu, container, false)
        // Baseline venue id that onResume compares against.
        venueId = venueRepository.getVenueId()
        val app = PrilatiaApplication.instance(activity)
        // The view model is built here but not attached yet; onStart attaches it.
        viewModel = MenuViewModel(app, connectRepository, bookingRepository, userRepository, venueRepository,
            paymentRepository, plansRepository)

        menuRecyclerView = rootView.findViewById(R.id.navList)
        menuRecyclerView.layoutManager = LinearLayoutManager(activity)
        // context!! throws if the fragment is detached, which cannot happen while onCreateView is
        // running.
        menuRecyclerView.addItemDecoration(DrawerRecyclerViewAdapter.SpaceDecorator(ContextCompat.getColor(context!!, R.color.white_smoke)))

        if (activity is HomeActivity)
            (activity as HomeActivity).displayFragmentSeparatorView(true)

        // The stored user may be null. The header row then falls back to -1 and empty strings.
        user = APIAuthService.getAuthenticatedUser(context)
        // menuRecyclerView must be set up before this call, because buildNavigationMenu assigns
        // its adapter. The extension request starts after the first build, so that build lists
        // only the extensions the view model already holds.
        buildDrawerMenu()
        viewModel.getExtensionsFromServer()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is HomeActivity) {
            // Scroll state that instance() put into the arguments. It is null when none was given.
            val scrollState = arguments?.getParcelable<Parcelable>("scroll_y")
            // post waits until after the pending layout pass, so the scroll is restored onto the
            // filled list. The activity check covers a fragment that detaches before the runnable
            // runs.
            menuRecyclerView.post {
                if (activity != null) {
                    (activity as HomeActivity).changeAppBarLayout()
                    val layoutManager = menuRecyclerView.layoutManager
                    layoutManager?.onRestoreInstanceState(scrollState)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onViewDetached in onStop, so the view model only calls back while the
        // fragment is started.
        viewModel.onViewAttached(this)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onViewDetached()
    }

    override fun onResume() {
        super.onResume()
        // The menu is rebuilt only when the stored venue id has changed since the last build,
        // since features, payment settings and extensions are read per venue. The old view model
        // is detached before it is replaced.
        if (venueId != venueRepository.getVenueId()) {
            viewModel.onViewDetached()
            viewModel = MenuViewModel(PrilatiaApplication.instance(activity), connectRepository, bookingRepository, userRepository, venueRepository,
                paymentRepository, plansRepository)
            user = APIAuthService.getAuthenticatedUser(context)
            buildDrawerMenu()
            viewModel.getExtensionsFromServer()
            venueId = venueRepository.getVenueId()
            // onStart has already run for the old view model, so the new one is attached here,
            // after its menu has been built.
            viewModel.onViewAttached(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getCurrentScrollState(): Parcelable? {
        // Returns null when no layout manager is set. A host can pass this value to instance() to
        // restore the position later.
        return menuRecyclerView.layoutManager?.onSaveInstanceState()
    }

    /**
     * Rebuilds the user list and the version label, then the navigation list.
     */
    private fun buildDrawerMenu() {
        mUserItems.clear()
            // Type-2 header row, the same one that starts the navigation list. Clicking it toggles
            // between the two lists, so the toggle works from either list.
            mUserItems.add(
                NavigationItem(
                    2, "", -1,
                    isFirstSectionRow = true,
                    isLastSectionRow = true,
                    isShowSectionBottomBorder = true,

                    userId = user?.userId ?: -1,
                    fName = user?.firstname ?: "",
                    lName = user?.lastname ?: "",
                    email = user?.email ?: "",
                    image = user?.imageLgPath ?: ""
                )
            )
            // This list skips the per-section loop in buildNavigationMenu. Its flags are set by
            // hand: the profile row opens the section, and the logout row closes it with a bottom
            // border.
            mUserItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_your_profile),
                    R.drawable.ic_profile, true, false, false
                )
            )
            mUserItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_your_private_detail),
                    R.drawable.ic_invitees, false, false, false
                )
            )
            mUserItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_settings),
                    R.drawable.ic_settings, false, false, false
                )
            )
            // The switch-venue row appears only when isOptixContainer returns true.
            if (venueRepository.isOptixContainer())
                mUserItems.add(
                    NavigationItem(
                        1,
                        getString(R.string.drawer_item_switch_venue),
                        R.drawable.ic_settings1, false, false, false
                    )
                )
            mUserItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_logout),
                    R.drawable.ic_logout, false, true, true
                )
            )

        // A failed lookup is only logged. If the package info has no versionName, the label reads
        // "Version: null".
        try {
            val pInfo = context?.packageManager?.getPackageInfo(context?.packageName.toString(), 0)
            val version = pInfo?.versionName
            versionName = "Version: $version"

        } catch (e: java.lang.Exception) {
            Log.d("Exception: ", e.toString())
        }
        // Runs last and creates a fresh adapter showing the navigation items, so after any rebuild
        // the user list is hidden even if it was on screen.
        buildNavigationMenu()
    }

    override fun buildNavigationMenu() {
        // Rows are grouped into five sections in the order booking, links, account, help, legal.
        // An empty section adds no rows.
        val sections = ArrayList<ArrayList<NavigationItem>>()
        val accountItems = ArrayList<NavigationItem>()
        val linkItems = ArrayList<NavigationItem>()
        val bookingItems = ArrayList<NavigationItem>()
        val helpItems = ArrayList<NavigationItem>()
        val legalItems = ArrayList<NavigationItem>()

        val version = FeaturesVersion.with(context).getFeatureVersion(FeaturesVersion.RESOURCE_VERSION)
        // A resource version that parses to 1 gives up to four separate room and desk rows. Any
        // other parsed value gives a single my-bookings row, gated by the BOOKINGS feature.
        if (AppUtil.parseStringToInt(version) == 1) {
            if (Features.with(context).hasFeature(Features.ROOMS))
                bookingItems.add(
                    NavigationItem(
                        1, getString(R.string.drawer_item_book_a_room),
                        R.drawable.ic_room, false, false, false
                    )
                )
            if (Features.with(context).hasFeature(Features.DESKS))
                bookingItems.add(
                    NavigationItem(
                        1, getString(R.string.drawer_item_book_a_desk),
                        R.drawable.ic_desk, false, false, false
                    )
                )

            if (Features.with(context).hasFeature(Features.ROOMS))
                bookingItems.add(
                    NavigationItem(
                        1, getString(R.string.drawer_item_my_room_bookings),
                        R.drawable.ic_room_bookings, false, false, false
                    )
                )
            if (Features.with(context).hasFeature(Features.DESKS))
                bookingItems.add(
                    NavigationItem(
                        1, getString(R.string.drawer_item_my_desk_bookings),
                        R.drawable.ic_list, false, false, false
                    )
                )
        } else {
            if (Features.with(context).hasFeature(Features.BOOKINGS))
                bookingItems.add(
                    NavigationItem(
                        1, getString(R.string.drawer_item_my_bookings),
                        R.drawable.ic_room_bookings, false, false, false
                    )
                )
        }

        if (Features.with(context).hasFeature(Features.RESOURCE_ASSIGNMENTS)) {
            bookingItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_assignments),
                    R.drawable.ic_desk, false, false, false
                )
            )
        }

        if (Features.with(context).hasFeature(Features.PRODUCTS)) {
            bookingItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_purchases),
                    R.drawable.ic_room_bookings, false, false, false
                )
            )
        }

        // One link row per canvas, then one per extension. A canvas with a null title gets an
        // empty label. Clicks match on these titles, so titles double as identifiers.
        for (i in 0 until viewModel.getMoreCanvasList().size)
            linkItems.add(
                NavigationItem(
                    1, viewModel.getMoreCanvasList().get(i).title() ?: "",
                    R.drawable.ic_link, false, false, false
                )
            )
        for (i in 0 until viewModel.getExtensions().size)
            linkItems.add(
                NavigationItem(
                    1, viewModel.getExtensions().get(i).getTitle(),
                    R.drawable.ic_link, false, false, false
                )
            )

        if (Features.with(context).hasFeature(Features.TEAMS))
            accountItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_team),
                    R.drawable.ic_dark_capacity, false, false, false
                )
            )
        if (Features.with(context).hasFeature(Features.PLANS))
            accountItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_plans),
                    R.drawable.ic_plan, false, false, false
                )
            )
        // The speciality hides both payment rows. Without it, invoices always appear, and payment
        // methods appear only when the venue has at least one payment method.
        if (!Specialities.with(context).hasSpeciality("speciality.payment_methods_disabled")) {
            if (VenueSettings.with(context).hasAnyPaymentMethods()) {
                accountItems.add(
                    NavigationItem(
                        1, getString(R.string.drawer_item_payment_methods),
                        R.drawable.ic_payment_methods, false, false, false
                    )
                )
            }
            accountItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_invoices),
                    R.drawable.ic_invoices, false, false, false
                )
            )
        }
        if (Features.with(context).hasFeature(Features.REPORT_ISSUES))
            helpItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_report_issue),
                    R.drawable.ic_report_issue, false, false, false
                )
            )
        if (Features.with(context).hasFeature(Features.ENABLE_HELP_CENTER))
            helpItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_faq),
                    R.drawable.ic_faq, false, false, false
                )
            )
        // Shown only when a user is loaded and is not an admin of the current venue. With a null
        // user the comparison gives null, which is not false, so the row is hidden.
        if (user?.isVenueAdmin(APIVenueService.venue) == false)
            helpItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_contact_host),
                    R.drawable.ic_contact_host, false, false, false
                )
            )
        // The legal section always has at least these two rows, so the list is never left with
        // only the header and footer.
        legalItems.add(
            NavigationItem(
                1, getString(R.string.drawer_item_terms_of_service),
                R.drawable.ic_terms, false, false, false
            )
        )
        legalItems.add(
            NavigationItem(
                1, getString(R.string.drawer_item_privacy_policy),
                R.drawable.ic_locked, false, false, false
            )
        )
        if (Features.with(context).hasFeature(Features.BEACONS)) {
            legalItems.add(
                NavigationItem(
                    1, getString(R.string.drawer_item_beacons),
                    R.drawable.ic_bluetooth_menu, false, false, false
                )
            )
        }

        sections.add(bookingItems)
        sections.add(linkItems)
        sections.add(accountItems)
        sections.add(helpItems)
        sections.add(legalItems)

        mNavItems.clear()
        // The navigation list opens with the same type-2 header as the user list, which lets the
        // toggle switch back.
        mNavItems.add(NavigationItem(
            2, "", -1,
            isFirstSectionRow = true,
            isLastSectionRow = true,
            isShowSectionBottomBorder = true,

            userId = user?.userId ?: -1,
            fName = user?.firstname ?: "",
            lName = user?.lastname ?: "",
            email = user?.email ?: "",
            image = user?.imageLgPath ?: ""))

        // Section flags are set by position. In a three-row section, row 0 is marked first and row
        // 2 last with a bottom border. A one-row section gets all three flags. The items are
        // created fresh on each build, so flags never carry over.
        for (section in sections) {
            for (index in section.indices) {
                if (index == 0) section[index].setFirstSectionRow(true)
                if (index == section.size - 1) {
                    section[index].setLastSectionRow(true)
                    section[index].setShowSectionBottomBorder(true)
                }
                mNavItems.add(section[index])
            }
        }
        // Type-3 footer with the version. A type-4 row is added only when the host is both an
        // ActiveBookingActivity and a HomeActivity and reports an active booking.
        mNavItems.add(NavigationItem(3, versionName, -1, false, false, false))
        if (activity is ActiveBookingActivity && activity is HomeActivity) {
            if ((activity as ActiveBookingActivity).hasActiveBooking()) {
                mNavItems.add(
                    NavigationItem(
                        4,
                        versionName,
                        -1,
                        false,
                        false,
                        false
                    )
                )
            }
        }

        // A new adapter is created on every build, with its click listener routed to
        // navigationItemClicked.
        adapter = DrawerRecyclerViewAdapter(context!!, mNavItems)
        isShowingNavItems = true
        adapter?.setMenuItemClickListener(object : DrawerRecyclerViewAdapter.MenuItemClickListener {
            override fun onItemClick(item: NavigationItem) {
                navigationItemClicked(item)
            }
        })
        menuRecyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    private fun navigationItemClicked(navItem: NavigationItem) {
        // Type 2 toggles the lists and type 1 is routed by title. Types 3 and 4 do nothing on
        // click.
        if (navItem.type == 2) {
            profileButtonClicked()
        } else if (navItem.type == 1)
            navigationItemClicked(navItem.title)
    }

    private fun profileButtonClicked() {
        // Picks the other list based on the current flag, then flips the flag. If the navigation
        // list is showing, it swaps in mUserItems and the flag becomes false.
        adapter?.swapItems(if (isShowingNavItems) mUserItems else mNavItems)
        adapter?.notifyDataSetChanged()
        adapter?.let {
            menuRecyclerView.adapter = it
            menuRecyclerView.refreshDrawableState()
        }
        isShowingNavItems = !isShowingNavItems
    }

    private fun navigationItemClicked(title: String) {
        // Titles are compared with the resource strings in order and the first match wins. An
        // extension or canvas whose title equals a built-in label runs the built-in action
        // instead.
        when (title) {
            getString(R.string.drawer_item_faq) -> pushFaqActivity()
            getString(R.string.drawer_item_terms_of_service) -> pushTermsActivity()
            getString(R.string.drawer_item_privacy_policy) -> pushPrivacyActivity()
            getString(R.string.drawer_item_report_issue) -> OptixNavUtils.ReportIssue.selectIssue(context, -1, WorkspaceSelectorActivity.DEFAULT_SELECTED_WORKSPACE)
            getString(R.string.drawer_item_my_bookings) -> OptixNavUtils.Bookings.showMyBookings(context, Resource.BOOKING_TYPE_RESOURCE)
            getString(R.string.drawer_item_my_room_bookings) -> OptixNavUtils.Bookings.showMyBookings(context, Resource.BOOKING_TYPE_ROOM)
            getString(R.string.drawer_item_my_desk_bookings) -> OptixNavUtils.Bookings.showMyBookings(context, Resource.BOOKING_TYPE_DESK)
            getString(R.string.drawer_item_assignments) -> OptixNavUtils.ResourceAssignments.showResourceAssignments(context)
            getString(R.string.drawer_item_purchases) -> OptixNavUtils.Products.showPurchases(context)
            getString(R.string.drawer_item_payment_methods) -> OptixNavUtils.Payments.showAllPaymentMethods(context)
            getString(R.string.drawer_item_invoices) -> OptixNavUtils.Payments.showInvoices(context)
            // Does nothing when no venue location is selected. Shows a toast when the location has
            // no host.
            getString(R.string.drawer_item_contact_host) -> VenueLocation.getSelectedVenueLocation(context)?.let {
                if (it.host == null)
                    Toast.makeText(context, "This organization has not set their organization host", Toast.LENGTH_LONG).show()
                else
                    OptixNavUtils.Connect.openChat(context, it.host.userId, it.host.fullName, it.host.roundImage, true)
            }
            getString(R.string.drawer_item_team) -> OptixNavUtils.Organizations.showTeamsOverView(context)
            getString(R.string.drawer_item_plans) -> OptixNavUtils.Organizations.showPlans(context)
            getString(R.string.drawer_item_book_a_desk) -> bookDesk()
            getString(R.string.drawer_item_book_a_room) -> bookRoom()
            // Logout and switch venue need a GenericActivity host; otherwise the click is ignored.
            getString(R.string.drawer_item_logout) -> if (activity is GenericActivity) (activity as GenericActivity).logout()
            getString(R.string.drawer_item_your_profile) -> pushProfileActivity()
            getString(R.string.drawer_item_your_private_detail) -> pushPrivateDetailActivity()
            getString(R.string.drawer_item_settings) -> pushSettingsActivity()
            getString(R.string.drawer_item_switch_venue) -> if (activity is GenericActivity) (activity as GenericActivity).switchVenue()
            else -> {
                // Remaining titles belong to extension links or canvases
                if (viewModel.getExtensions().isNotEmpty() || viewModel.getMoreCanvasList().isNotEmpty()) {
                    // Both loops go through every entry, so each extension and canvas whose title
                    // matches is opened, including duplicates.
                    for (link in viewModel.getExtensions())
                        if (title == link.getTitle())
                            OptixNavUtils.Misc.openCustomExtensions(context, link.getUrl(), link.getTitle())

                    for (canvase in viewModel.getMoreCanvasList())
                        if (title == canvase.title())
                            // A null native_loading value is treated as false.
                            CanvasWebViewActivity.start(context!!, Canvas(canvase.url(), canvase.title(), canvase.native_loading() ?: false, canvase.personal_token()))
                }
            }
        }
    }

    override fun showProfileAvatar() {
        // When no user is stored, the current user and menu stay as they are. Otherwise the
        // rebuild also returns the adapter to the navigation list.
        val userInFile = APIAuthService.getAuthenticatedUser(context)
        if (userInFile != null) {
            user = userInFile
            buildDrawerMenu()
        }
    }

    override fun updateWarningBadgesCount(unreadMessages: Int, overdueInvoices: Int, pendingPlans: Int, unverifiedPayment: Boolean) {
        // All four badge values are pushed to the adapter before one full refresh.
        adapter?.setUnreadMessagesCount(unreadMessages)
        adapter?.setOverdueInvoicesCount(overdueInvoices)
        adapter?.setPendingPlansCount(pendingPlans)
        adapter?.setUnverifiedItemWarning(unverifiedPayment)
        adapter?.notifyDataSetChanged()
    }

    fun showPresenceSettingsCount(problemCount: Int) {
        // Updates the presence problem badge with a full refresh. It does nothing before the
        // adapter exists.
        adapter?.setPresenceItemCount(problemCount)
        adapter?.notifyDataSetChanged()
    }

    fun bookRoom() {
        // Booking is handed to the view model. openSpacesListing is the view method that opens a
        // listing.
        viewModel.bookRoom()
    }

    fun bookDesk() {
        viewModel.bookDesk()
    }

    override fun getNavigationId() = R.id.navigation_icon_4

    override fun getPageTitleResId() = R.string.main_navigation_item_menu_title

    private fun pushFaqActivity() {
        // Opens a fixed help page through the custom-extension screen with the title FAQ.
        OptixNavUtils.Misc.openCustomExtensions(context, "https://help.example/for-users-app-faqs", "FAQ")
    }

    private fun pushTermsActivity() {
        Intent(context, TermsOfServiceActivity::class.java).let {
            startActivity(it)
        }
    }

    private fun pushPrivacyActivity() {
        Intent(context, PrivacyPolicyActivity::class.java).let {
            startActivity(it)
        }
    }

    private fun pushProfileActivity() {
        // Opens only when a user is loaded. The user goes under the "User" key, and the result
        // returns under RESULT_CODE_PROFILE.
        this.user?.let {
            Intent(context, UserProfileViewActivity::class.java).let { intent ->
                intent.putExtra("User", it)
                startActivityForResult(intent, RESULT_CODE_PROFILE)
            }
        }
    }

    private fun pushPrivateDetailActivity() {
        // Uses the same request code as the profile screen, so its result goes through the same
        // branch of onActivityResult.
        startActivityForResult(Intent(context, MyPrivateDetailActivity::class.java), RESULT_CODE_PROFILE)
    }

    private fun pushSettingsActivity() {
        Intent(context, SettingsActivity::class.java).let {
            // The user extra may be null if none was loaded.
            it.putExtra("User", user)
            startActivity(it)
        }
    }

    /**
     * Hands the booking spec id and type straight to planBooking.
     */
    override fun openSpacesListing(bookingSpecId: Int, bookingType: String) = OptixNavUtils.Bookings.planBooking(context, bookingSpecId, bookingType)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on RESULT_CODE_PROFILE with RESULT_OK and a "user" extra. The menu is then
        // rebuilt through showProfileAvatar, which takes the stored authenticated user whenever
        // one exists.
        if (requestCode == RESULT_CODE_PROFILE && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user")) {
            user = data.getParcelableExtra("user")
            showProfileAvatar()
        }
    }

    companion object {
        @JvmStatic
        fun instance(scrollState: Parcelable?): MenuFragment {
            val args = Bundle().apply {
                putParcelable("scroll_y", scrollState)
            }

            return MenuFragment().apply {
                arguments = args
            }
        }
    }
}
