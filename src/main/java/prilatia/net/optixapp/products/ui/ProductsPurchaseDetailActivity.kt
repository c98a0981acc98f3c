/*
 * Shows the details of one product sale: the sale arrives as an intent extra, a view model turns
 * it into list rows, and the toolbar fades in as the list scrolls. onCreate sets up a transparent
 * toolbar and a grey back arrow, then creates the view model and attaches this view. The rows
 * reach the screen through dataLoaded. Each scroll calls adjustLayout, which finds where the title
 * row sits. When the target state changes, it animates the toolbar background, title color, title
 * row opacity and back arrow tint, and sets the app bar elevation. onDestroy detaches the view
 * model.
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
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.products.adapter.ProductsPurchaseDetailAdapter
import prilatia.net.optixapp.products.model.ProductSale

/**
 * Activity that acts as the view for ProductsPurchaseDetailActivityLifecycle, taking its rows from
 * ProductsPurchaseDetailActivityViewModel.
 */
class ProductsPurchaseDetailActivity: GenericActivity(), ProductsPurchaseDetailActivityLifecycle.View
{
    //region Local Variables

    private lateinit var viewModel: ProductsPurchaseDetailActivityViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: ProductsPurchaseDetailAdapter
    private lateinit var productSale: ProductSale

    @Inject lateinit var app: PrilatiaApplication

    private lateinit var appBar: AppBarLayout
    // App bar elevation in pixels. It is 0 while the title row is visible and 4dp, converted to
    // pixels, once the toolbar has taken over the title.
    private var targetAppBarElevation = 0
    // Current toolbar title color. The title animation updates it on each frame, so a new
    // animation starts from wherever the last one stopped.
    private var appTitleColor = 0
    private var backArrowColor = 0
    // Background color the toolbar is currently heading to. It starts at -1, so the first
    // adjustLayout call starts the animations unless the resolved target color also equals -1.
    private var toolBarAnimatingToColor = -1

    private var appBarElevationAnimation: ValueAnimator? = null
    private var titleColorAnimation: ValueAnimator? = null
    private var backArrowColorAnimation: ValueAnimator? = null
    private var titleCellAlphaAnimation: ValueAnimator? = null
    // Each animator is kept so that a new transition can pause the previous one before replacing
    // it.
    private var colorAnimation: ValueAnimator? = null

    private lateinit var appToolbar: androidx.appcompat.widget.Toolbar

    //endregion

