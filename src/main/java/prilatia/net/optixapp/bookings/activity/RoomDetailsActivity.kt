/*
 * Shows the details of one bookable resource: a swipeable image pager with dot tabs, a title, and
 * a column of icon cells for description, cost, capacity, amenities, location and a favourite
 * switch. In onCreate the activity injects its repositories, builds a RoomDetailsViewModel from
 * the launching intent and attaches itself as the view; it detaches in onDestroy. The
 * RoomDetailsLifecycle.View overrides (showWorkspaceInfo, favoriteSuccess, favoriteFailed,
 * showError) are the entry points the view model drives. A favourite toggle goes to the view
 * model: success stores the workspace id as the activity result, and failure flips the switch back
 * under a guard flag so the change is not sent again.
 */
package prilatia.net.optixapp.bookings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.dataModels.Amenity
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.ApiErrorDialogButton
import prilatia.net.optixapp.utilities.ApiErrorDialogUtil
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.findImageView
import prilatia.net.optixapp.utilities.findTextView
import prilatia.net.optixapp.utilities.loadCenterCrop
import prilatia.net.optixapp.utilities.loadSVG
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

class RoomDetailsActivity : GenericActivity(), RoomDetailsLifecycle.View {
    /**
     * Assigned in onCreate; any use before that throws, because it is lateinit.
     */
    private lateinit var viewModel: RoomDetailsLifecycle.ViewModel
    @Inject
    lateinit var app: PrilatiaApplication
    @Inject
    lateinit var venueRepository: VenueRepository
    @Inject
    lateinit var bookingsRepository: BookingsRepository
    @Inject
    lateinit var userRepository: UserRepository
    /**
     * Set in showWorkspaceInfo and null until then, so favoriteFailed changes no switch if it runs
     * earlier.
     */
    private var switchCompat: SwitchCompat? = null
    private var favWsId = -1
    /**
     * True only while favoriteFailed sets the switch from code, so the change listener returns
     * without logging or calling the view model.
     */
    private var revertingFavourite = false

    companion object {
        const val ROOM_INFO_RESULT_CODE = 1002
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already in place when GenericActivity's
        // onCreate runs.
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_details)
        // Must run before the view model is built below, since that reads the lateinit injected
        // fields.
        PrilatiaApplication.appComponent(this).inject(this)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The close icon replaces the up arrow; onOptionsItemSelected treats its android.R.id.home
        // click as finish.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_white_close2)

        viewModel = RoomDetailsViewModel(intent, app, venueRepository, userRepository, bookingsRepository)
        // Attached after setContentView, so any view callback can already find the layout's views.
        viewModel.onViewAttached(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the view model from calling back into an activity that is being
        // destroyed.
        viewModel.onViewDetached()
    }

