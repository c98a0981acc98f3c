/*
 * The home tab. onCreateView wires a plain adapter to the items list, creates a HomeRepository and
 * subscribes to getItems() on the default threading. Each emission replaces the whole list through
 * showItems. Errors are only logged. Rows show repository.rowText(item), and a tap hands the item
 * to open(). The subscription lives in a CompositeDisposable that is cleared in onDestroyView.
 */
package prilatia.net.optixapp.homepage.ui

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.bookings.activity.RoomDetailsActivity
import prilatia.net.optixapp.bookings.activity.RoomDetailsViewModel
import prilatia.net.optixapp.homepage.data.HomeRepository
import prilatia.net.optixapp.homepage.model.WorkspaceItem
import prilatia.net.optixapp.homepage.ui.adapters.articles.HomepageCardArticleItemUIModel
import prilatia.net.optixapp.homepage.ui.adapters.articles.HomepageCardProductsCollectionItemUIModel
import prilatia.net.optixapp.products.ui.ProductsCollectionActivity
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import timber.log.Timber
import prilatia.net.optixapp.fragments.MainNavigationFragment

/**
 * The home tab: one text row per home-screen item (HomeScreenQuery mapped by HomeRepository). A
 * products collection opens the collection, a free space its details, an article its link.
 */
class HomeFragment : MainNavigationFragment() {

    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter reads this list directly. Only showItems changes it.
     */
    private val items = ArrayList<Any>()
    private lateinit var repository: HomeRepository
    /**
     * Because onDestroyView uses clear() rather than dispose(), this container still accepts the
     * subscription made when the view is created again.
     */
    private val disposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        recyclerView = rootView.findViewById(R.id.homeRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        repository = HomeRepository(PrilatiaApplication.instance(context))
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // simple_list_item_1 has a TextView as its root view, which is what the cast in
            // onBindViewHolder relies on.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                (holder.itemView as TextView).text = repository.rowText(item)
                // The listener is set on every bind, so a recycled row opens the item now at its
                // position rather than an earlier one.
                holder.itemView.setOnClickListener { open(item) }
            }

            override fun getItemCount() = items.size
        }
        // A new query subscription starts on each view creation, and onDestroyView clears it
        // again.
        disposable.add(repository.getItems()
            .withDefaultThreading()
            .subscribe({ showItems(it) }, { Timber.e(it) }))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.clear()
    }

    /**
     * The whole list is replaced and redrawn with no diffing, so a later emission fully overrides
     * an earlier one.
     */
    fun showItems(homeItems: List<Any>) {
        items.clear()
        items.addAll(homeItems)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun open(item: Any) {
        // A detached fragment has no context, so a tap arriving then is ignored.
        val ctx = context ?: return
        // Items of any other type do nothing. A products collection turns a null subtitle into ""
        // and an empty image URL into null. An article's id is parsed as the URI to view, and an
        // empty id opens nothing.
        when (item) {
            is HomepageCardProductsCollectionItemUIModel -> startActivity(ProductsCollectionActivity.getStartingIntent(
                ctx, item.id, item.title, item.subtitle ?: "", item.imageUrl?.takeIf { it.isNotEmpty() }))
            is WorkspaceItem -> startActivity(Intent(ctx, RoomDetailsActivity::class.java)
                .putExtra(RoomDetailsViewModel.EXTRA_WORKSPACE_ID, item.workspace.resourceId))
            is HomepageCardArticleItemUIModel -> if (item.id.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.id)))
        }
    }

    /**
     * Calling this before onCreateView throws, because recyclerView is lateinit. It returns null
     * when no layout manager is set.
     */
    override fun getCurrentScrollState(): Parcelable? = recyclerView.layoutManager?.onSaveInstanceState()

    override fun getNavigationId() = R.id.navigation_icon_1

    override fun getPageTitleResId() = R.string.main_navigation_item_home_title
}
