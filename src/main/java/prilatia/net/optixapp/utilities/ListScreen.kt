package prilatia.net.optixapp.utilities

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity

/** Fills activity_list's list with the rows (or the empty text); a tap gives the row's index. */
fun GenericActivity.showList(rows: List<String>, emptyText: String, onTap: ((Int) -> Unit)? = null) {
    val listView = findViewById<ListView>(R.id.listView)
    listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    // With no onTap, no click listener is set here.
    onTap?.let { tap -> listView.setOnItemClickListener { _, _, position, _ -> tap(position) } }
    findViewById<TextView>(R.id.emptyTextView).apply {
        text = emptyText
        // The text is always set but is shown only when there are no rows.
        visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
