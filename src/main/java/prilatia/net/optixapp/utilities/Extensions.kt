/*
 * Kotlin extensions that read required values from intents and bundles, throwing
 * IllegalArgumentException with the key when absent. Others find typed views and load images
 * through the app's Picasso instance, and one converts dp to pixels.
 */
package prilatia.net.optixapp.utilities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import prilatia.net.optixapp.PrilatiaApplication
import kotlin.math.roundToInt

/**
 * A null intent and a missing key both throw, with the key named in the message.
 */
inline fun <reified T : Parcelable> Intent?.getParcelableOrThrow(key: String): T =
    this?.getParcelableExtra<T>(key) ?: invalidArg("Missing Parcelable extra \"$key\".")

inline fun <reified T : Parcelable> Bundle?.getParcelableOrThrow(key: String): T =
    this?.getParcelable<T>(key) ?: invalidArg("Missing Parcelable argument \"$key\".")

/**
 * Returns default when the bundle is null or holds nothing under the key.
 */
fun <T : Parcelable> Bundle?.getParcelableOr(key: String, default: T? = null): T? =
    this?.getParcelable<T>(key) ?: default

/**
 * containsKey is checked first because getInt returns 0 for a missing key, which could not be told
 * apart from a stored 0.
 */
fun Bundle?.getIntOr(key: String, default: Int): Int =
    if (this != null && containsKey(key)) getInt(key) else default

fun Bundle?.getIntOrThrow(key: String): Int =
    if (this != null && containsKey(key)) getInt(key) else invalidArg("Missing Int argument \"$key\".")

/**
 * Returns Nothing, so it can stand after an elvis or in a branch of any expected type.
 */
fun invalidArg(message: String): Nothing = throw IllegalArgumentException(message)

fun unsupported(message: String): Nothing = throw UnsupportedOperationException(message)

/** null for "", else the text. */
fun String.emptyAsNull(): String? = if (isEmpty()) null else this

fun View.findImageView(@IdRes id: Int): ImageView = findViewById(id)

fun View.findTextView(@IdRes id: Int): TextView = findViewById(id)

fun ImageView.loadCenterCrop(url: String) {
    PrilatiaApplication.appComponent(context).picasso.load(url).fit().centerCrop().into(this)
}

fun ImageView.loadSVG(url: String) {
    PrilatiaApplication.appComponent(context).picasso.load(url).into(this)
}

/**
 * A square picture of sizePx; while it loads, when it fails, and when there is no URL, the
 * initials of first and last name on a colour picked by id.
 */
fun ImageView.loadSquareAvatar(url: String, sizePx: Int, id: Int, first: String?, last: String?) {
    // Takes the first character of each name, e.g. "ann" and null give "a", drawn as "A". Two
    // nulls give an empty circle.
    val initials = (first?.take(1) ?: "") + (last?.take(1) ?: "")
    val initialsImage = BitmapDrawable(resources,
        InitialAvatarImage.getBitmapFromInitial(context, id, initials.uppercase(), sizePx, 14))
    // An empty URL skips Picasso and shows the initials at once.
    if (url.isEmpty()) {
        setImageDrawable(initialsImage)
        return
    }
    PrilatiaApplication.appComponent(context).picasso.load(url).resize(sizePx, sizePx).centerCrop()
        .placeholder(initialsImage).error(initialsImage).into(this)
}

/**
 * Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5, which rounds to 28.
 */
fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
