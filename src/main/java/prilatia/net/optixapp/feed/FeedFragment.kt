/*
 * Shows the venue's feed posts in a RecyclerView and scrolls to a post named in the launching
 * intent. onCreate injects the fields and builds the view model from them. onStart attaches the
 * fragment, which may start a load, and onStop detaches it. The view model answers with showPosts
 * or showError. showPosts replaces the contents of the posts list that the inner adapter reads,
 * then refreshes the rows.
 */
package prilatia.net.optixapp.feed

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.beacons.BeaconsRepository
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.feed.model.FeedPost
import prilatia.net.optixapp.feed.service.FeedDetailSetUpService
import prilatia.net.optixapp.fragments.MainNavigationFragment
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.venue.VenueRepository

/**
 * The feed tab of HomeActivity: the venue's community posts, newest as the server orders them.
 */
class FeedFragment : MainNavigationFragment(), FeedFragmentLifecycle.View {

    @Inject lateinit var feedRepo: FeedRepository
    @Inject lateinit var beaconsRepo: BeaconsRepository
    @Inject lateinit var userRepo: UserRepository
    @Inject lateinit var venueRepo: VenueRepository
    @Inject lateinit var bookingRepo: BookingsRepository
    @Inject lateinit var app: PrilatiaApplication
    @Inject lateinit var picasso: Picasso

    private lateinit var viewModel: FeedFragmentLifecycle.ViewModel
    private lateinit var feedRecyclerView: RecyclerView
    private val posts = ArrayList<FeedPost>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = PrilatiaApplication.appComponent(activity)
        // This must run before the view model is built, because newInstance reads the lateinit
        // fields and an unset one throws UninitializedPropertyAccessException.
        component.inject(this)
        viewModel = FeedFragmentViewModel_Factory.newInstance(beaconsRepo, venueRepo, bookingRepo, userRepo,
                feedRepo, app, component.disableInitialLoading)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_feed, container, false)
        feedRecyclerView = rootView.findViewById(R.id.feedRecyclerView)
        feedRecyclerView.layoutManager = LinearLayoutManager(activity)
        feedRecyclerView.adapter = FeedAdapter()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Attaching in onStart and detaching in onStop ties the load subscription to visibility.
        // Each return to the fragment loads the posts again unless initial loading is disabled.
        viewModel.onViewAttached(this)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onViewDetached()
    }

    override fun showPosts(posts: List<FeedPost>) {
        // The list is cleared and refilled in place because the adapter keeps no copy of its own.
        this.posts.clear()
        this.posts.addAll(posts)
        feedRecyclerView.adapter?.notifyDataSetChanged()
        // Opened from a feed-post notification: scroll to that post.
        val postId = activity?.intent?.getIntExtra(FeedDetailSetUpService.EXTRA_POST_ID, -1)
        // The extra defaults to -1, and a null activity gives null. If no post has that id,
        // indexOfFirst returns -1 and the scroll position is kept. Example: for post ids [9, 5, 3]
        // and an extra of 5, target is 1 and the list scrolls to position 1.
        val target = posts.indexOfFirst { it.postId == postId }
        if (target >= 0) feedRecyclerView.scrollToPosition(target)
    }

    override fun showError(throwable: Throwable) {
        Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
    }

    override fun getCurrentScrollState(): Parcelable? {
        // Returns null when no layout manager is set, and throws if called before onCreateView has
        // assigned feedRecyclerView.
        return feedRecyclerView.layoutManager?.onSaveInstanceState()
    }

    override fun getNavigationId() = R.id.navigation_icon_2

    override fun getPageTitleResId() = R.string.main_navigation_item_feed_title

    /**
     * The adapter reads the fragment's posts field on every call, so showPosts must notify it
     * after changing that list.
     */
    private inner class FeedAdapter : RecyclerView.Adapter<PostViewHolder>() {

        override fun getItemCount(): Int = posts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
            return PostViewHolder(layoutInflater.inflate(R.layout.list_item_feed_post, parent, false))
        }

        override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
            val post = posts[position]
            holder.authorTextView.text = post.authorName
            holder.textTextView.text = post.text
            // Both branches set visibility because holders are recycled. Without the VISIBLE
            // branch, a row that once showed a post with no image would keep its image hidden.
            if (post.image.isNullOrEmpty()) {
                holder.imageView.visibility = View.GONE
            } else {
                holder.imageView.visibility = View.VISIBLE
                picasso.load(post.image).into(holder.imageView)
            }
        }
    }

    private class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder, not on each bind.
         */
        val authorTextView: TextView = itemView.findViewById(R.id.feedAuthorTextView)
        val textTextView: TextView = itemView.findViewById(R.id.feedTextTextView)
        val imageView: ImageView = itemView.findViewById(R.id.feedImageView)
    }
}
