package prilatia.net.optixapp.homepage.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list made of groups: each delegate renders one group of items, and the groups follow
 * each other in the order given to [setDelegates].
 */
class GroupItemRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * One group of rows. Positions passed to onBindViewHolder count from the group's first row.
     */
    abstract class GroupAdapterDelegate {
        abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
        abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: List<Any>)
        abstract fun itemCount(): Int
    }

    interface GroupItemClickListener {
        fun onGroupItemClicked(item: Any)
    }

    fun setDelegates(delegates: List<GroupAdapterDelegate>) {
        // A layout manager set in XML or earlier is kept.
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context)
        }
        // A new adapter is made on each call, with the delegates in the given order.
        adapter = GroupAdapter(delegates)
    }

    /**
     * The view type of a row is the index of its delegate.
     */
    private class GroupAdapter(private val delegates: List<GroupAdapterDelegate>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A delegate with zero items takes no positions.
         */
        override fun getItemCount(): Int = delegates.sumOf { it.itemCount() }

        /**
         * Example: with counts 2, 0 and 3, positions 0–1 are type 0 and positions 2–4 are type 2.
         * The empty group is never returned.
         */
        override fun getItemViewType(position: Int): Int {
            var start = 0
            for ((index, delegate) in delegates.withIndex()) {
                if (position < start + delegate.itemCount()) return index
                start += delegate.itemCount()
            }
            // This is reached only for a position at or past the total count.
            throw IndexOutOfBoundsException("No group holds position $position")
        }

        /**
         * With the counts above, groupStart(2) is 2, so position 3 binds as row 1 of the third
         * delegate.
         */
        private fun groupStart(delegateIndex: Int): Int = delegates.take(delegateIndex).sumOf { it.itemCount() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegates[viewType].onCreateViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            onBindViewHolder(holder, position, mutableListOf())
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            val index = getItemViewType(position)
            delegates[index].onBindViewHolder(holder, position - groupStart(index), payloads)
        }
    }
}
