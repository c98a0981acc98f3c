/*
 * Renders a purchase's rows in a RecyclerView. getItemViewType gives type 1 to an item with
 * imageUrl and type 0 otherwise, and onCreateViewHolder inflates the matching layout into a bare
 * anonymous holder. onBindViewHolder looks up the views by id on each bind. The items list is held
 * by reference, so changing it needs the usual RecyclerView notify calls.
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

/** The purchase detail rows: the product image, then label/value rows. */
class ProductsPurchaseDetailAdapter(
    private val context: Context,
    private val items: ArrayList<CellItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** An image row when imageUrl is set, otherwise a title row with an optional detail line. */
    class CellItem(val title: String? = null, val detail: String? = null, val imageUrl: String? = null)

    override fun getItemCount(): Int = items.size

    /**
     * An image row wins over title and detail: an item with imageUrl set is type 1 even when it
     * also has a title.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].imageUrl != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.list_item_product_image else R.layout.list_item_product_row
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        if (item.imageUrl != null) {
            // Image rows bind only the image and return early, because the lookups below use the
            // ids of the row layout.
            AppUtil.loadImage(context, view.findViewById<ImageView>(R.id.productImageView), item.imageUrl, 0, null)
            return
        }
        view.findViewById<TextView>(R.id.titleTextView).text = item.title
        val detail = view.findViewById<TextView>(R.id.detailTextView)
        detail.text = item.detail
        // Visibility is set on every bind because holders are recycled. A row with no detail must
        // hide a line that an earlier item may have shown.
        detail.visibility = if (item.detail == null) View.GONE else View.VISIBLE
    }
}
