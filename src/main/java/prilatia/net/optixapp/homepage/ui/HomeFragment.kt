package prilatia.net.optixapp.homepage.ui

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
import prilatia.net.optixapp.homepage.data.HomeRepository
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import timber.log.Timber
import prilatia.net.optixapp.fragments.MainNavigationFragment

/**
 * The home tab: a list of the home screen's section titles. Whoever loads the home screen
 * (HomeScreenQuery mapped with the homepage.data.sections functions) hands the titles to
 * showSections.
 */
class HomeFragment : MainNavigationFragment() {

    private lateinit var recyclerView: RecyclerView
    private val titles = ArrayList<String>()
    private val disposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        recyclerView = rootView.findViewById(R.id.homeRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = titles[position]
            }

            override fun getItemCount() = titles.size
        }
        disposable.add(HomeRepository(PrilatiaApplication.instance(context)).getSectionTitles()
            .withDefaultThreading()
            .subscribe({ showSections(it) }, { Timber.e(it) }))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.clear()
    }

    fun showSections(sectionTitles: List<String>) {
        titles.clear()
        titles.addAll(sectionTitles)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun getCurrentScrollState(): Parcelable? = recyclerView.layoutManager?.onSaveInstanceState()

    override fun getNavigationId() = R.id.navigation_icon_1

    override fun getPageTitleResId() = R.string.main_navigation_item_home_title
}
