/*
 * Inflates its own layout into a vertical LinearLayout and then only toggles three child views:
 * the description line's visibility and text, the primary button's text, listener, enabled state
 * and alpha, and a swap between the button and a progress bar while loading.
 */
package prilatia.net.optixapp.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import prilatia.net.optixapp.R

/**
 * The bottom action of a screen: an optional description line above one primary button, which a
 * progress spinner replaces while loading.
 */
class DoneButtonLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val descriptionTextView: TextView
    private val primaryButton: Button
    private val progressBar: ProgressBar

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_done_button, this, true)
        descriptionTextView = findViewById(R.id.doneButtonDescription)
        primaryButton = findViewById(R.id.doneButtonPrimary)
        progressBar = findViewById(R.id.doneButtonProgress)
    }

    fun setPrimaryActionButtonText(text: String) {
        primaryButton.text = text
    }

    fun setPrimaryButtonClickListener(listener: View.OnClickListener) {
        primaryButton.setOnClickListener(listener)
    }

    fun enableDescription(enable: Boolean) {
        descriptionTextView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Shows "<title> <value>" in the description line, the value in bold and the primary colour.
     */
    fun setSpannableText(context: Context, title: String, value: String) {
        val text = SpannableString("$title $value")
        // The value starts after the title and the joining space; e.g. title "Total:" (6 chars)
        // puts the span start at 7, and both spans run from there to the end of the text.
        val start = title.length + 1
        text.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        descriptionTextView.text = text
    }

    /**
     * A disabled button is drawn half transparent; with animate the change fades in.
     */
    fun enableButtons(enable: Boolean, animate: Boolean) {
        // isEnabled changes at once and only the alpha is animated, so a disabled button stops
        // taking clicks before it has finished fading.
        primaryButton.isEnabled = enable
        val alpha = if (enable) 1f else 0.5f
        if (animate) {
            primaryButton.animate().alpha(alpha).setDuration(200).start()
        } else {
            primaryButton.alpha = alpha
        }
    }

    fun showLoadingAnimation() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the spinner
        // shows.
        primaryButton.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    fun hideLoadingAnimation() {
        // These two methods only swap visibility; the button's enabled state and alpha are left as
        // they were.
        progressBar.visibility = View.GONE
        primaryButton.visibility = View.VISIBLE
    }
}