    override fun showWorkspaceInfo(resource: Resource) {
        val viewPager: ViewPager = findViewById(R.id.workspaceMainImageView)
        val tabLayout: TabLayout = findViewById(R.id.tabDots)
        val listURL: ArrayList<String> = ArrayList()
        // Null image URLs become empty strings so the adapter gets a non-null list; it leaves
        // those pages blank.
        for (imageUrl in resource.images) {
            listURL.add(imageUrl ?: "")
        }

        // The dots appear only when there is something to swipe: one image gives GONE, two give
        // VISIBLE.
        if (listURL.size > 1) {
            tabLayout.visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.GONE
        }

        viewPager.adapter = ImageAdapter(this, listURL)
        // Passing true makes the dot tabs refresh when the pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager, true)

        (findViewById<View>(R.id.room_detail_room_title) as TextView).text = resource.title

        val descriptionCell: ViewGroup = findViewById(R.id.room_details_description)
        val priceCell: ViewGroup = findViewById(R.id.room_details_cost)
        val capacityCell: ViewGroup = findViewById(R.id.room_details_capacity)
        val amenitiesCell: ViewGroup = findViewById(R.id.room_details_amenities)
        val locationCell: ViewGroup = findViewById(R.id.room_details_location)
        val favouritesCell: ViewGroup = findViewById(R.id.room_details_favourites)
        val descriptionIconImageView: ImageView = descriptionCell.findImageView(R.id.iconImageView)
        val priceIconImageView: ImageView = priceCell.findImageView(R.id.iconImageView)
        val capacityIconImageView: ImageView = capacityCell.findImageView(R.id.iconImageView)
        val amenitiesIconImageView: ImageView = amenitiesCell.findImageView(R.id.iconImageView)
        val locationIconImageView: ImageView = locationCell.findImageView(R.id.iconImageView)
        // The favourites cell uses a different layout, so its icon is found by mainImageView
        // instead of iconImageView.
        val favouriteIconImageView: ImageView = favouritesCell.findImageView(R.id.mainImageView)
        descriptionIconImageView.setImageResource(R.drawable.ic_edit)
        priceIconImageView.setImageResource(R.drawable.ic_cost)
        capacityIconImageView.setImageResource(R.drawable.ic_capacity)
        amenitiesIconImageView.setImageResource(R.drawable.ic_amenities)
        locationIconImageView.setImageResource(R.drawable.ic_company)
        favouriteIconImageView.setImageResource(R.drawable.ic_favourite)
        // SRC_ATOP paints colorPrimary over each icon's opaque pixels and keeps their alpha, so
        // every shape is tinted the same colour; one filter is shared by all six icons.
        val filter: ColorFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
        descriptionIconImageView.colorFilter = filter
        priceIconImageView.colorFilter = filter
        capacityIconImageView.colorFilter = filter
        amenitiesIconImageView.colorFilter = filter
        locationIconImageView.colorFilter = filter
        favouriteIconImageView.colorFilter = filter
        descriptionCell.findTextView(R.id.titleTextView).setText(R.string.RoomDetailsActivity_description)
        priceCell.findTextView(R.id.titleTextView).setText(R.string.RoomDetailsActivity_Cost)
        capacityCell.findTextView(R.id.titleTextView).setText(R.string.RoomDetailsActivity_Capacity)
        amenitiesCell.findTextView(R.id.titleTextView).setText(R.string.RoomDetailsActivity_Amenities)
        locationCell.findTextView(R.id.titleTextView).setText(R.string.RoomDetailsActivity_Location)
        favouritesCell.findTextView(R.id.titleTextView).setText(R.string.RoomDetailsActivity_Favourites)
        setCostSubtitle(priceCell, resource)
        descriptionCell.findTextView(R.id.subtitleTextView).text = resource.wsDescription
        // For example, a capacity of 4 gives "4 " followed by the localized people string.
        capacityCell
                .findTextView(R.id.subtitleTextView)
                .text = resource.capacity.toString() + " " + getString(R.string.ROOM_DETAILS_CAPACITY_PEOPLE)
        // Cleared here; addAmenitiesIcons fills it in only when the list is empty.
        amenitiesCell.findTextView(R.id.subtitleTextView).text = ""
        // When no location matches the id, the subtitle keeps whatever the layout had.
        val location = VenueLocation.getVenueLocation(resource.locationId)
        if (location != null) {
            locationCell.findTextView(R.id.subtitleTextView).text = location.name
        }

        switchCompat = favouritesCell.findViewById(R.id.switchButton)
        // Set before the listener is attached, so the initial value does not count as a user
        // toggle.
        switchCompat?.isChecked = resource.isFavorite
        // Each user toggle logs the new state as "enabled" and asks the view model to save it; the
        // outcome comes back through favoriteSuccess or favoriteFailed.
        switchCompat?.setOnCheckedChangeListener { _, bChecked ->
            if (revertingFavourite) return@setOnCheckedChangeListener
            val amplitudeData: HashMap<String, String> = HashMap()
            amplitudeData["enabled"] = bChecked.toString()
            AmplitudeAnalytics.trackEvent(app, LogEvents.ROOM_DETAILS_INFO_FAVOURITES, amplitudeData)
            viewModel.favoriteResource(bChecked)
        }

        // Icons are laid out after measuring, since their wrapping depends on the cell width
        amenitiesCell.post { addAmenitiesIcons(amenitiesCell, resource.amenities) }

        // The cost row is hidden only when both prices are exactly zero; a free hourly rate with a
        // day price of 25 still shows both parts.
        if (resource.priceHour == 0f && resource.priceDay == 0f) {
            findViewById<ViewGroup>(R.id.room_details_cost_layout).visibility = View.GONE
        }
        if (resource.amenities.isEmpty()) {
            findViewById<ViewGroup>(R.id.room_details_amenities_layout).visibility = View.GONE
        }
        // A capacity of 0 or 1 hides the capacity row.
        if (resource.capacity <= 1) {
            findViewById<ViewGroup>(R.id.room_details_capacity_layout).visibility = View.GONE
        }
        val locations = APIVenueService.venueLocations

        // A null location list counts as 0, so the location cell is hidden unless the venue has at
        // least two locations.
        if ((locations?.size ?: 0) <= 1) {
            findViewById<ViewGroup>(R.id.room_details_location).visibility = View.GONE
        }
    }

