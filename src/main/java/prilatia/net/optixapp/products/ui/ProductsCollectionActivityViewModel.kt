/*
 * Loads a product collection's sections through ProductsRepository and flattens them into one list
 * of adapter rows. build fills displayList, the section pairs, one chip per section, and the
 * positions of the title row and the chips-bar row. loadData then passes displayList to the view.
 * The view must be attached to receive results, and detaching clears pending subscriptions.
 */
package prilatia.net.optixapp.products.ui

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.fragments.HorizontalChipsBar.Chip
import prilatia.net.optixapp.products.ProductsRepository
import prilatia.net.optixapp.products.adapter.ProductsCollectionAdapter
import prilatia.net.optixapp.products.adapter.ProductsCollectionAdapter.CellItem
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

/**
 * One product collection: its header, then a chips-bar row when it has sections, then each section
 * with its products. sections pairs each section name with the adapter position of its title row.
 */
class ProductsCollectionActivityViewModel(
    val context: Context,
    val collectionId: String,
    val collectionName: String,
    val collectionDetail: String,
    val collectionImageUrl: String?,
    val productsRepository: ProductsRepository,
    val venueRepository: VenueRepository
) : ProductsCollectionActivityLifecycle.ViewModel {

    private var view: ProductsCollectionActivityLifecycle.View? = null
    private val disposable = CompositeDisposable()

    var displayList = ArrayList<CellItem>()
        private set
    var sections: List<Pair<String, Int>> = emptyList()
        private set
    var sectionChips: List<Chip> = emptyList()
        private set
    var titlePosition = 0
        private set
    /**
     * A value of -1 means there is no chips-bar row, which happens when the collection has no
     * sections.
     */
    var sectionsSelectorPosition = -1
        private set

    override fun onViewAttached(viewCallback: Lifecycle.View) {
        view = viewCallback as ProductsCollectionActivityLifecycle.View
    }

    override fun onViewDetached() {
        view = null
        disposable.clear()
    }

    override fun loadData() {
        view?.showRefreshing(true, true)
        disposable.add(productsRepository.getCollectionSections(collectionId)
            .withDefaultThreading()
            .subscribe({
                build(it)
                view?.showRefreshing(false, true)
                view?.dataLoaded(displayList)
            }, {
                view?.showRefreshing(false, true)
                view?.showError(it, context.getString(R.string.Products_load_error))
            }))
    }

    private fun build(data: List<Pair<String, List<ProductItem>>>) {
        val items = ArrayList<CellItem>()
        // Take a collection with an image and two sections, A holding two products and B holding
        // one. The rows are: image 0, title 1, chips 2, A 3, its products 4–5, B 6, its product 7,
        // footer 8. sections becomes [(A,3),(B,6)].
        if (collectionImageUrl != null) items.add(CellItem(ProductsCollectionAdapter.TYPE_IMAGE, imageUrl = collectionImageUrl))
        titlePosition = items.size
        items.add(CellItem(ProductsCollectionAdapter.TYPE_TITLE, collectionName, collectionDetail))
        // Reset on every build so that a reload with no sections does not keep a stale chips-bar
        // position.
        sectionsSelectorPosition = -1
        if (data.isNotEmpty()) {
            sectionsSelectorPosition = items.size
            items.add(CellItem(ProductsCollectionAdapter.TYPE_SECTIONS_SELECTOR))
        }
        val newSections = ArrayList<Pair<String, Int>>()
        for ((name, products) in data) {
            newSections.add(Pair(name, items.size))
            items.add(CellItem(ProductsCollectionAdapter.TYPE_SECTION, name))
            for (product in products) {
                items.add(CellItem(ProductsCollectionAdapter.TYPE_PRODUCT, product.name,
                    formatProductPrice(product.price), product = product))
            }
        }
        items.add(CellItem(ProductsCollectionAdapter.TYPE_FOOTER))
        // sections and sectionChips come from the same list, so chip i always names the section at
        // sections[i].
        sections = newSections
        sectionChips = newSections.map { Chip(it.first) }
        // displayList is replaced rather than cleared, so a list handed to the view earlier keeps
        // its old rows.
        displayList = items
    }
}
