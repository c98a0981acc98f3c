/*
 * Connects a GenericActivity to an NPSViewModel. It acts both as the view the model drives and as
 * the listener of the score dialog. onAttach must run before anything else, because it sets the
 * activity and builds the model. The model asks for the dialog through showNPSScoreDialog. An
 * answer or a dismissal goes back to the model and is logged to analytics. The model reports back
 * through surveyAnswered or showNPSError.
 */
package prilatia.net.optixapp.user.survey

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import javax.inject.Inject
import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.ApiErrorDialogButton
import prilatia.net.optixapp.utilities.ApiErrorDialogUtil
import prilatia.net.optixapp.utilities.Dialogs
import prilatia.net.optixapp.utilities.analytics.Analytics

class NPSActivityDelegate : NPSLifecycle.View, NPSDialogFragment.NPSScoreDialogInterface {

    private lateinit var activity: GenericActivity
    private lateinit var viewModel: NPSViewModel
    @Inject lateinit var userRepository: UserRepository

    /**
     * Every other member reads the lateinit fields set here, so calling anything before this
     * throws.
     */
    fun onAttach(activity: GenericActivity) {
        this.activity = activity
        // Injection must come before the next line, which reads userRepository.
        PrilatiaApplication.appComponent(activity).inject(this)
        viewModel = NPSViewModel(userRepository)
        viewModel.onViewAttached(this)
    }

    fun onDetach() {
        viewModel.onViewDetached()
    }

    override fun showNPSScoreDialog(question: SurveyQuestion) {
        val manager = activity.supportFragmentManager
        // The tag lookup keeps a repeated request from stacking a second score dialog over one
        // already showing.
        if (manager.findFragmentByTag("npsScore") == null) {
            val dialog = NPSDialogFragment.newInstance(question)
            dialog.setDialogInterface(this)
            dialog.show(manager, "npsScore")
        }
    }

    override fun onAnswer(dialog: NPSDialogFragment, rating: Int, feedback: String) {
        viewModel.answerSurveyQuestion(rating.toString(), feedback, false)
        val properties = HashMap<String, String>(1)
        properties["action"] = "answered"
        Analytics.getInstance(activity).trackEvent("nps_score", properties)
    }

    override fun onDismiss(dialog: NPSDialogFragment) {
        // A dismissal is sent as empty rating and feedback with the flag set to true, unlike a
        // real answer.
        viewModel.answerSurveyQuestion("", "", true)
        val properties = HashMap<String, String>(1)
        properties["action"] = "declined"
        Analytics.getInstance(activity).trackEvent("nps_score", properties)
    }

    override fun surveyAnswered(message: String, rating: Int) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

        // Only ratings of 8 and above get the store review prompt: a 9 sees the toast and the
        // prompt, a 7 only the toast.
        if (rating >= 8) {
            Dialogs.with(activity)
                    .alert("Thanks for your feedback.", "Do you have a moment to leave a review on the Google Play Store?")
                    .withPositive("Yes", DialogInterface.OnClickListener { _, _ ->
                        val marketUri = Uri.parse("market://details?id=" + activity.packageName)
                        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                        activity.startActivity(marketIntent)
                    })
                    .withNegative("Not now", DialogInterface.OnClickListener { _, _ ->

                    })
                    .show()
        }
    }

    override fun showNPSError(throwable: Throwable) {
        val okButton = ApiErrorDialogButton(activity.getString(R.string.apiError_OK), Runnable { })
        when (throwable) {
            is ApiRequestException -> {
                ApiErrorDialogUtil(activity, throwable.code, throwable.errorMessage, throwable.detail, null, okButton, null, null)
            }
            else -> {
                // The message may be null; it is passed on as the dialog detail.
                val message = throwable.message

                // Errors that aren't ApiRequestException have no code of their own, so 999 stands
                // in with a fixed title.
                ApiErrorDialogUtil(activity, 999, "Error processing survey.", message, null, okButton, null, null)
            }
        }
    }
}
