/*
 * Binds each item of an ArrayAdapter to a row with a title and an avatar image, while subclasses
 * say how to read an item's title, id and image URL. getItemId reports the subclass's id, and
 * getView fills a recycled row when given one.
 */
package prilatia.net.optixapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import prilatia.net.optixapp.R
import prilatia.net.optixapp.utilities.AppUtil

/**
 * A list of rows with an avatar and a title (for dialogs); the row layout holds `avatarImageView`
 * and `titleTextView`.
 */
abstract class AvatarTitleArrayAdapter<T>(context: Context, @LayoutRes private val resource: Int, items: List<T>) :
        ArrayAdapter<T>(context, resource, items) {

    abstract fun getTitle(obj: T): String

    abstract fun getId(obj: T): Int

    abstract fun getImageUrl(obj: T): String

    /**
     * getItem returns a nullable T, so the cast drops the null; the Int id is widened to Long for
     * the adapter API.
     */
    override fun getItemId(position: Int): Long = getId(getItem(position) as T).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is; both the title and the image are set again below, so
        // no stale value stays.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val item = getItem(position) as T
        view.findViewById<TextView>(R.id.titleTextView).text = getTitle(item)
        // sd_avatar_blue is passed to loadImage as the default drawable for this row.
        AppUtil.loadImage(context, view.findViewById<ImageView>(R.id.avatarImageView), getImageUrl(item), R.drawable.sd_avatar_blue, null)
        return view
    }
}
