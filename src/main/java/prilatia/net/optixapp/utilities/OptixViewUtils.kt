package prilatia.net.optixapp.utilities

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

object OptixViewUtils {

    /**
     * Tints the drawable in place. It is mutated first so other users of the same resource keep
     * their colour.
     */
    @JvmStatic
    fun tintDrawable(drawable: Drawable, @ColorInt color: Int) {
        // mutate() returns the same drawable, so the tint lands on the object the caller passed
        // in.
        drawable.mutate().setTint(color)
    }
}
