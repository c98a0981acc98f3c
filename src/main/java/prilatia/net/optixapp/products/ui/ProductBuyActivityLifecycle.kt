package prilatia.net.optixapp.products.ui

import prilatia.net.optixapp.products.adapter.ProductBuyAdapter
import prilatia.net.optixapp.utilities.Lifecycle

/** Contract between the buy screen and its view model; the view model pushes results through View. */
interface ProductBuyActivityLifecycle {

    interface ViewModel : Lifecycle.ViewModel {
        fun loadData()
        fun buyProduct()
    }

    interface View : Lifecycle.View {
        fun showRefreshing(refreshing: Boolean, animation: Boolean)
        fun showError(t: Throwable, fallbackMessage: String?)
        /**
         * updateMode is true when a user edit rebuilt the rows and false after a load. costTitle
         * and costValue label the total.
         */
        fun dataLoaded(items: ArrayList<ProductBuyAdapter.CellItem>, updateMode: Boolean, costTitle: String?, costValue: String?)
        fun showLoadingSpinner()
        fun stopLoadingSpinner()
        /**
         * Called only on success. On failure the view gets stopLoadingSpinner and then showError.
         */
        fun purchaseCompleted()
    }
}
