/*
 * Builds a rating dialog for one SurveyQuestion passed in the arguments bundle. onCreateDialog
 * inflates a seek bar, a label that mirrors its value and a comment box, and wraps them in an
 * AlertDialog with the question as its message. The buttons and cancellation report to the
 * listener set through setDialogInterface. With no listener set, they report nothing.
 */
package prilatia.net.optixapp.user.survey

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import prilatia.net.optixapp.R

/**
 * The score dialog: a 0-10 rating and an optional comment. "Send" reports onAnswer; "Not now", back
 * or a tap outside reports onDismiss. Closing with the activity (e.g. rotation) reports nothing.
 */
class NPSDialogFragment : DialogFragment() {

    interface NPSScoreDialogInterface {
        fun onAnswer(dialog: NPSDialogFragment, rating: Int, feedback: String)
        fun onDismiss(dialog: NPSDialogFragment)
    }

    /**
     * The listener is held only as a field, not in the arguments. A re-created fragment has none
     * until setDialogInterface is called again.
     */
    private var dialogInterface: NPSScoreDialogInterface? = null

    fun setDialogInterface(dialogInterface: NPSScoreDialogInterface) {
        this.dialogInterface = dialogInterface
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This fails when the fragment was not made by newInstance, because the arguments or the
        // question entry is then null.
        val question = arguments?.getSerializable(ARG_QUESTION) as SurveyQuestion
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_nps_score, null)
        val scoreTextView: TextView = view.findViewById(R.id.npsScoreTextView)
        val scoreSeekBar: SeekBar = view.findViewById(R.id.npsScoreSeekBar)
        val feedbackEditText: EditText = view.findViewById(R.id.npsFeedbackEditText)
        // Shows the bar's starting value before any drag, since onProgressChanged fires only on
        // changes.
        scoreTextView.text = scoreSeekBar.progress.toString()
        scoreSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                scoreTextView.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        return AlertDialog.Builder(requireContext())
                .setMessage(question.question)
                .setView(view)
                .setPositiveButton(R.string.nps_send) { _, _ ->
                    dialogInterface?.onAnswer(this, scoreSeekBar.progress, feedbackEditText.text.toString())
                }
                .setNegativeButton(R.string.nps_not_now) { _, _ -> dialogInterface?.onDismiss(this) }
                .create()
    }

    /**
     * Runs for back and outside taps but not for the buttons, so "Not now" and a cancel each
     * report onDismiss once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dialogInterface?.onDismiss(this)
    }

    companion object {
        private const val ARG_QUESTION = "question"

        /**
         * The question goes into the arguments so that it survives re-creation, unlike the
         * listener.
         */
        fun newInstance(question: SurveyQuestion): NPSDialogFragment {
            val fragment = NPSDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARG_QUESTION, question) }
            return fragment
        }
    }
}
