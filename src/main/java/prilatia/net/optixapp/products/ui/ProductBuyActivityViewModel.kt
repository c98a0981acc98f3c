/*
 * Holds the state of the product buy screen and turns it into adapter rows for the view. loadData
 * fetches the contracts, keeps the chosen account if it is still offered, and then emits the rows.
 * buyProduct sends the product id, quantity, notes and account id, then reports completion or an
 * error. The view must be attached to receive results, and detaching clears pending subscriptions.
 */
package prilatia.net.optixapp.products.ui

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.products.ProductsRepository
import prilatia.net.optixapp.products.adapter.ProductBuyAdapter
import prilatia.net.optixapp.products.adapter.ProductBuyAdapter.CellItem
import prilatia.net.optixapp.products.model.Contract
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

/** An amount in the venue's currency, e.g. "$12.50". */
internal fun formatProductPrice(amount: Float): String =
    AppUtil.formatCurrency(APIVenueService.venue?.currencySymbol ?: "", amount)

/**
 * Buying one product: loads the accounts the member may charge (the first is selected), keeps the
 * quantity (at least 1), note and account, and sends the purchase. Every change re-emits the rows.
 */
class ProductBuyActivityViewModel(
    val context: Context,
    val product: ProductItem,
    val productsRepository: ProductsRepository,
    val userRepository: UserRepository,
    val venueRepository: VenueRepository
) : ProductBuyActivityLifecycle.ViewModel {

    private var view: ProductBuyActivityLifecycle.View? = null
    private val disposable = CompositeDisposable()

    val displayList = ArrayList<CellItem>()
    var accountContracts: List<Contract> = emptyList()
        private set
    // Index of the title row in displayList: 0 without a product image and 1 with one, since the
    // image row comes first.
    var titlePosition = 0
        private set

    private var selected: Contract? = null
    var selectedContract: Contract?
        get() = selected
        set(value) {
            selected = value
            emit(true)
        }

    var quantity: Int = 1
        set(value) {
            // Values below 1 are clamped, so setting 0 or -3 both give a quantity of 1.
            field = maxOf(1, value)
            emit(true)
        }

    var notes: String = ""
        set(value) {
            field = value
            emit(true)
        }

    override fun onViewAttached(viewCallback: Lifecycle.View) {
        view = viewCallback as ProductBuyActivityLifecycle.View
    }

    override fun onViewDetached() {
        view = null
        disposable.clear()
    }

    override fun loadData() {
        view?.showRefreshing(true, true)
        disposable.add(productsRepository.getContracts()
            .withDefaultThreading()
            .subscribe({ contracts ->
                accountContracts = contracts
                // Matching by account id keeps the user's choice across reloads. When that account
                // is gone or nothing was chosen, the first contract is taken. An empty list leaves
                // selected null.
                selected = contracts.firstOrNull { it.account.accountId == selected?.account?.accountId }
                    ?: contracts.firstOrNull()
                view?.showRefreshing(false, true)
                // emit(false) marks a full load, while the setters call emit(true) for in-place
                // updates.
                emit(false)
            }, {
                view?.showRefreshing(false, true)
                view?.showError(it, context.getString(R.string.Products_load_error))
            }))
    }

    override fun buyProduct() {
        view?.showLoadingSpinner()
        disposable.add(productsRepository.buyProduct(product.id, quantity, notes, selected?.account?.accountId ?: "")
            .withDefaultThreading()
            .subscribe({
                // On success the spinner is left to the view's purchaseCompleted; only the error
                // path stops it here.
                view?.purchaseCompleted()
            }, {
                view?.stopLoadingSpinner()
                view?.showError(it, context.getString(R.string.Products_purchase_error))
            }))
    }

    private fun emit(updateMode: Boolean) {
        val items = ArrayList<CellItem>()
        // Rows are rebuilt from scratch on each emit in a fixed order: optional image, title with
        // unit price, optional description, quantity, note, account.
        if (product.imageUrl != null) items.add(CellItem(ProductBuyAdapter.TYPE_IMAGE, imageUrl = product.imageUrl))
        titlePosition = items.size
        items.add(CellItem(ProductBuyAdapter.TYPE_TITLE, product.name, formatProductPrice(product.price)))
        product.description?.let { items.add(CellItem(ProductBuyAdapter.TYPE_TEXT, it)) }
        items.add(CellItem(ProductBuyAdapter.TYPE_QUANTITY, context.getString(R.string.Products_quantity), quantity.toString()))
        // An empty note shows the add-a-note prompt instead of a blank value.
        items.add(CellItem(ProductBuyAdapter.TYPE_NOTES, context.getString(R.string.Products_note),
            if (notes.isEmpty()) context.getString(R.string.Products_add_a_note) else notes))
        items.add(CellItem(ProductBuyAdapter.TYPE_ACCOUNT, context.getString(R.string.Products_account),
            selected?.account?.name ?: ""))
        displayList.clear()
        displayList.addAll(items)
        // The total is unit price times quantity; for example 12.5 × 3 gives 37.5, formatted with
        // the venue's currency symbol.
        view?.dataLoaded(items, updateMode, context.getString(R.string.Products_total), formatProductPrice(product.price * quantity))
    }
}
