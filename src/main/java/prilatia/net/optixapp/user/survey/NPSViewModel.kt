/*
 * Keeps the question being shown so that its id goes with the answer. Each attach creates a fresh
 * CompositeDisposable and each detach disposes it, so replies arriving after detach are dropped.
 */
package prilatia.net.optixapp.user.survey

import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * Asks the server for a pending survey question when attached and shows it; sends the answer (or
 * the decline) for that question.
 */
class NPSViewModel(private val userRepository: UserRepository) : NPSLifecycle.ViewModel {

    private var view: NPSLifecycle.View? = null
    /**
     * Replaced on each attach, because a disposed CompositeDisposable immediately disposes
     * anything added to it later.
     */
    private var disposable = CompositeDisposable()
    private var question: SurveyQuestion? = null

    override fun onViewAttached(view: Lifecycle.View) {
        this.view = view as NPSLifecycle.View
        disposable = CompositeDisposable()
        disposable.add(userRepository.getPendingSurveyQuestions()
                .withDefaultThreading()
                .subscribe({ questions ->
                    questions.firstOrNull()?.let {
                        question = it
                        this.view?.showNPSScoreDialog(it)
                    }
                }, { this.view?.showNPSError(it) }))
    }

    override fun onViewDetached() {
        disposable.dispose()
        view = null
    }

    override fun answerSurveyQuestion(rating: String, feedback: String, declined: Boolean) {
        // Does nothing when no question is shown. Because the question is cleared before the
        // request, a second call sends no duplicate answer.
        val current = question ?: return
        question = null
        disposable.add(userRepository.answerSurveyQuestion(current.id, rating, feedback, declined)
                .withDefaultThreading()
                .subscribe({ message ->
                    if (!declined) {
                        // A rating that is not a number, e.g. "", is reported as 0. A declined
                        // answer reports nothing on success.
                        view?.surveyAnswered(message, rating.toIntOrNull() ?: 0)
                    }
                }, { view?.showNPSError(it) }))
    }
}
