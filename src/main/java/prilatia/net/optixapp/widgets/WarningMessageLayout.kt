/*
 * Inflates a layout holding an icon and a text view; setType then fills both from one MessageType,
 * each entry of which pairs an icon resource with a message string resource.
 */
package prilatia.net.optixapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import prilatia.net.optixapp.R

/**
 * An icon and a message that explain why nothing can be booked or shown.
 */
class WarningMessageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The message strings of the two advance-limit types hold one %s for the limit, e.g. "2 hours".
     */
    enum class MessageType(val iconRes: Int, val messageRes: Int) {
        /**
         * The suffix passed to setType fills the %s of these two messages.
         */
        MAX_ADVANCED_VENUE_OFF_DAY_LIMIT(R.drawable.ic_warning_limit, R.string.warning_message_max_advanced),
        MIN_ADVANCED_VENUE_OFF_DAY_LIMIT(R.drawable.ic_warning_limit, R.string.warning_message_min_advanced),
        VENUE_CLOSED(R.drawable.ic_warning_closed, R.string.warning_message_venue_closed),
        VENUE_OFF_HOUR(R.drawable.ic_warning_limit, R.string.warning_message_venue_off_hour),
        NO_SPACES_ADMIN(R.drawable.ic_warning_closed, R.string.warning_message_no_spaces_admin),
        NO_SPACES(R.drawable.ic_warning_closed, R.string.warning_message_no_spaces)
    }

    private val iconImageView: ImageView
    private val messageTextView: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_warning_message, this, true)
        iconImageView = findViewById(R.id.warningMessageIcon)
        messageTextView = findViewById(R.id.warningMessageText)
    }

    @JvmOverloads
    fun setType(type: MessageType, suffix: String = "") {
        iconImageView.setImageResource(type.iconRes)
        // getString formats with the suffix even for messages without a placeholder, where the
        // extra argument is ignored; with the default empty suffix a %s-holding message shows an
        // empty limit.
        messageTextView.text = context.getString(type.messageRes, suffix)
    }
}
