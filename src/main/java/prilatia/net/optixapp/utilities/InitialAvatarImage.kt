package prilatia.net.optixapp.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue

object InitialAvatarImage {

    private val COLORS = intArrayOf(
        0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFE53935.toInt(),
        0xFF8E24AA.toInt(), 0xFFFB8C00.toInt(), 0xFF00897B.toInt()
    )
    private const val TEXT_COLOR = 0xFFF5F5F5.toInt()

    /**
     * A sizePx square bitmap: a circle in a colour picked from the user id (so a user always gets
     * the same colour) with the initials centred on it; textSize is in sp.
     */
    @JvmStatic
    fun getBitmapFromInitial(context: Context, userId: Int, initials: String, sizePx: Int, textSize: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = sizePx / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Kotlin's % keeps the sign of the dividend, so a negative id gives -5..0 before abs. For
        // example, ids 7 and -7 both pick colour 1.
        paint.color = COLORS[Math.abs(userId % COLORS.size)]
        // The radius is half the side, so the circle touches all four edges.
        canvas.drawCircle(center, center, center, paint)

        paint.color = TEXT_COLOR
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), context.resources.displayMetrics)
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down by
        // half the glyph height. That centres the text vertically on the circle.
        canvas.drawText(initials.uppercase(), center, center - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }
}
