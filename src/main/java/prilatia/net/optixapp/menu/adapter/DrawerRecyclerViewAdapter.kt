/*
 * Shows the side menu from a list of NavigationItem rows, picking a layout by each row's type and
 * filling it on bind. Badge values and the click listener live in fields set from outside. Neither
 * the setters nor swapItems notify the RecyclerView, so new values appear only when rows are bound
 * again. Badges are matched by comparing an entry's title with string resources. SpaceDecorator
 * reads this adapter's items to find rows flagged with a section border, then reserves and paints
 * a 16dp gap below each of them.
 */
package prilatia.net.optixapp.menu.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.utilities.AppUtil

/**
 * The menu's rows: entries (type 1) with an icon and a badge, the user header (2), the version
 * row (3) and the active-booking row (4). Badges go to the entries with the matching labels.
 */
class DrawerRecyclerViewAdapter(private val context: Context, private var items: ArrayList<NavigationItem>) :
    RecyclerView.Adapter<DrawerRecyclerViewAdapter.ViewHolder>() {

    interface MenuItemClickListener {
        fun onItemClick(item: NavigationItem)
    }

    /** A gap in the given colour below each row that closes a section. */
    class SpaceDecorator(@ColorInt color: Int) : RecyclerView.ItemDecoration() {
        /**
         * The gap colour is fixed when the decorator is created.
         */
        private val paint = Paint().apply { this.color = color }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the bottom offset is set. Other rows keep zero offsets, and the reserved height
            // matches the rectangle onDraw paints.
            if (closesSection(view, parent)) outRect.bottom = space(view)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Only children currently attached to the RecyclerView are visited, so gaps are
            // painted for on-screen rows only.
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (closesSection(child, parent))
                    c.drawRect(0f, child.bottom.toFloat(), parent.width.toFloat(), (child.bottom + space(child)).toFloat(), paint)
            }
        }

        /**
         * 16dp in pixels, truncated, so a density of 2.0 gives 32 px and 2.625 gives 42 px.
         */
        private fun space(view: View) = (16 * view.resources.displayMetrics.density).toInt()

        private fun closesSection(view: View, parent: RecyclerView): Boolean {
            // With an adapter of any other type no row closes a section.
            val adapter = parent.adapter as? DrawerRecyclerViewAdapter ?: return false
            val position = parent.getChildAdapterPosition(view)
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed or
            // is not yet bound. The indices check turns that into false instead of an index error.
            return position in adapter.items.indices && adapter.items[position].showsSectionBottomBorder()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var listener: MenuItemClickListener? = null
    private var unreadMessages = 0
    private var overdueInvoices = 0
    private var pendingPlans = 0
    private var unverifiedPayment = false
    private var presenceProblems = 0

    fun setMenuItemClickListener(listener: MenuItemClickListener) {
        this.listener = listener
    }

    /**
     * Only the reference is replaced. Rows already shown keep their old content until they are
     * bound again.
     */
    fun swapItems(items: ArrayList<NavigationItem>) {
        this.items = items
    }

    /**
     * Like the other badge setters, this only stores the value.
     */
    fun setUnreadMessagesCount(count: Int) {
        unreadMessages = count
    }

    fun setOverdueInvoicesCount(count: Int) {
        overdueInvoices = count
    }

    fun setPendingPlansCount(count: Int) {
        pendingPlans = count
    }

    fun setUnverifiedItemWarning(unverified: Boolean) {
        unverifiedPayment = unverified
    }

    fun setPresenceItemCount(count: Int) {
        presenceProblems = count
    }

    override fun getItemCount() = items.size

    /**
     * The row's raw type value is the view type, and onCreateViewHolder and onBindViewHolder must
     * agree on what each value means.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Types 3 and 4, and any other value, share the text layout, which onBindViewHolder casts
        // to TextView.
        val layout = when (viewType) {
            1 -> R.layout.list_item_drawer_entry
            2 -> R.layout.list_item_drawer_header
            else -> R.layout.list_item_drawer_text
        }
        return ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        when (item.type) {
            1 -> {
                view.findViewById<ImageView>(R.id.drawerItemIcon).setImageResource(item.iconRes)
                view.findViewById<TextView>(R.id.drawerItemTitle).text = item.title
                val badge = badgeFor(item.title)
                view.findViewById<TextView>(R.id.drawerItemBadge).apply {
                    text = badge
                    visibility = if (badge.isEmpty()) View.GONE else View.VISIBLE
                }
                // The divider is hidden only on a row flagged as its section's last and shown on
                // every other entry.
                view.findViewById<View>(R.id.drawerItemDivider).visibility =
                    if (item.lastSectionRow()) View.GONE else View.VISIBLE
            }
            2 -> {
                // Trimming drops the stray space when either name is empty, so "Ann" and "" give
                // "Ann", and two empty names give "".
                view.findViewById<TextView>(R.id.drawerHeaderName).text = "${item.fName} ${item.lName}".trim()
                view.findViewById<TextView>(R.id.drawerHeaderEmail).text = item.email
                AppUtil.loadImage(context, view.findViewById(R.id.drawerHeaderAvatar), item.image, R.drawable.sd_avatar_blue, null)
            }
            // Type 3 shows its title. Every type other than 1, 2 and 3 shows the fixed
            // active-booking text.
            3 -> (view as TextView).text = item.title
            else -> (view as TextView).setText(R.string.drawer_active_booking)
        }
        // Every row type is clickable, including the header and the version row. Without a
        // listener a tap does nothing.
        view.setOnClickListener { listener?.onItemClick(item) }
    }

    /** The badge text of an entry: a count above zero, "!" for an unverified payment method. */
    private fun badgeFor(title: String): String {
        // Titles are compared with the string resources at bind time, so an entry gets a badge
        // only when its title matches one of these texts exactly.
        val count = when (title) {
            context.getString(R.string.drawer_item_contact_host) -> unreadMessages
            context.getString(R.string.drawer_item_invoices) -> overdueInvoices
            context.getString(R.string.drawer_item_plans) -> pendingPlans
            context.getString(R.string.drawer_item_beacons) -> presenceProblems
            // The payment-methods entry returns early and ignores the counts: "!" when a card is
            // unverified, otherwise empty.
            context.getString(R.string.drawer_item_payment_methods) -> return if (unverifiedPayment) "!" else ""
            else -> 0
        }
        // Counts of zero or below give an empty string, which hides the badge. Five unread
        // messages give "5".
        return if (count > 0) count.toString() else ""
    }
}
