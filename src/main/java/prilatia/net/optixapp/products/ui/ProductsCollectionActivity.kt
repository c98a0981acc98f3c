/*
 * Shows one product collection as a vertical list whose toolbar, back arrow, title cell and
 * section chips bar restyle themselves as the user scrolls. onCreate reads the collection extras,
 * builds the view model and starts loading; the view model answers through showRefreshing,
 * showError and dataLoaded, which installs a fresh adapter and feeds the chips bar. Each scroll
 * callback and each resume runs adjustChipsContainerPosition, which measures cell positions in
 * window coordinates to fade the toolbar, float or pin the chips bar, highlight the chip of the
 * section under it and size the list footer. Tapping a chip pauses that highlighting and
 * smooth-scrolls to the section; the pause lifts when scrolling goes idle.
 */
package prilatia.net.optixapp.products.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.fragments.HorizontalChipsBar.HorizontalChipsBarFragment
import prilatia.net.optixapp.products.ProductsRepository
import prilatia.net.optixapp.products.adapter.ProductsCollectionAdapter
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.utilities.dpToPx
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Acts as the view for ProductsCollectionActivityViewModel, as the adapter's click listener and as
 * the chips bar listener, so all three feed back into this one screen.
 */
class ProductsCollectionActivity : GenericActivity(), ProductsCollectionActivityLifecycle.View,
    ProductsCollectionAdapter.ProductsCollectionAdapterActionListener,
    HorizontalChipsBarFragment.HorizontalChipsBarFragmentListener {

    /**
     * Required extras, written by getStartingIntent and passed unchanged to the view model.
     */
    private lateinit var collectionId: String
    private lateinit var collectionName: String
    private lateinit var collectionDetail: String
    /**
     * Optional image URL; it stays null when the extra is absent or was put with a null value.
     */
    private var collectionImageUrl: String? = null

    private lateinit var appBar: AppBarLayout
    private lateinit var appToolbar: Toolbar
    /**
     * Current title and arrow colours, updated on every animation frame so the next animation
     * starts from what is on screen.
     */
    private var appTitleColor: Int = 0
    private var backArrowColor: Int = 0

    private lateinit var horizontalChipsBarContainer: RelativeLayout
    private lateinit var horizontalChipsBarBgContainer: RelativeLayout
    private lateinit var horizontalChipsBarFragment: HorizontalChipsBarFragment

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: ProductsCollectionAdapter

    private lateinit var viewModel: ProductsCollectionActivityViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Running animators are kept so a newer animation can pause the one it replaces before taking
     * over the same property.
     */
    private var colorAnimation: ValueAnimator? = null
    private var titleColorAnimation: ValueAnimator? = null
    private var titleCellAlphaAnimation: ValueAnimator? = null
    private var backArrowColorAnimation: ValueAnimator? = null
    private var chipsBarColorAnimation: ValueAnimator? = null
    private var chipsBarShadowAnimation: ValueAnimator? = null

    /**
     * Target of the running toolbar fade; a new fade starts only when the computed target differs,
     * so repeated scroll callbacks in the same state don't restart it.
     */
    private var toolBarAnimatingToColor: Int = -1
    /**
     * Target of the chips bar colour fade, seeded in onCreate from the bar's starting background.
     */
    private var chipsBarAnimatingToColor: Int = 0

    /**
     * Set while a chip-initiated smooth scroll runs, so scroll-driven chip selection does not
     * override the tapped chip.
     */
    private var pauseChipsUpdate: Boolean = false

    private lateinit var smoothVerticalScroller: LinearSmoothScroller

    @Inject lateinit var app: PrilatiaApplication

    /* Api */

    @Inject lateinit var venueRepository: VenueRepository
    @Inject lateinit var productsRepository: ProductsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products_collection)
        // Injection must run before app or the repositories are read; app is first used a few
        // lines below.
        appComponent.inject(this)

        collectionId = intent.getStringExtra(EXTRA_COLLECTION_ID)
        collectionName = intent.getStringExtra(EXTRA_COLLECTION_NAME)
        collectionDetail = intent.getStringExtra(EXTRA_COLLECTION_DETAIL)
        // getStartingIntent always puts this key, so hasExtra is true even when the URL is null.
        if (intent.hasExtra(EXTRA_COLLECTION_IMAGE_URL)) {
            collectionImageUrl = intent.getStringExtra(EXTRA_COLLECTION_IMAGE_URL)
        }

        appBar = findViewById(R.id.appBar)
        // App bar and toolbar start transparent, matching the state where the title cell is still
        // below the toolbar.
        appBar.setBackgroundColor(ContextCompat.getColor(this, R.color.clear))
        appToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(appToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        appToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.clear))

        // The toolbar title starts transparent too; it only turns black once the title cell
        // scrolls behind the toolbar.
        appTitleColor = ContextCompat.getColor(this, R.color.clear)
        appToolbar.setTitleTextColor(appTitleColor)
        appToolbar.title = collectionName

        // Grey arrow tint matches the at-top state chosen in adjustChipsContainerPosition.
        backArrowColor = ContextCompat.getColor(this, R.color.solid_grey)
        val arrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
        arrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(arrow)

        horizontalChipsBarContainer = findViewById(R.id.horizontalChipsBarContainer)
        horizontalChipsBarBgContainer = findViewById(R.id.horizontalChipsBarBgContainer)
        // The bar's colour is the start value of the first chips colour fade; a non-ColorDrawable
        // background falls back to android_default.
        val chipsBarBackground = horizontalChipsBarBgContainer.background as? ColorDrawable
        val chipsBarColor = chipsBarBackground?.color ?: ContextCompat
            .getColor(app, R.color.android_default)
        chipsBarAnimatingToColor = chipsBarColor
        // Hidden until the view model reports a sections selector position of zero or more.
        horizontalChipsBarContainer.visibility = View.GONE
        horizontalChipsBarFragment = supportFragmentManager
            .findFragmentById(R.id.horizontalChipsBarFragment) as HorizontalChipsBarFragment
        horizontalChipsBarFragment.setListener(this)

        recyclerView = findViewById(R.id.recyclerView)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = mLayoutManager

        viewModel = ProductsCollectionActivityViewModel(this, collectionId, collectionName,
            collectionDetail, collectionImageUrl, productsRepository, venueRepository)
        // Gives recyclerViewAdapter a value before dataLoaded, because
        // adjustChipsContainerPosition reads its footerHeight from the first scroll or resume;
        // this adapter is not attached to the list.
        recyclerViewAdapter = ProductsCollectionAdapter(this, viewModel.displayList, this)

        swipeRefreshLayout = findViewById(R.id.swipeContainer)
        // Pull-to-refresh reruns the same load, which ends in dataLoaded or showError.
        swipeRefreshLayout.setOnRefreshListener { viewModel.loadData() }

        // The view is attached before loadData so the view model's callbacks have a target.
        viewModel.onViewAttached(this)
        viewModel.loadData()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled (recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step, including layout-driven ones, recomputes toolbar, chips bar
                // and footer.
                adjustChipsContainerPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    // Idle ends a chip-initiated scroll, so section highlighting resumes.
                    RecyclerView.SCROLL_STATE_IDLE -> pauseChipsUpdate = false
                }
            }
        })

        // Brings the target section to the top of the list rather than just into view.
        smoothVerticalScroller = object : LinearSmoothScroller(app) {

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
                // Adding a positive offset stops the view that many pixels lower; with a 168 px
                // action bar and a 180 px chips bar the section header lands 348 px below the list
                // top, just under both bars.
                return super.calculateDyToMakeVisible(view, snapPreference) + offsetCalculation()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching stops the view model from calling back into a destroyed activity.
        viewModel.onViewDetached()
    }

    override fun onPostResume() {
        super.onPostResume()

        // Forced update skips animation, so after returning to this screen the bars snap to the
        // state matching the current scroll position.
        adjustChipsContainerPosition(true)
    }

    /* ProductsCollectionActivityLifecycle.View */

    override fun showRefreshing(refreshing: Boolean, animation: Boolean) {
        // The animation flag is not used; only the refresh spinner state is applied.
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun showError(t: Throwable, fallbackMessage: String?) {
        hideLoadingScreen(false)
        // A null fallback message becomes an empty string before display.
        showErrorMessage(t, fallbackMessage ?: "")
    }

    override fun dataLoaded(items: ArrayList<ProductsCollectionAdapter.CellItem>) {
        // Each load replaces the adapter with one over the new items rather than updating the old
        // list.
        recyclerViewAdapter = ProductsCollectionAdapter(this, items, this)
        recyclerView.adapter = recyclerViewAdapter

        // Chip indices line up with viewModel.sections, which the scroll logic and chip taps use
        // to map chips to list positions.
        horizontalChipsBarFragment.setData(viewModel.sectionChips)
    }

    /**
     * Derives the whole scroll-dependent look from on-screen positions: toolbar and title state
     * from the title cell, chips bar placement from the selector cell, the highlighted chip from
     * the item under the bar, and the footer height that lets the last section scroll to the top.
     * forceUpdateNow applies toolbar changes without fading.
     */
    private fun adjustChipsContainerPosition(forceUpdateNow: Boolean = false) {

        // Falls back to position 0 when the layout manager is not linear.
        var firstPosition = (recyclerView.layoutManager as? LinearLayoutManager)
            ?.findFirstVisibleItemPosition() ?: 0
        var animate = !forceUpdateNow

        var actionBarHeightFloat = 0f
        val typedValue = TypedValue()
        // Action bar height from the theme, converted to pixels; it stays 0 if the attribute does
        // not resolve.
        if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            actionBarHeightFloat = TypedValue.complexToDimension(typedValue.data,
                resources.displayMetrics)
        }
        // The title cell view is null when not bound, leaving its location at 0,0, which the check
        // below treats as scrolled away.
        val titleCellView = recyclerView.findViewHolderForAdapterPosition(viewModel.titlePosition)?.itemView
        val titleCellLocationInWindow = intArrayOf(0, 0)
        titleCellView?.getLocationInWindow(titleCellLocationInWindow)
        val recyclerViewLocationInWindow = intArrayOf(0, 0)
        recyclerView.getLocationInWindow(recyclerViewLocationInWindow)

        // Starting colour for the toolbar fade; 0 when the background is not a ColorDrawable.
        val toolBarBgColor = (appToolbar.background as? ColorDrawable)?.color ?: 0
        val newToolBarBgColor: Int
        val newAppTitleColor: Int
        val newBackArrowColor: Int
        // -1 marks "no chips bar colour change"
        var newHorizontalContainerBgColor = -1
        val elevation = horizontalChipsBarBgContainer.elevation.toInt()
        var newElevation: Int = elevation
        // Alpha is scaled to an integer from 0 to 100 for the alpha animation.
        val titleCellAlpha = (100 * (titleCellView?.alpha ?: 1f)).toInt()
        val newTitleCellAlpha: Int

        // Title still visible when it is at or after the first visible item and its top sits more
        // than one action bar height below the list top; with the list at y=240, the title at
        // y=500 and a 168 px bar, 260 > 168 keeps the toolbar clear.
        if (firstPosition <= viewModel.titlePosition && (titleCellLocationInWindow[1] -
                recyclerViewLocationInWindow[1] > actionBarHeightFloat)) {

            newToolBarBgColor = ContextCompat.getColor(app, R.color.clear)
            newAppTitleColor = ContextCompat.getColor(app, R.color.clear)
            newBackArrowColor = ContextCompat.getColor(app, R.color.solid_grey)
            newTitleCellAlpha = 100
        } else {
            newToolBarBgColor = ContextCompat.getColor(app, R.color.white_smoke)
            newAppTitleColor = ContextCompat.getColor(app, R.color.black)
            newBackArrowColor = ContextCompat.getColor(app, R.color.black_light_gray)
            newTitleCellAlpha = 0
        }

        // A negative selector position means the collection has no chips bar.
        if (viewModel.sectionsSelectorPosition >= 0) {
            horizontalChipsBarContainer.visibility = View.VISIBLE

            val selectorCellView = recyclerView.findViewHolderForAdapterPosition(viewModel.sectionsSelectorPosition)
                ?.itemView
            val selectorCellLocationInWindow = intArrayOf(0, 0)
            selectorCellView?.getLocationInWindow(selectorCellLocationInWindow)

            // While the selector cell is still below the toolbar the bar rides on it: its top
            // margin equals the cell's offset in the list, with default colour and no elevation.
            if (firstPosition <= viewModel.sectionsSelectorPosition &&
                selectorCellLocationInWindow[1] - recyclerViewLocationInWindow[1] > actionBarHeightFloat) {
                val newParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 60f))
                newParams.topMargin = selectorCellLocationInWindow[1] - recyclerViewLocationInWindow[1]
                newHorizontalContainerBgColor = ContextCompat
                    .getColor(app, R.color.android_default)
                horizontalChipsBarContainer.layoutParams = newParams
                newElevation = 0
            } else {
                val newParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 60f))
                newParams.topMargin = actionBarHeightFloat.toInt()
                horizontalChipsBarContainer.layoutParams = newParams
                newHorizontalContainerBgColor = ContextCompat
                    .getColor(app, R.color.white_smoke)
                newElevation = AppUtil.dpToPixel(2f)
                animate = false
            }
        } else {
            newElevation = elevation
            horizontalChipsBarContainer.visibility = View.GONE
        }

        // Non-animated path: running toolbar animators are ended before the targets are set
        // directly, so their listeners cannot overwrite the new values afterwards.
        if (!animate) {
            colorAnimation?.let {
                it.end()
                titleColorAnimation?.end()
                titleCellAlphaAnimation?.end()
                backArrowColorAnimation?.end()
            }
            appToolbar.setBackgroundColor(newToolBarBgColor)
            appToolbar.setTitleTextColor(newAppTitleColor)
            appTitleColor = newAppTitleColor
            backArrowColor = newBackArrowColor
            val arrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
            arrow.setColorFilter(newBackArrowColor, PorterDuff.Mode.SRC_ATOP)
            supportActionBar?.setHomeAsUpIndicator(arrow)
            // Converts the 0 to 100 scale back to a view alpha fraction.
            titleCellView?.alpha = (newTitleCellAlpha.toFloat()) / 100f
        } else {
            // New fades start only on a change of target; each pauses its predecessor so two
            // animators never drive the same property.
            if (newToolBarBgColor != toolBarAnimatingToColor) {
                toolBarAnimatingToColor = newToolBarBgColor
                colorAnimation?.pause()
                // Starts from the toolbar's current colour, so an interrupted fade continues from
                // where it stopped.
                colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), toolBarBgColor,
                    newToolBarBgColor)
                colorAnimation?.duration = 500
                colorAnimation?.addUpdateListener { animator -> appToolbar
                    .setBackgroundColor(animator.animatedValue as Int) }
                colorAnimation?.start()
                titleColorAnimation?.pause()
                titleColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), appTitleColor,
                    newAppTitleColor)
                titleColorAnimation?.duration = 500
                titleColorAnimation?.addUpdateListener { animator ->
                    appTitleColor = animator.animatedValue as Int
                    appToolbar.setTitleTextColor(appTitleColor)
                }
                titleColorAnimation?.start()
                titleCellAlphaAnimation?.pause()
                titleCellAlphaAnimation = ValueAnimator.ofObject(ArgbEvaluator(), titleCellAlpha,
                    newTitleCellAlpha)
                titleCellAlphaAnimation?.duration = 420
                titleCellAlphaAnimation?.addUpdateListener { animator ->
                    titleCellView?.alpha = (animator.animatedValue as Int).toFloat() / 100f
                }
                titleCellAlphaAnimation?.start()
                backArrowColorAnimation?.pause()
                backArrowColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), backArrowColor,
                    newBackArrowColor)
                backArrowColorAnimation?.duration = 640
                backArrowColorAnimation?.addUpdateListener { animator ->
                    backArrowColor = animator.animatedValue as Int
                    // The arrow drawable is reloaded and retinted on each frame to show the
                    // animated colour.
                    val arrowAnimated = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
                    arrowAnimated.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
                    supportActionBar?.setHomeAsUpIndicator(arrowAnimated)
                }
                backArrowColorAnimation?.start()
                val arrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
                arrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
                supportActionBar?.setHomeAsUpIndicator(arrow)
            }
        }

        if (horizontalChipsBarContainer.visibility == View.VISIBLE) {
            // The -1 sentinel means no colour was chosen for the bar, so no fade starts.
            if (chipsBarAnimatingToColor != newHorizontalContainerBgColor &&
                    newHorizontalContainerBgColor != -1) {
                // Fades from the previous target rather than the measured colour, since the bar's
                // background may be mid-fade.
                val previousChipsBarColor = chipsBarAnimatingToColor
                chipsBarAnimatingToColor = newHorizontalContainerBgColor
                chipsBarColorAnimation?.pause()
                chipsBarColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(),
                    previousChipsBarColor, newHorizontalContainerBgColor)
                chipsBarColorAnimation?.duration = 240
                chipsBarColorAnimation?.addUpdateListener { animator -> horizontalChipsBarBgContainer
                    .setBackgroundColor(animator.animatedValue as Int) }
                chipsBarColorAnimation?.start()
                chipsBarShadowAnimation?.pause()
                chipsBarShadowAnimation = ValueAnimator.ofObject(ArgbEvaluator(), elevation,
                    newElevation)
                // Dropping the shadow to 0 takes 120 ms; raising it takes 480 ms.
                chipsBarShadowAnimation?.duration = (if (newElevation == 0) 120 else 480).toLong()
                chipsBarShadowAnimation?.addUpdateListener { animator ->
                    horizontalChipsBarBgContainer.elevation = (animator.animatedValue as Int).toFloat()
                    // Elevation and translationZ are both set to the animated value on each frame.
                    horizontalChipsBarBgContainer.translationZ = (animator.animatedValue as Int).toFloat()
                }
                chipsBarShadowAnimation?.start()
            }
        }

        // Footer height added after the last item so the list can scroll far enough for its last
        // part to reach the top.
        var height = 0

        // Footer equals list height minus action bar, minus chips bar, minus the span from the
        // last section header to the last item; with 1800 - 168 = 1632, a 180 px bar and a 900 px
        // span it is 552. A single section leaves it at 0.
        if (viewModel.sections.size > 1) {
            val lastSection = viewModel.sections[viewModel.sections.size - 1].second

            val sectionView = recyclerView.findViewHolderForAdapterPosition(lastSection)
                ?.itemView
            val sectionLocationInWindow = intArrayOf(0, 0)
            sectionView?.getLocationInWindow(sectionLocationInWindow)

            val lastPosition = viewModel.displayList.size - 1

            val lastItemView = recyclerView.findViewHolderForAdapterPosition(lastPosition)
                ?.itemView
            val lastItemLocationInWindow = intArrayOf(0, 0)
            lastItemView?.getLocationInWindow(lastItemLocationInWindow)

            val recyclerViewHeight = recyclerView.measuredHeight - actionBarHeightFloat.toInt()

            height = recyclerViewHeight - horizontalChipsBarContainer.height -
                    (lastItemLocationInWindow[1] - sectionLocationInWindow[1])

            if (height < 0) {
                height = 0
            }
        } else if (viewModel.sections.size == 0) {
            val lastPosition = viewModel.displayList.size - 1

            val lastItemView = recyclerView.findViewHolderForAdapterPosition(lastPosition)
                ?.itemView
            val lastItemLocationInWindow = intArrayOf(0, 0)
            lastItemView?.getLocationInWindow(lastItemLocationInWindow)

            val screenSizeBottom = recyclerView.measuredHeight

            height = (screenSizeBottom - lastItemLocationInWindow[1])

            if (height < 0) {
                height = 0
            }

            // When the footer height is about to change, the last item is hidden for 240 ms while
            // the list rebinds.
            if (lastItemView != null && lastItemView.alpha == 1f && recyclerViewAdapter.footerHeight != height) {
                lastItemView.alpha = 0f
                Handler().postDelayed({ lastItemView.alpha = 1f }, 240)
            }
        }

        if (horizontalChipsBarContainer.visibility == View.VISIBLE) {
            // Skipped during a chip-initiated scroll so the tapped chip stays highlighted.
            if (!pauseChipsUpdate) {

                // The chips bar is pinned below the toolbar
                if (newElevation != 0) {
                    // Status bar height from the system dimension, or from the top of the visible
                    // window frame when that resource is absent.
                    var statusBarHeight = 0
                    val resourceId = resources.getIdentifier("status_bar_height",
                        "dimen", "android")
                    if (resourceId > 0) {
                        statusBarHeight = resources.getDimensionPixelSize(resourceId)
                    } else {
                        val rectangle = Rect()
                        window.decorView.getWindowVisibleDisplayFrame(rectangle)
                        statusBarHeight = rectangle.top
                    }

                    val layoutParams = horizontalChipsBarContainer.layoutParams as RelativeLayout
                    .LayoutParams

                    // Bottom edge of the pinned bar in window coordinates; for example 72 + 168 +
                    // 180 = 420.
                    val bottomOfChips = statusBarHeight + layoutParams.topMargin + layoutParams.height

                    // Finds the first item from the first visible one whose span crosses that
                    // edge.
                    for (i in firstPosition..viewModel.displayList.size - 1) {
                        val item = recyclerView.findViewHolderForAdapterPosition(i)
                            ?.itemView
                        val itemLocationInWindow = intArrayOf(0, 0)
                        item?.getLocationInWindow(itemLocationInWindow)
                        val itemHeight = (item?.measuredHeight ?: 0)

                        if (itemLocationInWindow[1] <= bottomOfChips &&
                            itemLocationInWindow[1] + itemHeight > bottomOfChips) {

                            // Section j covers positions from sections[j].second up to the next
                            // section's start, and the last section covers the rest; with starts
                            // 3, 10 and 18, item 12 selects chip 1.
                            for (j in 0..viewModel.sections.count() -1) {
                                if (j < viewModel.sections.size -1) {
                                    if (i >= viewModel.sections[j].second && i < viewModel.sections[j + 1].second) {
                                        horizontalChipsBarFragment.setSelected(true, j, true, true)
                                        break
                                    }
                                } else {
                                    horizontalChipsBarFragment.setSelected(true, j, true, true)
                                }
                            }
                            break
                        }
                    }
                } else {
                    // While the bar rides with the list, no chip is highlighted.
                    horizontalChipsBarFragment.setSelected(false, 0, true, true)
                }
            }
        }

        // The footer is the last entry of displayList.
        val footerCell = recyclerView.findViewHolderForAdapterPosition(viewModel.displayList.size-1)
        // The footer is updated only when its cell is bound or it is still 0, and only on change,
        // because notifyDataSetChanged relays out the list and triggers this method again.
        if (footerCell != null || recyclerViewAdapter.footerHeight == 0) {
            if (recyclerViewAdapter.footerHeight != height) {
                recyclerViewAdapter.footerHeight = height
                recyclerViewAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A chip tap is logged, highlighted and smooth-scrolled to its section's start position; taps
     * beyond the chip list are ignored.
     */
    override fun horizontalChipsBarValueChanged(position: Int, selected: Boolean) {
        AmplitudeAnalytics.trackEvent(this, LogEvents.PRODUCTS_COLLECTION_JUMP_TO_SECTION)
        if (position < viewModel.sectionChips.size) {
            horizontalChipsBarFragment.setSelected(true, position, true, true)

            // Cleared again by the idle scroll state once the smooth scroll ends.
            pauseChipsUpdate = true

            smoothVerticalScroller.targetPosition = viewModel.sections[position].second
            (recyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(
                smoothVerticalScroller)
        }
    }

    /**
     * Total height of the bars covering the list top: action bar height, plus the chips bar height
     * when a selector exists.
     */
    private fun offsetCalculation(): Int {
        var actionBarHeightFloat = 0f
        val typedValue = TypedValue()
        if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            actionBarHeightFloat = TypedValue.complexToDimension(typedValue.data,
                resources.displayMetrics)
        }

        if (viewModel.sectionsSelectorPosition >= 0) {
            actionBarHeightFloat += horizontalChipsBarContainer.height
        }

        return actionBarHeightFloat.toInt()
    }

    /**
     * Opens the purchase screen for the tapped product.
     */
    override fun onProductItemClicked(product: ProductItem) {
        startActivity(ProductBuyActivity.getStartingIntent(this, product))
    }

    companion object {

        /**
         * Intent keys read in onCreate and written by getStartingIntent.
         */
        val EXTRA_COLLECTION_ID = "collection_id"

        val EXTRA_COLLECTION_NAME = "collection_name"

        val EXTRA_COLLECTION_DETAIL = "collection_detail"

        val EXTRA_COLLECTION_IMAGE_URL = "collection_image_url"

        /**
         * Builds the intent this activity expects; the image URL is put even when null.
         */
        @JvmStatic fun getStartingIntent(context: Context, collectionId: String, collectionName: String,
                          collectionDetail: String, collectionImageUrl: String?): Intent {
            val intent = Intent(context, ProductsCollectionActivity::class.java)
            intent.putExtra(EXTRA_COLLECTION_ID, collectionId)
            intent.putExtra(EXTRA_COLLECTION_NAME, collectionName)
            intent.putExtra(EXTRA_COLLECTION_DETAIL, collectionDetail)
            intent.putExtra(EXTRA_COLLECTION_IMAGE_URL, collectionImageUrl)
            return intent
        }
    }
}
