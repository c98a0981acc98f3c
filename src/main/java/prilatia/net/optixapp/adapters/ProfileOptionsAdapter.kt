/*
 * Turns a mixed list of profile items into RecyclerView rows. onBindViewHolder picks a label, a
 * value text and an icon by the item's class, then sets the texts, shows or hides the icon and
 * wires a tap. The listener is the context cast to ProfileOptionEvents; when the context does not
 * implement it, the listener is null and taps do nothing.
 */
package prilatia.net.optixapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.dataModels.PropertyDisplay

/**
 * Profile rows: PropertyDisplay, MultiOptionItem and PropertyItem, each shown as an icon, a label
 * and a value. The context is the listener (ProfileOptionEvents); a tap reports the row's label.
 * `readOnly` is kept for callers; every row shown here is read-only.
 */
class ProfileOptionsAdapter(context: Context, private val items: MutableList<Any>, readOnly: Boolean) :
        RecyclerView.Adapter<ProfileOptionsAdapter.ViewHolder>() {

    interface ProfileOptionEvents {
        fun onOptionItemClicked(title: String, position: Int)
        fun multiOptionItemChanged(multiOptionItem: MultiOptionItem)
    }

    private val inflater = LayoutInflater.from(context)
    private val listener = context as? ProfileOptionEvents

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.list_item_profile_option, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val label: String
        val value: String
        val iconRes: Int
        // Any other class in items makes the bind throw IllegalArgumentException, so only these
        // three types may be put in the list.
        when (val item = items[position]) {
            is PropertyDisplay -> {
                label = item.label; value = item.value; iconRes = item.iconRes
            }
            is MultiOptionItem -> {
                label = item.label; value = item.values.joinToString(", "); iconRes = item.iconRes
            }
            is PropertyItem -> {
                label = item.label
                // Each selected index maps to its option's label, and indexes outside options are
                // skipped. With two options and selected [0, 5], only option 0's label is shown;
                // if nothing maps, the stored value is shown instead.
                value = item.selected.mapNotNull { item.options.getOrNull(it)?.label }
                        .joinToString(", ").ifEmpty { item.value }
                iconRes = item.iconRes
            }
            else -> throw IllegalArgumentException("Unsupported profile option " + item.javaClass)
        }
        holder.labelTextView.text = label
        holder.valueTextView.text = value
        // A zero icon means none; INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (iconRes != 0) {
            holder.iconImageView.setImageResource(iconRes)
            holder.iconImageView.visibility = View.VISIBLE
        } else {
            holder.iconImageView.visibility = View.INVISIBLE
        }
        // adapterPosition is read when the tap happens, so the reported position follows later
        // moves, while label is the one captured at bind time.
        holder.itemView.setOnClickListener { listener?.onOptionItemClicked(label, holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImageView: ImageView = itemView.findViewById(R.id.optionIconImageView)
        val labelTextView: TextView = itemView.findViewById(R.id.optionLabelTextView)
        val valueTextView: TextView = itemView.findViewById(R.id.optionValueTextView)
    }
}
