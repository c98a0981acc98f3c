package prilatia.net.optixapp.utilities

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Shows an API error as soon as it is constructed. The title is the error message (or "Error <code>"
 * when there is none), the body the detail, or the fallback message when there is no detail.
 * The buttons are the positive, negative and neutral ones; the last two are optional.
 */
class ApiErrorDialogUtil(
    activity: Activity,
    code: Int,
    message: String?,
    detail: String?,
    fallbackMessage: String?,
    positive: ApiErrorDialogButton,
    negative: ApiErrorDialogButton?,
    neutral: ApiErrorDialogButton?
) {
    /**
     * For example, code 500 with a null or empty message gives the title "Error 500". An empty
     * detail with a null fallback gives an empty body.
     */
    init {
        val builder = AlertDialog.Builder(activity)
            .setTitle(if (message.isNullOrEmpty()) "Error $code" else message)
            .setMessage(if (detail.isNullOrEmpty()) fallbackMessage ?: "" else detail)
            .setPositiveButton(positive.text) { _, _ -> positive.action.run() }
        if (negative != null) {
            builder.setNegativeButton(negative.text) { _, _ -> negative.action.run() }
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral.text) { _, _ -> neutral.action.run() }
        }
        // Constructing the object is enough to show the dialog, so it must run while the activity
        // is still showing.
        builder.show()
    }
}
