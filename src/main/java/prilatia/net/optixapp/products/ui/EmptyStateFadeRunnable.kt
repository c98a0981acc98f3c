package prilatia.net.optixapp.products.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View

/**
 * Fait apparaitre l'etat vide en fondu.
 * Anime l'alpha du cell vide (0 -> 0,99) sur 360 ms.
 */
internal class EmptyStateFadeRunnable(
    private val emptyStateCell: View?
) : Runnable {
    override fun run() {
        // ArgbEvaluator treats 0 and 99 as colours that differ only in the lowest byte, so every
        // animated value stays between 0 and 99.
        val fadeAnimator = ValueAnimator.ofObject(ArgbEvaluator(), 0, 99).apply {
            duration = 360L
            // Dividing by 100 turns the value into an alpha, ending at 0.99; a null cell still
            // runs the animation but shows nothing.
            addUpdateListener { animator ->
                emptyStateCell?.alpha = (animator.animatedValue as Int).toFloat() / 100
            }
        }
        fadeAnimator.start()
    }
}