    //region Life Cycles

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products_purchase_detail)
        // Injection supplies app, which adjustLayout uses to resolve colors, so it must run before
        // any scroll event.
        getAppComponent().inject(this)

        // The cast throws if the extra is missing or is not a ProductSale, so the activity must be
        // started with the intent from getStartingIntent.
        productSale = intent.getSerializableExtra(EXTRA_PRODUCT_SALE_ITEM) as ProductSale

        appBar = findViewById(R.id.appBar)
        // The app bar and toolbar start transparent so that the list's own header shows through
        // until the user scrolls.
        appBar.setBackgroundColor(ContextCompat.getColor(this, R.color.clear))

        appToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(appToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        appToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.clear))

        // The title starts transparent and only becomes visible through the animation in
        // adjustLayout.
        appTitleColor = ContextCompat.getColor(this, R.color.clear)
        appToolbar.setTitleTextColor(appTitleColor)
        appToolbar.title = productSale.product.name

        backArrowColor = ContextCompat.getColor(this, R.color.solid_grey)
        val backArrow = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
        // SRC_ATOP replaces the icon's own color with backArrowColor while keeping its shape.
        backArrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(backArrow)

        recyclerView = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        viewModel = ProductsPurchaseDetailActivityViewModel(this, productSale)
        // This adapter is not assigned to the RecyclerView; the list only gets an adapter when
        // dataLoaded is called.
        recyclerViewAdapter = ProductsPurchaseDetailAdapter(this, viewModel.displayList)
        viewModel.onViewAttached(this)

        // Every scroll step re-evaluates the toolbar state; adjustLayout itself skips restarting
        // the animations when the target has not changed.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                adjustLayout()
            }
        })

        val layoutParams = recyclerView.layoutParams as RelativeLayout.LayoutParams
        // Without a product image, the list is pushed down by one action bar height so that its
        // first row is not hidden under the toolbar.
        if ((productSale.product.imageUrl == null) && (layoutParams != null)){
            var marginTop = 0f

            val typedValue = TypedValue()
            // If the attribute does not resolve, the margin stays 0. For example, a 56dp action
            // bar at density 3 gives a 168px margin.
            if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                marginTop = TypedValue.complexToDimension(
                    typedValue.data,
                    resources.displayMetrics
                )
            }

            layoutParams.topMargin = marginTop.toInt()
            recyclerView.layoutParams = layoutParams
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after the superclass teardown ends the view model's link to this view.
        viewModel.onViewDetached()
    }

    //endregion

    //region Model Callbacks

    override fun dataLoaded(items: ArrayList<ProductsPurchaseDetailAdapter.CellItem>) {
        // Each call builds a fresh adapter for the given rows and installs it, replacing any
        // earlier one.
        recyclerViewAdapter = ProductsPurchaseDetailAdapter(this, items)
        recyclerView.adapter = recyclerViewAdapter
    }

    //endregion

    //region Private API

    companion object {
        val EXTRA_PRODUCT_SALE_ITEM = "product_sale_item"
        @JvmStatic fun getStartingIntent(context: Context, productSaleItem: ProductSale): Intent {
            val intent = Intent(context, ProductsPurchaseDetailActivity::class.java)
            // The ProductSale is stored as a serializable extra and read back with the same key in
            // onCreate.
            intent.putExtra(EXTRA_PRODUCT_SALE_ITEM, productSaleItem)
            return intent
        }
    }

    private fun adjustLayout(){
        // Smooth transition to reveal the title in the toolbar
        val firstVisiblePosition = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        // Toolbar height in pixels, used as the threshold at which the title row counts as hidden
        // under the toolbar.
        var toolbarSize = 0f
        val typedValue = TypedValue()
        if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            toolbarSize = TypedValue.complexToDimension(typedValue.data, resources.displayMetrics)
        }

        // This is null when the title row is not currently laid out. In that case its location
        // stays [0, 0], and its alpha is treated as fully opaque.
        val titleView = recyclerView.findViewHolderForAdapterPosition(viewModel.getTitlePosition())?.itemView
        val locationTitleView = IntArray(2)
        titleView?.getLocationInWindow(locationTitleView)
        val locationRecyclerView = IntArray(2)
        recyclerView.getLocationInWindow(locationRecyclerView)

        // The background animation starts from the toolbar's present color, or from 0
        // (transparent) if the background is not a ColorDrawable.
        var animatingFromColor = (appToolbar.background as? ColorDrawable)?.color ?: 0
        val animatingFromTitleColor = appTitleColor
        val animatingFromBackArrowColor = backArrowColor
        // Opacity is handled as a whole-number percentage, so a view alpha of 0.42 becomes 42.
        var animatingFromAlpha = ((titleView?.alpha ?: 1.0f) * 100f).toInt()

        var animatingToColor = 0
        var animatingToTitleColor = 0
        var animatingToBackArrowColor = 0
        var animatingToAlpha = 100

        when {
            (firstVisiblePosition > viewModel.getTitlePosition() || (locationTitleView[1] - locationRecyclerView[1]) <= toolbarSize) -> {
                animatingToColor = ContextCompat.getColor(app, R.color.white_smoke)
                animatingToTitleColor = ContextCompat.getColor(app, R.color.black)
                animatingToBackArrowColor = ContextCompat.getColor(app, R.color.black_light_gray)
                animatingToAlpha = 0
            }
            else -> {
                // In the expanded state the bar and title are transparent, the arrow is grey and
                // the title row keeps its full opacity of 100.
                animatingToColor = ContextCompat.getColor(app, R.color.clear)
                animatingToTitleColor = ContextCompat.getColor(app, R.color.clear)
                animatingToBackArrowColor = ContextCompat.getColor(app, R.color.solid_grey)
            }
        }

        // All four animations start only when the background target changes. The title and arrow
        // targets always change together with it, so repeated scroll events leave running
        // animations alone.
        if (animatingToColor != toolBarAnimatingToColor){
            toolBarAnimatingToColor = animatingToColor

            // The old animator is paused before being replaced so that two animators never set the
            // same property at once.
            colorAnimation?.pause()
            colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), animatingFromColor, animatingToColor)
            colorAnimation?.duration = 500
            colorAnimation?.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    appToolbar.setBackgroundColor(animator.animatedValue as Int)
                }
            })
            colorAnimation?.start()

            titleColorAnimation?.pause()
            titleColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), animatingFromTitleColor, animatingToTitleColor)
            titleColorAnimation?.duration = 500
            titleColorAnimation?.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    appTitleColor = animator.animatedValue as Int
                    appToolbar.setTitleTextColor(appTitleColor)
                }
            })
            titleColorAnimation?.start()

            titleCellAlphaAnimation?.pause()
            titleCellAlphaAnimation = ValueAnimator.ofObject(ArgbEvaluator(), animatingFromAlpha, animatingToAlpha)
            with(titleCellAlphaAnimation){
                if (this != null) {
                    duration = 420
                }
                // Elevation is set immediately rather than animated: no shadow while the title row
                // is showing, and a 4dp shadow once the toolbar holds the title.
                if (animatingToAlpha != 0){
                    targetAppBarElevation = 0
                    appBar.elevation = targetAppBarElevation.toFloat()
                    appBar.translationZ = targetAppBarElevation.toFloat()
                } else {
                    targetAppBarElevation = prilatia.net.optixapp.utilities.AppUtil.dpToPixel(4f)
                    appBar.elevation = targetAppBarElevation.toFloat()
                    appBar.translationZ = targetAppBarElevation.toFloat()
                }
                if (this != null) {
                    addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
                        override fun onAnimationUpdate(animator: ValueAnimator) {
                            // Animated value is a percentage of the title cell's opacity
                            titleView?.alpha = (animator.animatedValue as Int) / 100f
                        }
                    })
                }
                if (this != null) {
                    start()
                }
            }

            backArrowColorAnimation?.pause()
            backArrowColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), animatingFromBackArrowColor, animatingToBackArrowColor)
            backArrowColorAnimation?.duration = 640
            backArrowColorAnimation?.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    backArrowColor = animator.animatedValue as Int
                    // Each frame installs a freshly tinted drawable as the up indicator so that
                    // the arrow color follows the animation.
                    val backArrowDrawable = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
                    backArrowDrawable.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
                    supportActionBar?.setHomeAsUpIndicator(backArrowDrawable)
                }
            })
            backArrowColorAnimation?.start()
            // The indicator is set right away with the current arrow color, which is the start
            // value, before the first animation frame arrives.
            val backArrowDrawable = resources.getDrawable(R.drawable.quantum_ic_arrow_back_grey600_24)
            backArrowDrawable.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP)
            supportActionBar?.setHomeAsUpIndicator(backArrowDrawable)
        }
    }

    //endregion
}
