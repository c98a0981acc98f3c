package prilatia.net.optixapp.products.ui

import prilatia.net.optixapp.products.adapter.ProductsPurchaseDetailAdapter
import prilatia.net.optixapp.utilities.Lifecycle

/** Contract between the purchase detail screen and its view model. */
interface ProductsPurchaseDetailActivityLifecycle {

    interface ViewModel : Lifecycle.ViewModel {
        /**
         * Position of the product name row: 1 when an image row precedes it, otherwise 0.
         */
        fun getTitlePosition(): Int
    }

    interface View : Lifecycle.View {
        fun dataLoaded(items: ArrayList<ProductsPurchaseDetailAdapter.CellItem>)
    }
}
