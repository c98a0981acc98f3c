/*
 * Contract for the survey screen: the view model tells the view to show a question, result or
 * error, and receives the answer back.
 */
package prilatia.net.optixapp.user.survey

import prilatia.net.optixapp.utilities.Lifecycle

interface NPSLifecycle {

    interface View : Lifecycle.View {
        fun showNPSScoreDialog(question: SurveyQuestion)
        fun surveyAnswered(message: String, rating: Int)
        fun showNPSError(throwable: Throwable)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun answerSurveyQuestion(rating: String, feedback: String, declined: Boolean)
    }
}
