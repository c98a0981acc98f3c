/*
 * Shows an alert dialog around a single EditText, configured only from the arguments Bundle that
 * newInstance fills. onCreateDialog reads those keys back, so the fragment has to be created
 * through newInstance. Pressing OK passes the text and the caller's dialogType to the host
 * Activity through TextInputDialogInterface. Cancel only dismisses the dialog.
 */
package prilatia.net.optixapp.fragments.Dialogs

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * Asks for one text. OK hands the text to the host Activity, which implements
 * [TextInputDialogInterface]; with required set, an empty text is not handed back.
 */
class TextInputDialogFragment : DialogFragment() {

    interface TextInputDialogInterface {
        fun onReturnText(dialog: TextInputDialogFragment, dialogType: Int, text: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        // The dialog never interprets this number. It only passes it back in onReturnText.
        val dialogType = args.getInt(ARG_DIALOG_TYPE)
        val required = args.getBoolean(ARG_REQUIRED)
        val editText = EditText(activity)
        // The numeric flag is checked first and wins. With numeric and multiLine both true, the
        // input type is TYPE_CLASS_NUMBER alone.
        editText.inputType = when {
            args.getBoolean(ARG_NUMERIC) -> InputType.TYPE_CLASS_NUMBER
            args.getBoolean(ARG_MULTI_LINE) -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            else -> InputType.TYPE_CLASS_TEXT
        }
        editText.minLines = args.getInt(ARG_MIN_LINES)
        // A null text from newInstance leaves the field empty.
        editText.setText(args.getString(ARG_TEXT))

        val builder = AlertDialog.Builder(activity)
            .setTitle(args.getString(ARG_TITLE))
            .setView(editText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = editText.text.toString()
                // With required set, an empty text makes OK close the dialog without any callback.
                // Whitespace-only text still counts as non-empty. If the Activity does not
                // implement the interface, the safe cast yields null and nothing is delivered.
                if (!(required && text.isEmpty())) {
                    (activity as? TextInputDialogInterface)?.onReturnText(this, dialogType, text)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
        val subtitle = args.getString(ARG_SUBTITLE)
        // A null or empty subtitle leaves the dialog without a message area.
        if (!subtitle.isNullOrEmpty()) {
            builder.setMessage(subtitle)
        }
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
        private const val ARG_TEXT = "text"
        private const val ARG_DIALOG_TYPE = "dialog_type"
        private const val ARG_MIN_LINES = "min_lines"
        private const val ARG_MULTI_LINE = "multi_line"
        private const val ARG_REQUIRED = "required"
        private const val ARG_NUMERIC = "numeric"

        /**
         * dialogType comes back in onReturnText so the host can tell its dialogs apart.
         */
        @JvmStatic
        fun newInstance(title: String, subtitle: String, text: String?, dialogType: Int, minLines: Int,
                        multiLine: Boolean, required: Boolean, numeric: Boolean): TextInputDialogFragment {
            val fragment = TextInputDialogFragment()
            // Values live in arguments rather than fields because the framework restores arguments
            // when it recreates the fragment.
            fragment.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_SUBTITLE, subtitle)
                putString(ARG_TEXT, text)
                putInt(ARG_DIALOG_TYPE, dialogType)
                putInt(ARG_MIN_LINES, minLines)
                putBoolean(ARG_MULTI_LINE, multiLine)
                putBoolean(ARG_REQUIRED, required)
                putBoolean(ARG_NUMERIC, numeric)
            }
            return fragment
        }
    }
}
