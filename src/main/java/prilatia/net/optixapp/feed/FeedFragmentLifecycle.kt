/*
 * Contract between FeedFragment and its view model: loadPosts starts a fetch, and the result
 * reaches the view as showPosts or showError.
 */
package prilatia.net.optixapp.feed

import prilatia.net.optixapp.feed.model.FeedPost
import prilatia.net.optixapp.utilities.Lifecycle

interface FeedFragmentLifecycle {

    interface View : Lifecycle.View {
        fun showPosts(posts: List<FeedPost>)
        fun showError(throwable: Throwable)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun loadPosts()
    }
}
