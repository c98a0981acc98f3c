package prilatia.net.optixapp.utilities.rx

import io.reactivex.observers.DisposableObserver

/** An observer that ignores what it receives, for calls made only for their side effects. */
open class ObserverAdapter<T : Any> : DisposableObserver<T>() {
    override fun onNext(t: T) {}
    /**
     * Errors are swallowed. Override onError in a subclass to see a failure.
     */
    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}
