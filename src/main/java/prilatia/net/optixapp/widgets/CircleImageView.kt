package prilatia.net.optixapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that draws its image clipped to the largest circle that fits its bounds.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        // The path is reused between draws, so it is cleared first. Otherwise circles from earlier
        // sizes would pile up in the clip.
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        // Saving and restoring keeps the circular clip limited to the image drawn by super.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
