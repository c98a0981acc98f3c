/*
 * Renders a product collection as typed rows. getItemViewType returns each CellItem's type, which
 * picks an inflated image or row layout or, for the selector and footer, a bare spacer View.
 * Binding fills the text, hides empty details and wires product rows to the listener. The items
 * list is set once at construction, and afterwards only footerHeight can be changed.
 */
package prilatia.net.optixapp.products.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.dpToPx

/**
 * The collection rows: its image, title and detail, the space the chips bar sits on, then each
 * section's title and products, and last a footer of footerHeight pixels.
 */
class ProductsCollectionAdapter(
    private val context: Context,
    private val items: ArrayList<CellItem>,
    private val listener: ProductsCollectionAdapterActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ProductsCollectionAdapterActionListener {
        fun onProductItemClicked(product: ProductItem)
    }

    /**
     * product is set only on rows that open a product on tap; image rows use imageUrl instead.
     */
    class CellItem(val type: Int, val title: String? = null, val detail: String? = null,
                   val imageUrl: String? = null, val product: ProductItem? = null)

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_TITLE = 1
        const val TYPE_SECTIONS_SELECTOR = 2
        const val TYPE_SECTION = 3
        const val TYPE_PRODUCT = 4
        const val TYPE_FOOTER = 5
    }

    /**
     * A pixel height applied to the footer at bind time; a later change takes effect when the
     * footer is bound again.
     */
    var footerHeight: Int = 0

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            TYPE_IMAGE -> LayoutInflater.from(context).inflate(R.layout.list_item_product_image, parent, false)
            // Both spacers start 60dp tall; the footer is resized on bind, while the selector
            // keeps this height.
            TYPE_SECTIONS_SELECTOR, TYPE_FOOTER -> View(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 60f))
            }
            else -> LayoutInflater.from(context).inflate(R.layout.list_item_product_row, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        when (item.type) {
            TYPE_IMAGE -> AppUtil.loadImage(context, view.findViewById<ImageView>(R.id.productImageView), item.imageUrl, 0, null)
            // The selector spacer has nothing to bind.
            TYPE_SECTIONS_SELECTOR -> {}
            // Reassigning layoutParams makes the view lay out again at the new height; with the
            // default footerHeight of 0, the 60dp footer collapses to nothing once bound.
            TYPE_FOOTER -> view.layoutParams = view.layoutParams.apply { height = footerHeight }
            else -> {
                view.findViewById<TextView>(R.id.titleTextView).text = item.title
                val detail = view.findViewById<TextView>(R.id.detailTextView)
                detail.text = item.detail
                detail.visibility = if (item.detail == null) View.GONE else View.VISIBLE
                val product = item.product
                // Rows without a product clear the listener, so a recycled product row stops
                // reacting to taps.
                if (product != null) view.setOnClickListener { listener.onProductItemClicked(product) } else view.setOnClickListener(null)
            }
        }
    }
}
