/*
 * Binds a list of ProfileItem entries into rows of a grouped recycler view, one row per item. The
 * row is inflated once per view holder. On each bind, the item's type string picks either member
 * or organization data for the name, description and square avatar. Clicking a row hands that same
 * item to the optional GroupItemClickListener. The items list and the LayoutInflater built from
 * the context are the only state shared across calls.
 */
package prilatia.net.optixapp.connect.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import prilatia.net.optixapp.R
import prilatia.net.optixapp.homepage.model.ProfileItem
import prilatia.net.optixapp.homepage.ui.GroupItemRecyclerView
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.findTextView
import prilatia.net.optixapp.utilities.loadSquareAvatar
import prilatia.net.optixapp.utilities.unsupported

class ProfileListItemAdapterDelegate(val context: Context, val items: List<ProfileItem>, val clickListener: GroupItemRecyclerView.GroupItemClickListener?) : GroupItemRecyclerView.GroupAdapterDelegate() {
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_connect_profile, parent, false)
        return ViewHolder(view)
    }

    /**
     * The position indexes items directly, so it must be below itemCount(). The cast assumes the
     * holder came from this delegate's onCreateViewHolder. Any type other than "member" or
     * "organization" goes to unsupported before a click handler is attached.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: List<Any>) {
        val item = items[position]
        val vh = holder as ViewHolder
        when (item.type) {
            "member" -> bindMember(item, vh)
            "organization" -> bindOrganization(item, vh)
            else -> unsupported("Unsupported profile list item type.")
        }
        // The listener is reset on every bind, so a recycled row reports the item it currently
        // shows. With a null clickListener the click does nothing.
        vh.itemView.setOnClickListener { clickListener?.onGroupItemClicked(item) }
    }

    private fun bindMember(item: ProfileItem, vh: ViewHolder) {
        vh.nameTextView.text = item.member?.fullName
        vh.descTextView.text = item.member?.title
        if (item.member != null) {
            // A missing xlarge image falls back to an empty URL. The avatar is sized 56dp
            // converted to pixels, and the user id and name parts are also passed to
            // loadSquareAvatar.
            vh.logoImageView.loadSquareAvatar(item.member.images.xlarge ?: "", AppUtil.dpToPixel(56f), item.member.userId, item.member.name, item.member.surname)
        }
    }

    private fun bindOrganization(item: ProfileItem, vh: ViewHolder) {
        vh.nameTextView.text = item.organization?.name
        vh.descTextView.text = item.organization?.profile
        if (item.organization != null) {
            // Organizations have no surname, so an empty string fills that argument.
            vh.logoImageView.loadSquareAvatar(item.organization.logo, AppUtil.dpToPixel(56f), item.organization.organizationId, item.organization.name, "")
        }
    }

    override fun itemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logoImageView: ImageView = itemView.findViewById(R.id.logoImageView)
        val nameTextView = itemView.findTextView(R.id.nameTextView)
        val descTextView = itemView.findTextView(R.id.descTextView)
        val profileButton: View = itemView.findViewById(R.id.profileButton)
    }
}
