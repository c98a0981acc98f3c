/*
 * Builds the bottom navigation in code, keeps one tab fragment at a time in a single container,
 * and keeps the toolbar title matching the shown tab. onCreate sets up the views, then picks a
 * starting tab unless the fragment manager has already restored one, then subscribes to bus events
 * that set or clear the flag returned by hasActiveBooking. showTab saves the outgoing fragment's
 * scroll state under its navigation id, and only the menu tab is given its saved state back.
 * onDestroy releases the survey delegate and the subscriptions.
 */
package prilatia.net.optixapp.activities

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.bookings.active.ActiveBookingActivity
import prilatia.net.optixapp.bookings.model.BookingCancelledEvent
import prilatia.net.optixapp.connect.ui.DirectoryFragment
import prilatia.net.optixapp.feed.FeedFragment
import prilatia.net.optixapp.feed.service.FeedDetailSetUpService
import prilatia.net.optixapp.fragments.MainNavigationFragment
import prilatia.net.optixapp.homepage.ui.HomeFragment
import prilatia.net.optixapp.menu.MenuFragment
import prilatia.net.optixapp.user.model.CheckInEvent
import prilatia.net.optixapp.user.survey.NPSActivityDelegate
import prilatia.net.optixapp.utilities.rx.RxBus
import prilatia.net.optixapp.venue.venueLocation.VenueLocationSelectionActivity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The signed-in home: hosts the tabs (home, feed, members, menu) under a bottom navigation and the NPS
 * survey. A check-in push marks an active booking; a booking-cancelled push clears it.
 */
class HomeActivity : GenericActivity(), ActiveBookingActivity {

    private val npsDelegate = NPSActivityDelegate()
    private val disposable = CompositeDisposable()
    private val scrollStates = HashMap<Int, Parcelable?>()
    private var currentFragment: MainNavigationFragment? = null
    private var activeBooking = false
    private lateinit var appBar: AppBarLayout
    private lateinit var separatorView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectGeneric(this)
        setContentView(R.layout.activity_home)
        // Sets the inherited toolbar field directly instead of calling setupDefaultToolbar, so the
        // home-as-up arrow that method turns on is not turned on here.
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        appBar = findViewById(R.id.appBar)
        separatorView = findViewById(R.id.fragmentSeparatorView)

        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // The order arguments 0 to 3 fix the items' left-to-right order, and showTab switches on
        // these ids.
        bottomNavigation.menu.add(0, R.id.navigation_icon_1, 0, R.string.main_navigation_item_home_title).setIcon(R.drawable.ic_room)
        bottomNavigation.menu.add(0, R.id.navigation_icon_2, 1, R.string.main_navigation_item_feed_title).setIcon(R.drawable.ic_message)
        bottomNavigation.menu.add(0, R.id.navigation_icon_3, 2, R.string.main_navigation_item_directory_title).setIcon(R.drawable.ic_invitees)
        bottomNavigation.menu.add(0, R.id.navigation_icon_4, 3, R.string.main_navigation_item_menu_title).setIcon(R.drawable.ic_list)
        // A feed-post notification opens the feed tab.
        if (intent.hasExtra(FeedDetailSetUpService.EXTRA_POST_ID)) bottomNavigation.selectedItemId = R.id.navigation_icon_2
        // The listener is attached after the feed preselection above, so that preselection does
        // not call showTab. The null check below shows the starting tab instead: navigation_icon_2
        // gives FeedFragment, and the default first item gives HomeFragment.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // After recreation the fragment manager has already put the last tab back in the
        // container, so no new fragment is added. On a first start this is null.
        currentFragment = supportFragmentManager.findFragmentById(R.id.homeFragmentContainer) as MainNavigationFragment?
        if (currentFragment == null) showTab(bottomNavigation.selectedItemId)

        // A check-in sets the flag and a cancellation clears it, both observed on the main thread.
        // The flag starts false and isn't saved, so after recreation it stays false until the next
        // event.
        disposable.add(RxBus.instance().listen(CheckInEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { activeBooking = true })
        disposable.add(RxBus.instance().listen(BookingCancelledEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { activeBooking = false })
        npsDelegate.onAttach(this)
    }

    override fun onDestroy() {
        npsDelegate.onDetach()
        // clear() disposes both bus subscriptions so they stop updating a destroyed activity.
        disposable.clear()
        super.onDestroy()
    }

    private fun showTab(navigationId: Int) {
        // Saves the outgoing tab's scroll state before it is replaced. For example, leaving the
        // menu saves its state under navigation_icon_4, and returning passes that state to
        // MenuFragment.instance.
        currentFragment?.let { scrollStates[it.getNavigationId()] = it.getCurrentScrollState() }
        displayFragmentSeparatorView(false)
        // Any id not listed, navigation_icon_1 included, shows HomeFragment.
        val fragment = when (navigationId) {
            R.id.navigation_icon_2 -> FeedFragment()
            R.id.navigation_icon_3 -> DirectoryFragment()
            R.id.navigation_icon_4 -> MenuFragment.instance(scrollStates[navigationId])
            else -> HomeFragment()
        }
        currentFragment = fragment
        // replace removes the outgoing fragment, so every tab switch builds a new fragment.
        supportFragmentManager.beginTransaction().replace(R.id.homeFragmentContainer, fragment).commit()
        supportActionBar?.setTitle(fragment.getPageTitleResId())
    }

    fun displayFragmentSeparatorView(display: Boolean) {
        separatorView.visibility = if (display) View.VISIBLE else View.GONE
    }

    /** Shows the current tab's title on a fully expanded app bar. */
    fun changeAppBarLayout() {
        currentFragment?.let { supportActionBar?.setTitle(it.getPageTitleResId()) }
        appBar.setExpanded(true, false)
    }

    /** The toolbar's Locations item opens the venue-location selection (to switch location or venue). */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, Menu.FIRST, 0, R.string.VenueLocationSelection_title)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item other than the added Locations item, the up arrow included, goes to
        // GenericActivity's handling.
        if (item.itemId != Menu.FIRST) return super.onOptionsItemSelected(item)
        startActivity(VenueLocationSelectionActivity.getStartingIntent(this))
        return true
    }

    override fun hasActiveBooking() = activeBooking
}
