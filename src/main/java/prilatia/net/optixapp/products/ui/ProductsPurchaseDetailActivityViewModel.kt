/*
 * Builds the detail rows of one purchase once, in the constructor, and hands them to the view on
 * each attach. Nothing is loaded afterwards, so the rows never change. getTitlePosition gives the
 * index of the product name row, so the view can find it whether or not an image row comes before
 * it.
 */
package prilatia.net.optixapp.products.ui

import android.content.Context
import prilatia.net.optixapp.R
import prilatia.net.optixapp.products.adapter.ProductsPurchaseDetailAdapter.CellItem
import prilatia.net.optixapp.products.model.ProductSale
import prilatia.net.optixapp.utilities.Lifecycle
import java.text.DateFormat
import java.util.Date

/** One purchase: the product image and name, then quantity, price, date, account and note rows. */
class ProductsPurchaseDetailActivityViewModel(
    val context: Context,
    val productSale: ProductSale
) : ProductsPurchaseDetailActivityLifecycle.ViewModel {

    private var view: ProductsPurchaseDetailActivityLifecycle.View? = null
    private var titlePosition = 0

    val displayList = ArrayList<CellItem>()

    init {
        val product = productSale.product
        if (product.imageUrl != null) displayList.add(CellItem(imageUrl = product.imageUrl))
        titlePosition = displayList.size
        // The title row shows the unit price, while the total row below shows productSale.total as
        // stored rather than recomputed from the quantity.
        displayList.add(CellItem(product.name, formatProductPrice(product.price)))
        displayList.add(CellItem(context.getString(R.string.Products_quantity), productSale.quantity.toString()))
        displayList.add(CellItem(context.getString(R.string.Products_total), formatProductPrice(productSale.total)))
        displayList.add(CellItem(context.getString(R.string.Products_date),
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(productSale.date * 1000L))))
        displayList.add(CellItem(context.getString(R.string.Products_account), productSale.account?.name ?: ""))
        displayList.add(CellItem(context.getString(R.string.Products_note), productSale.notes ?: ""))
    }

    override fun getTitlePosition(): Int = titlePosition

    override fun onViewAttached(viewCallback: Lifecycle.View) {
        view = viewCallback as ProductsPurchaseDetailActivityLifecycle.View
        view?.dataLoaded(displayList)
    }

    override fun onViewDetached() {
        view = null
    }
}
