/*
 * Drives the product buy screen as typed rows. Each CellItem's type picks the layout in
 * onCreateViewHolder and the binding in onBindViewHolder. The quantity, notes and account rows
 * forward their taps to the listener, so this adapter holds only the rows it was given.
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
import prilatia.net.optixapp.utilities.AppUtil

/**
 * The buy screen's rows: the product image, its name and price, its description, the quantity with
 * − and +, the note and the account to charge.
 */
class ProductBuyAdapter(
    private val context: Context,
    private var items: ArrayList<CellItem>,
    private val listener: ProductBuyAdapterActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for the row taps; the adapter keeps no quantity, note or account of its own.
     */
    interface ProductBuyAdapterActionListener {
        fun quantityAdd()
        fun quantitySubtract()
        fun openNotes()
        fun openAccounts()
    }

    /**
     * type is one of the TYPE_ constants; imageUrl is read only for image rows, and title and
     * detail only for the others.
     */
    class CellItem(val type: Int, val title: String? = null, val detail: String? = null, val imageUrl: String? = null)

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_TITLE = 1
        const val TYPE_TEXT = 2
        const val TYPE_QUANTITY = 3
        const val TYPE_NOTES = 4
        const val TYPE_ACCOUNT = 5
    }

    /**
     * Replaces the list without notifying; the caller must notify the adapter for the rows to
     * redraw.
     */
    fun setItems(items: ArrayList<CellItem>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only image and quantity rows have their own layout; title, text, notes and account rows
        // share the plain row.
        val layout = when (viewType) {
            TYPE_IMAGE -> R.layout.list_item_product_image
            TYPE_QUANTITY -> R.layout.list_item_product_quantity
            else -> R.layout.list_item_product_row
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        // Image rows bind only the picture and return early, so they never touch the title or
        // detail views.
        if (item.type == TYPE_IMAGE) {
            AppUtil.loadImage(context, view.findViewById<ImageView>(R.id.productImageView), item.imageUrl, 0, null)
            return
        }
        view.findViewById<TextView>(R.id.titleTextView).text = item.title
        val detail = view.findViewById<TextView>(R.id.detailTextView)
        detail.text = item.detail
        // A null detail hides its view, so a title-only row leaves no empty line.
        detail.visibility = if (item.detail == null) View.GONE else View.VISIBLE
        // Every branch sets or clears the click listener, since a recycled row view may still
        // carry one from a notes or account row.
        when (item.type) {
            TYPE_QUANTITY -> {
                // The quantity layout must contain title, detail, minus and plus views; the
                // buttons only report the tap, and the listener changes the count.
                view.findViewById<View>(R.id.minusButton).setOnClickListener { listener.quantitySubtract() }
                view.findViewById<View>(R.id.plusButton).setOnClickListener { listener.quantityAdd() }
            }
            TYPE_NOTES -> view.setOnClickListener { listener.openNotes() }
            TYPE_ACCOUNT -> view.setOnClickListener { listener.openAccounts() }
            else -> view.setOnClickListener(null)
        }
    }
}