    /**
     * Places one icon per amenity by margins, left to right with a gap, starting a new row when
     * the next icon would overflow the measured width. With a 48px icon, a 40px gap and a 200px
     * width, icon 1 sits at (0,0) and left becomes 88; 88+48=136 fits, so icon 2 sits at (88,0)
     * and left becomes 176; 176+48=224 exceeds 200, so icon 3 wraps to (0,88).
     */
    private fun addAmenitiesIcons(amenitiesCell: ViewGroup, amenities: List<Amenity>) {
        val viewGroup: ViewGroup = amenitiesCell.findViewById(R.id.viewGroup)
        val amenitiesSubtitle = amenitiesCell.findTextView(R.id.subtitleTextView)
        // This path shows the "not available" text, although showWorkspaceInfo already hides the
        // whole amenities row when the list is empty.
        if (amenities.size == 0) {
            amenitiesSubtitle.visibility = View.VISIBLE
            viewGroup.visibility = View.GONE
            amenitiesSubtitle.setText(R.string.activityRoomDetails_amenities_not_available)
        } else {
            amenitiesSubtitle.visibility = View.GONE
            viewGroup.visibility = View.VISIBLE
            // Stays 0 until layout has run, which is why the call is posted; at 0 each wrap check
            // fails, so every icon lands on its own row.
            val currentRowWidth = viewGroup.measuredWidth
            val iconSize = AppUtil.dpToPixel(24f)
            val padding = AppUtil.dpToPixel(20f)
            var left = 0
            var top = 0
            for (amenity in amenities) {
                val imageView = ImageView(this)
                val resourceID = retrieveAmenityIconId(amenity.amenityId)
                // Amenities with a bundled drawable use it; others load their SVG only from an
                // http(s) URL that is not the literal "null". A blank icon still takes a slot in
                // the row.
                if (resourceID != 0) {
                    imageView.setBackgroundResource(resourceID)
                } else {
                    val url = amenity.image
                    if (!url.isNullOrEmpty() && url != "null" && (url.startsWith("http://") || url.startsWith("https://"))) {
                        imageView.loadSVG(url)
                    }
                }
                // The margins position each icon at fixed offsets inside the group, so the running
                // left and top values alone decide where it goes.
                val lp = RelativeLayout.LayoutParams(iconSize, iconSize)
                lp.setMargins(left, top, 0, 0)
                viewGroup.addView(imageView, lp)
                left += iconSize + padding
                // The wrap test runs after advancing, so an icon is moved down before it is placed
                // rather than after it overflows.
                if (left + iconSize > currentRowWidth) {
                    top += iconSize + padding
                    left = 0
                }
            }
        }
    }

    private fun setCostSubtitle(costCell: View, resource: Resource) {
        // Uses "$" when there is no venue or no currency symbol.
        val currencySymbol = APIVenueService.venue?.currencySymbol ?: "$"
        costCell.findTextView(R.id.subtitleTextView).text =
                (AppUtil.formatCurrency(currencySymbol, resource.priceHour) + "/hr" +
                        " | " +
                        AppUtil.formatCurrency(currencySymbol, resource.priceDay) + "/day")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores RESULT_OK with the id under "fav_wsid" without finishing; a later success overwrites
     * it, and the caller receives it when the activity closes.
     */
    override fun favoriteSuccess(workspaceId: Int) {
        val intent: Intent = Intent()
        intent.putExtra("fav_wsid", workspaceId)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun favoriteFailed(favorite: Boolean) {
        // Reverts the switch to its state before the failed toggle, without sending it again.
        revertingFavourite = true
        // The requested value is flipped back: turning the switch on and failing sets it off
        // again.
        switchCompat?.isChecked = !favorite
        revertingFavourite = false
        Toast.makeText(this, "Cannot change favourites at this time. Please try again later.", Toast.LENGTH_SHORT).show()
    }

    override fun showError(t: Throwable, fallbackMessage: String?) {
        // The loading screen is hidden first so the error dialog is not covered by it.
        hideLoadingScreen(false)
        val okButton = ApiErrorDialogButton(getString(R.string.apiError_OK), Runnable { })
        val errorMsg: String
        val statusCode: Int
        val errorBody: String

        // Errors that are not ApiRequestException get status 999 and empty message and body,
        // leaving fallbackMessage for the dialog.
        statusCode = if (t is ApiRequestException) {
            t.code
        } else {
            999
        }
        errorMsg = if (t is ApiRequestException) {
            t.getErrorMessage()!!
        } else {
            ""
        }
        errorBody = if (t is ApiRequestException) {
            t.detail!!
        } else {
            ""
        }
        ApiErrorDialogUtil(this, statusCode, errorMsg, errorBody, fallbackMessage, okButton, null, null)
    }

    // HELPERS
    private fun retrieveAmenityIconId(amenityId: Int): Int {
        // Returns 0 for ids without a bundled drawable; addAmenitiesIcons treats 0 as a reason to
        // try the amenity's image URL.
        return when (amenityId) {
            13 -> R.drawable.ic_details_whiteboard
            14 -> R.drawable.ic_details_projector
            15 -> R.drawable.ic_details_tv
            16 -> R.drawable.ic_details_video
            17 -> R.drawable.ic_details_printer
            else -> 0
        }
    }

    /**
     * Serves one page per URL and uses each page's root layout as the key object, so
     * isViewFromObject only has to compare the two.
     */
    class ImageAdapter(val context: Context, val images: List<String>) : PagerAdapter() {
        override fun getCount() = images.size

        override fun isViewFromObject(view: View, obj: Any) = obj == view

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.include_image, container, false) as ConstraintLayout
            val imageView: ImageView = layout.findViewById(R.id.imageView)
            val uri = images[position]
            // Empty strings from null URLs, the literal "null" and non-http(s) values leave the
            // page with no image.
            if (uri.isNotEmpty() && uri != "null" && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                imageView.loadCenterCrop(uri)
            }
            // The page adds itself to the container, so destroyItem must remove that same layout.
            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as ConstraintLayout)
        }
    }
}
