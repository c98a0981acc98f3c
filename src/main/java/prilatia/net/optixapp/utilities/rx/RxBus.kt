package prilatia.net.optixapp.utilities.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** App-wide event bus: send an event object; listeners receive the events of a given class. */
class RxBus private constructor() {

    /**
     * toSerialized lets send be called from any thread. A PublishSubject keeps no past events, so
     * a listener only gets events sent after it subscribes.
     */
    private val events = PublishSubject.create<Any>().toSerialized()

    fun send(event: Any) = events.onNext(event)

    fun <T> listen(eventType: Class<T>): Observable<T> = events.ofType(eventType)

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
