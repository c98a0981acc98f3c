/*
 * Fetches the member's sales through the injected ProductsRepository, then lists them or shows an
 * error. Each entry is the product name with the quantity and the formatted total. A tap opens
 * ProductsPurchaseDetailActivity with that sale. The subscription is cleared in onDestroy.
 */
package prilatia.net.optixapp.products.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.products.ProductsRepository
import prilatia.net.optixapp.products.model.ProductSale
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList

/** The member's purchases from the server; a tap opens the purchase detail. */
class ProductsPurchasesActivity : GenericActivity() {

    @Inject lateinit var productsRepository: ProductsRepository
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, ProductsPurchasesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        // Injection must run before productsRepository is read below; reading the lateinit field
        // before it is set would throw.
        appComponent.inject(this)
        setupDefaultToolbar(getString(R.string.Products_my_purchases))
        disposable.add(productsRepository.getSales()
            .withDefaultThreading()
            .subscribe({ showSales(it) }, { showErrorMessage(it, getString(R.string.Products_load_error)) }))
    }

    private fun showSales(sales: List<ProductSale>) {
        // A sale of 2 Coffee totalling 7 renders as "Coffee × 2", with the currency-formatted 7 on
        // a second line. A null name leaves the part before × empty.
        showList(sales.map { "${it.product.name ?: ""} × ${it.quantity}\n${formatProductPrice(it.total)}" },
            getString(R.string.Products_no_purchases)) { position ->
            startActivity(ProductsPurchaseDetailActivity.getStartingIntent(this, sales[position]))
        }
        if (sales.isEmpty()) {
            val emptyView = findViewById<TextView>(R.id.emptyTextView)
            emptyView.alpha = 0f
            // The empty view starts fully transparent, and EmptyStateFadeRunnable is posted to the
            // view's message queue to run after this method returns.
            emptyView.post(EmptyStateFadeRunnable(emptyView))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
