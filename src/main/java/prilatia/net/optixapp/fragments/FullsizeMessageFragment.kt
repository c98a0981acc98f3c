/*
 * Inflates a layout holding a WarningMessageLayout and a link TextView. Each setType overload sets
 * the warning's type, then hides the link or shows it with text and an action. Both overloads use
 * view!!, so they only work between onCreateView and the view's destruction. Any earlier or later
 * call throws NullPointerException.
 */
package prilatia.net.optixapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import prilatia.net.optixapp.R
import prilatia.net.optixapp.widgets.WarningMessageLayout

/**
 * A screen-filling warning, optionally with a link under it.
 */
class FullsizeMessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fullsize_message, container, false)
    }

    fun setType(type: WarningMessageLayout.MessageType) {
        view!!.findViewById<WarningMessageLayout>(R.id.fullsizeWarningMessage).setType(type)
        // Hiding the link here removes a link left over from an earlier call to the three-argument
        // overload.
        view!!.findViewById<TextView>(R.id.fullsizeMessageLink).visibility = View.GONE
    }

    fun setType(type: WarningMessageLayout.MessageType, linkText: String, action: Runnable) {
        view!!.findViewById<WarningMessageLayout>(R.id.fullsizeWarningMessage).setType(type)
        val link = view!!.findViewById<TextView>(R.id.fullsizeMessageLink)
        link.text = linkText
        // Setting this replaces any listener from an earlier call, so only the latest action runs.
        link.setOnClickListener { action.run() }
        link.visibility = View.VISIBLE
    }
}
