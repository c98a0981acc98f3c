package prilatia.net.optixapp.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves spacePx of space below every item of a list.
 */
class SpaceItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set. The last item also gets the space, and none appears above the
        // first.
        outRect.bottom = spacePx
    }
}
