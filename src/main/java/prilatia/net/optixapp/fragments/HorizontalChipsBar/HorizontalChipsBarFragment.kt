package prilatia.net.optixapp.fragments.HorizontalChipsBar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import prilatia.net.optixapp.R

/**
 * One chip of the bar: the text it shows.
 */
data class Chip(val title: String)

/**
 * A horizontally scrolling row of chips, at most one of them selected. Tapping a chip reports its
 * position to the listener; the host decides what is selected through [setSelected].
 */
class HorizontalChipsBarFragment : Fragment() {

    interface HorizontalChipsBarFragmentListener {
        fun horizontalChipsBarValueChanged(position: Int, selected: Boolean)
    }

    private var listener: HorizontalChipsBarFragmentListener? = null
    private lateinit var scrollView: HorizontalScrollView
    private lateinit var chipsContainer: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_horizontal_chips_bar, container, false)
        scrollView = view.findViewById(R.id.chipsScrollView)
        chipsContainer = view.findViewById(R.id.chipsContainer)
        return view
    }

    fun setListener(listener: HorizontalChipsBarFragmentListener) {
        this.listener = listener
    }

    fun setData(chips: List<Chip>) {
        // Each call replaces every chip. Positions are indices into chips, and the view must
        // already be created.
        chipsContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        chips.forEachIndexed { position, chip ->
            val chipView = inflater.inflate(R.layout.item_horizontal_chip, chipsContainer, false) as TextView
            chipView.text = chip.title
            // A tap always reports selected true and does not mark the chip itself. The host has
            // to call setSelected to change the selection.
            chipView.setOnClickListener { listener?.horizontalChipsBarValueChanged(position, true) }
            chipsContainer.addView(chipView)
        }
    }

    /**
     * Selects the chip at position (or, with selected false, clears the selection). With scroll the
     * bar brings that chip into view, smoothly when animate.
     */
    fun setSelected(selected: Boolean, position: Int, scroll: Boolean, animate: Boolean) {
        for (i in 0 until chipsContainer.childCount) {
            // At most one chip ends up selected, and selected false clears them all.
            chipsContainer.getChildAt(i).isSelected = selected && i == position
        }
        // getChildAt gives null for a position outside the chips, so an out-of-range position
        // scrolls nothing.
        val chipView = chipsContainer.getChildAt(position)
        if (selected && scroll && chipView != null) {
            // This puts the chip's left edge at the start of the bar.
            if (animate) scrollView.smoothScrollTo(chipView.left, 0) else scrollView.scrollTo(chipView.left, 0)
        }
    }
}
