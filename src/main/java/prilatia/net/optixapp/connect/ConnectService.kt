package prilatia.net.optixapp.connect

import android.content.Context
import prilatia.net.optixapp.PrilatiaApplication
import timber.log.Timber

/** Chat sync after a "new-message" push: reloads the conversations and the unread count. */
object ConnectService {
    /**
     * The two requests run independently. A failure in one is only logged and does not stop the
     * other, and the results are not used here.
     */
    @JvmStatic
    fun sync(context: Context) {
        val repository = PrilatiaApplication.appComponent(context).connectRepository
        repository.chatConversationsRestObservable().subscribe({}, { Timber.e(it) })
        repository.refreshUnreadMessageCount().subscribe({}, { Timber.e(it) })
    }
}
