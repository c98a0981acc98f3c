/*
 * Pairs the collection screen with its view model: the view calls loadData, and the view model
 * answers through showRefreshing, showError and dataLoaded with the built rows.
 */
package prilatia.net.optixapp.products.ui

import prilatia.net.optixapp.products.adapter.ProductsCollectionAdapter
import prilatia.net.optixapp.utilities.Lifecycle

/** Contract between the collection screen and its view model. */
interface ProductsCollectionActivityLifecycle {

    interface ViewModel : Lifecycle.ViewModel {
        fun loadData()
    }

    interface View : Lifecycle.View {
        fun showRefreshing(refreshing: Boolean, animation: Boolean)
        fun showError(t: Throwable, fallbackMessage: String?)
        fun dataLoaded(items: ArrayList<ProductsCollectionAdapter.CellItem>)
    }
}
