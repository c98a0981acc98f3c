/*
 * Runs the screen for buying one product, passed in as a serialized ProductItem, and shows its
 * order details as rows in a RecyclerView. onCreate wires the toolbar, the buy button,
 * pull-to-refresh and a ProductBuyActivityViewModel, then attaches itself as the view and asks the
 * view model to load data. The view model reports back through the View callbacks: dataLoaded,
 * showRefreshing, showError, the loading-spinner methods and purchaseCompleted. Row actions come
 * back through the adapter listener and the text dialog callback, and change the view model's
 * quantity, notes and selected contract. Each scroll and each returning activity result runs
 * adjustLayout, which styles or animates the toolbar based on where the title row sits.
 */
package prilatia.net.optixapp.products.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.fragments.Dialogs.TextInputDialogFragment
import prilatia.net.optixapp.products.ProductsRepository
import prilatia.net.optixapp.products.adapter.ProductBuyAdapter
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Acts as the view for its view model, the action listener for the rows, and the receiver of text
 * from the notes dialog.
 */
class ProductBuyActivity : GenericActivity(),
        ProductBuyActivityLifecycle.View,
        ProductBuyAdapter.ProductBuyAdapterActionListener,
        TextInputDialogFragment.TextInputDialogInterface {

    @Inject lateinit var app: PrilatiaApplication
    @Inject lateinit var productsRepository: ProductsRepository
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var venueRepository: VenueRepository

    /**
     * Current tint of the up arrow. The arrow animation updates it on every frame, so the next
     * animation starts from the colour on screen rather than jumping.
     */
    private var backArrowColor: Int = 0
    /**
     * Current toolbar title colour, updated the same way as backArrowColor so that title
     * animations continue from the visible colour.
     */
    private var appTitleColor: Int = 0
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: ProductBuyAdapter
    private lateinit var viewModel: ProductBuyActivityViewModel
    private lateinit var appToolbar: androidx.appcompat.widget.Toolbar
    private lateinit var appBar: com.google.android.material.appbar.AppBarLayout
    private lateinit var product: ProductItem
    var targetAppBarElevation: Int = 0
    var appBarElevationAnimation: ValueAnimator? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var buyButton: prilatia.net.optixapp.widgets.DoneButtonLayout

    /**
     * Running toolbar animations. Each is paused and replaced when a new target is chosen, so two
     * animations never drive the same property from this code.
     */
    private var colorAnimation: ValueAnimator? = null
    private var titleColorAnimation: ValueAnimator? = null
    private var titleCellAlphaAnimation: ValueAnimator? = null
    private var backArrowColorAnimation: ValueAnimator? = null
    /**
     * The toolbar colour the last animation set was started towards. adjustLayout starts new
     * animations only when its computed target differs from this value, so repeated scroll events
     * toward the same state do not restart them.
     */
    private var toolBarAnimatingToColor = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_buy)
        // Injection runs after setContentView and before any injected repository is passed to the
        // view model further down.
        appComponent.inject(this)

        // The activity must be started with an intent from getStartingIntent. The non-null cast
        // throws if the extra is absent.
        product = intent.getSerializableExtra(EXTRA_PRODUCT_ITEM) as ProductItem

        appBar = findViewById(R.id.appBar)
        // Both the app bar and the toolbar start transparent, with a transparent title and a grey
        // arrow. This is the expanded look that adjustLayout animates away from.
        appBar.setBackgroundColor(ContextCompat.getColor(this, R.color.clear))
        appToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(appToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        appToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.clear))
        appTitleColor = ContextCompat.getColor(this, R.color.clear)
        appToolbar.setTitleTextColor(appTitleColor)
        appToolbar.title = product.name
        backArrowColor = ContextCompat.getColor(this, R.color.solid_grey)
        val upArrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
        upArrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)

        buyButton = this.findViewById(R.id.product_confirmation_buy_button)
        buyButton.setPrimaryActionButtonText(getString(R.string.Products_buy_now))
        buyButton.setPrimaryButtonClickListener {
            confirmButtonPressed()
        }
        recyclerView = findViewById(R.id.recyclerView)
        // No adapter is attached to the recycler view here. The rows appear once dataLoaded runs
        // with updateMode false and sets one.
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        layoutManager.orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        viewModel = ProductBuyActivityViewModel(this, product, productsRepository, userRepository, venueRepository)

        // Placeholder adapter so the lateinit field is set before the first dataLoaded call, which
        // either fills it or replaces it.
        recyclerViewAdapter = ProductBuyAdapter(this, viewModel.displayList, this)

        swipeRefreshLayout = this.findViewById(R.id.swipeContainer)
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadData()
        }

        // The view is attached before the first loadData so the view model has a target for its
        // callbacks.
        viewModel.onViewAttached(this)
        viewModel.loadData()
        recyclerView.addOnScrollListener(object: androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The toolbar state is recomputed on every scroll step, and the animation guard
                // inside adjustLayout keeps this cheap when the target does not change.
                adjustLayout()
            }
        })

        // The cast requires the swipe container's parent to be a LinearLayout.
        val params = (swipeRefreshLayout.layoutParams as LinearLayout.LayoutParams)
        // Without an image there is no header to sit behind the toolbar. The list is pushed down
        // by the theme's action bar height, for example 56dp at density 3 gives a top margin of
        // 168px. If the attribute does not resolve, the margin stays 0.
        if (product.imageUrl == null) {
            val tv = TypedValue()
            var topMargin = 0F
            if (this.theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
                topMargin = TypedValue.complexToDimension(tv.data, resources.displayMetrics)
            }
            params.topMargin = topMargin.toInt()
            swipeRefreshLayout.layoutParams = params
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onViewDetached()
    }

    private val ACCOUNT_SELECTION_CODE = 2002
    /**
     * Handles the result from the account selection screen. On RESULT_OK the first contract whose
     * account id equals the returned id becomes selected, and if none matches the previous
     * selection stays. adjustLayout runs for every result, including a cancelled one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ACCOUNT_SELECTION_CODE && resultCode == RESULT_OK) {
            val accountId = data?.getStringExtra(ProductBuyAccountSelectionActivity.EXTRA_SELECTED_ACCOUNT_ID) ?: ""
            for (contract in viewModel.accountContracts) {
                if (contract.account.accountId == accountId) {
                    viewModel.selectedContract = contract
                    break
                }
            }
        }
        adjustLayout()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The animation flag is ignored, and only the swipe indicator is toggled.
     */
    override fun showRefreshing(refreshing: Boolean, animation: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    /**
     * Hides the loading screen before showing the message, and a null fallback becomes an empty
     * string.
     */
    override fun showError(t: Throwable, fallbackMessage: String?) {
        this.hideLoadingScreen(false)
        showErrorMessage(t, fallbackMessage ?: "")
    }

    /**
     * In update mode the existing adapter gets the new items and a full refresh. Otherwise a new
     * adapter is built and attached, which also drops the old adapter's state. The price line
     * under the buy button is shown only when both cost strings are non-null.
     */
    override fun dataLoaded(items: ArrayList<ProductBuyAdapter.CellItem>, updateMode: Boolean, costTitle: String?, costValue: String?) {
        if (updateMode) {
            recyclerViewAdapter.setItems(items)
            recyclerViewAdapter.notifyDataSetChanged()
        } else {
            recyclerViewAdapter = ProductBuyAdapter(this, items, this)
            recyclerView.adapter = recyclerViewAdapter
        }

        if (costTitle != null && costValue != null) {
            buyButton.enableDescription(true)
            buyButton.setSpannableText(this, costTitle, costValue)
        } else {
            buyButton.enableDescription(false)
        }
    }

    override fun quantityAdd() {
        val params: MutableMap<String, String> =  mutableMapOf()
        params["productId"] = product.id
        AmplitudeAnalytics.trackEvent(this, LogEvents.PRODUCT_BUY_PLUS_BUTTON_TAPPED, params)
        // Each tap changes the view model's quantity by one after logging an analytics event keyed
        // by product id.
        viewModel.quantity += 1
    }

    override fun quantitySubtract() {
        val params: MutableMap<String, String> =  mutableMapOf()
        params["productId"] = product.id
        AmplitudeAnalytics.trackEvent(this, LogEvents.PRODUCT_BUY_MINUS_BUTTON_TAPPED, params)
        viewModel.quantity -= 1
    }

    /**
     * Removes any dialog already shown under the "dialog" tag before showing a new one, so only
     * one notes dialog exists. The transaction is added to the back stack, and the dialog opens
     * pre-filled with the current notes.
     */
    override fun openNotes() {
        val params: MutableMap<String, String> =  mutableMapOf()
        params["productId"] = product.id
        AmplitudeAnalytics.trackEvent(this, LogEvents.PRODUCT_BUY_NOTES_TAPPED, params)
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        TextInputDialogFragment.newInstance(getString(R.string.Products_add_a_note), "", viewModel.notes, 1, 1, true, false, false).show(ft, "dialog")
    }

    /**
     * Passes the contracts and the current account id, or an empty one when no contract is
     * selected. The chosen id returns in onActivityResult under ACCOUNT_SELECTION_CODE.
     */
    override fun openAccounts() {
        val selectedAccountId = viewModel.selectedContract?.account?.accountId ?: ""
        startActivityForResult(ProductBuyAccountSelectionActivity.getStartingIntent(this, viewModel.accountContracts, selectedAccountId), ACCOUNT_SELECTION_CODE)
    }

    /**
     * Only dialog type 1, the notes dialog, stores text. Any other type is ignored.
     */
    override fun onReturnText(dialog: TextInputDialogFragment, dialogType: Int, text: String) {
        if (dialogType == 1) {
            viewModel.notes = text
        }
    }

    companion object {
        val EXTRA_PRODUCT_ITEM = "product_item"
        @JvmStatic
        fun getStartingIntent(context: Context, productItem: ProductItem): Intent {
            return Intent(context, ProductBuyActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_ITEM, productItem)
            }
        }
    }

    /**
     * Logs the confirm tap, then leaves the purchase to the view model, which reports progress
     * through showLoadingSpinner, stopLoadingSpinner, purchaseCompleted or showError.
     */
    private fun confirmButtonPressed() {
        val params: MutableMap<String, String> =  mutableMapOf()
        params["productId"] = product.id
        AmplitudeAnalytics.trackEvent(this, LogEvents.PRODUCT_BUY_CONFIRM_TAPPED, params)

        viewModel.buyProduct()
    }

    /**
     * Chooses the toolbar look from the title row's position. The expanded look uses a clear
     * toolbar and title, a grey arrow and a fully visible title row. The collapsed look uses a
     * white smoke toolbar, black title and dark arrow, and hides the title row. reducedAnimation
     * applies the target at once, and otherwise the change is animated.
     */
    private fun adjustLayout(reducedAnimation: Boolean = false) {

        val firstVisibleItemPosition = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        var actionBarCutoff = 0F
        val tv = TypedValue()
        if (this.theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarCutoff = TypedValue.complexToDimension(tv.data, resources.displayMetrics)
        }

        // If the title row is not bound, for example scrolled far off, holder is null and location
        // stays at 0,0.
        val holder = recyclerView.findViewHolderForAdapterPosition(viewModel.titlePosition)
        val titleCell = holder?.itemView
        val location = IntArray(2)
        titleCell?.getLocationInWindow(location)
        val recyclerLocation = IntArray(2)
        recyclerView.getLocationInWindow(recyclerLocation)

        // Products without an image always use the collapsed look with a 4dp elevation, and no
        // animation runs.
        if (product.imageUrl == null) {
            appToolbar.setBackgroundColor(ContextCompat.getColor(app, R.color.white_smoke))
            appToolbar.setTitleTextColor(ContextCompat.getColor(app, R.color.black))
            appTitleColor = ContextCompat.getColor(app, R.color.black)
            val upArrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
            upArrow.setColorFilter(ContextCompat.getColor(app, R.color.black_light_gray), PorterDuff.Mode.SRC_ATOP)
            supportActionBar?.setHomeAsUpIndicator(upArrow)

            titleCell?.alpha = 0F
            appBar.elevation = AppUtil.dpToPixelFloat(4F)
            appBar.translationZ = AppUtil.dpToPixelFloat(4F)

        } else {
            val colorDrawable: ColorDrawable? = appToolbar.background as? ColorDrawable
            val currentToolbarColor = colorDrawable?.color ?: 0
            // title cell alpha is tracked as a percentage
            val currentTitleCellAlpha = ((titleCell?.alpha ?: 1F) * 100).toInt()

            val titleCellAlpha: Int
            val toolbarColor: Int
            val toolbarTitleColor: Int
            val backArrowExpandedColor: Int

            // Expanded only while the title row is at or below the first visible position and its
            // top sits more than one action bar height below the list's top. For example, a row at
            // y=400 in a list at y=100 with a 168px cutoff gives 300 > 168, so the toolbar stays
            // expanded. An unbound row keeps location 0, which gives a difference of zero or less,
            // so the toolbar collapses.
            if (firstVisibleItemPosition <= viewModel.titlePosition && (location[1] - recyclerLocation[1] > actionBarCutoff)) {
                toolbarColor = ContextCompat.getColor(app, R.color.clear)
                toolbarTitleColor = ContextCompat.getColor(app, R.color.clear)
                backArrowExpandedColor = ContextCompat.getColor(app, R.color.solid_grey)
                titleCellAlpha = 100
            } else {
                toolbarColor = ContextCompat.getColor(app, R.color.white_smoke)
                toolbarTitleColor = ContextCompat.getColor(app, R.color.black)
                backArrowExpandedColor = ContextCompat.getColor(app, R.color.black_light_gray)
                titleCellAlpha = 0
            }

            // Ends any running animations first so their last frames cannot overwrite the colours
            // set directly below.
            if (reducedAnimation) {
                if (colorAnimation != null) {
                    colorAnimation?.end()
                    titleColorAnimation?.end()
                    titleCellAlphaAnimation?.end()
                    backArrowColorAnimation?.end()
                }
                appToolbar.setBackgroundColor(toolbarColor)
                appToolbar.setTitleTextColor(toolbarTitleColor)
                appTitleColor = toolbarTitleColor
                backArrowColor = backArrowExpandedColor
                val upArrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
                upArrow.setColorFilter(backArrowExpandedColor, PorterDuff.Mode.SRC_ATOP)
                supportActionBar?.setHomeAsUpIndicator(upArrow)
                titleCell?.alpha = titleCellAlpha / 100F
                return
            }

            // Every animation starts from the value on screen: the toolbar from its ColorDrawable
            // colour (0 if the background is another drawable), the title and arrow from their
            // tracked fields, and the title row from its current alpha percentage.
            if (toolbarColor != toolBarAnimatingToColor) {
                toolBarAnimatingToColor = toolbarColor
                colorAnimation?.pause()
                colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), currentToolbarColor, toolbarColor)
                colorAnimation?.duration = 500 // milliseconds
                colorAnimation?.addUpdateListener { animator -> appToolbar.setBackgroundColor(animator.animatedValue as Int) }
                colorAnimation?.start()

                titleColorAnimation?.pause()
                titleColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), appTitleColor, toolbarTitleColor)
                titleColorAnimation?.duration = 500 // milliseconds
                titleColorAnimation?.addUpdateListener { animator ->
                    appTitleColor = animator.animatedValue as Int
                    appToolbar.setTitleTextColor(appTitleColor) }
                titleColorAnimation?.start()

                titleCellAlphaAnimation?.pause()
                titleCellAlphaAnimation = ValueAnimator.ofObject(ArgbEvaluator(), currentTitleCellAlpha, titleCellAlpha)
                titleCellAlphaAnimation?.duration = 420 // milliseconds
                // Elevation changes at once rather than being animated. It is flat while expanded
                // and 4dp while collapsed.
                if (titleCellAlpha != 0) {
                    targetAppBarElevation = 0
                    appBar.elevation = 0F
                    appBar.translationZ = 0F
                } else {
                    appBar.elevation = AppUtil.dpToPixelFloat(4F)
                    appBar.translationZ = AppUtil.dpToPixelFloat(4F)
                }
                titleCellAlphaAnimation?.addUpdateListener { animator ->
                    titleCell?.alpha = (animator.animatedValue as Int) / 100F
                }
                titleCellAlphaAnimation?.start()

                backArrowColorAnimation?.pause()
                backArrowColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), backArrowColor, backArrowExpandedColor)
                backArrowColorAnimation?.duration = 640 // milliseconds
                backArrowColorAnimation?.addUpdateListener { animator ->
                    backArrowColor = animator.animatedValue as Int
                    val upArrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
                    upArrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
                    supportActionBar?.setHomeAsUpIndicator(upArrow)
                }
                backArrowColorAnimation?.start()
                // Applies the arrow's current colour right away, before the first animation frame
                // arrives.
                val upArrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
                upArrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
                supportActionBar?.setHomeAsUpIndicator(upArrow)
            }
        }
    }

    override fun showLoadingSpinner() {
        // Disables the buttons while the view model works, and stopLoadingSpinner turns them back
        // on.
        buyButton.enableButtons(false, true)
        showLoadingScreen()
    }

    override fun stopLoadingSpinner() {
        buyButton.enableButtons(true, true)
        hideLoadingScreen(false)
    }

    override fun purchaseCompleted() {
        hideLoadingScreen(true)
    }

    /**
     * After the loading screen's closing animation, shows a confirmation and closes the screen.
     */
    override fun loadingScreenAnimationCompleted() {
        super.loadingScreenAnimationCompleted()
        Toast.makeText(this, "Product purchased. Check your purchase history on the menu screen.", Toast.LENGTH_SHORT).show()
        finish()
    }
}
