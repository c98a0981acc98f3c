/*
 * Lets the user pick one workspace from the venue's resources and returns the choice to the caller
 * as an activity result. A caller launches it through start, which packs an override location id,
 * a preselected workspace id, a beacon flag and an optional ConfigurableDevice into the intent.
 * onCreate reads those extras, titles the toolbar from a venue location and builds the list. The
 * list is filled asynchronously from the venue repository and shown by a private adapter as one
 * "All" header row followed by one row per resource. A tap moves the radio selection and either
 * finishes at once or, when a device was passed, arms a next button; finishSelection writes id,
 * name and icon URL into the result, and callers read the id back with getSelectedWorkspaceId.
 */
package prilatia.net.optixapp.venue.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.estimote.coresdk.recognition.packets.ConfigurableDevice

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import prilatia.net.optixapp.Features
import prilatia.net.optixapp.R
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.adapters.WorkspaceOptionItem
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.fragments.FullsizeMessageFragment
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.venueLocation.VenueLocation
import prilatia.net.optixapp.widgets.CircleImageView
import prilatia.net.optixapp.widgets.WarningMessageLayout

class WorkspaceSelectorActivity : GenericActivity() {

    /**
     * Filled in by the inject call in onCreate; as a lateinit property it throws if read before
     * that call.
     */
    @Inject
    lateinit var venueRepository: VenueRepository

    @Inject
    lateinit var app: PrilatiaApplication

    private var selectedWorkspaceId: Int = 0
    /**
     * Assigned only in createListView after its early return, so on the no-workspace warning path
     * they remain unset.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var listAdapter: WorkspaceListAdapter
    /**
     * Looked up from the layout in onCreate and hidden there; showFullSizeWarning makes it visible
     * again.
     */
    private var fullsizeMessage: FullsizeMessageFragment? = null

    /**
     * Holds the workspace-load subscription so that onDestroy can clear it, and the result
     * callbacks then no longer run against a destroyed activity.
     */
    val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate, so the flag already holds while the base class's onCreate
        // runs.
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workspace_selector)
        // Injection has to happen before createListView, which subscribes through venueRepository.
        PrilatiaApplication.appComponent(this).inject(this)
        val intent = intent

        // The caller's preselected workspace id, or -2 when the extra is absent; the adapter
        // checks whichever resource row carries this id.
        val selectedWsId = intent.getIntExtra(KEY_WORKSPACE_ID, DEFAULT_SELECTED_WORKSPACE)
        val isBeaconWorkspaceSelector = intent.getBooleanExtra(KEY_BEACON_WORKSPACE_SELECTOR, false)
        // The extra is present only when start received a non-null device, and its presence later
        // decides between finishing on tap and using the next button.
        val device: ConfigurableDevice? = if (intent.hasExtra(KEY_CONFIGURABLE_DEVICE)) intent.getParcelableExtra(KEY_CONFIGURABLE_DEVICE) else null

        // The message view stays hidden unless there is nothing to list.
        fullsizeMessage = supportFragmentManager
            .findFragmentById(R.id.fullsize_message_fragment) as FullsizeMessageFragment?
        fullsizeMessage!!.view!!.visibility = View.GONE

        setupToolbar(device)
        createListView(selectedWsId, device, isBeaconWorkspaceSelector)
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    /**
     * Shows a close icon as the up indicator only when no device was passed. The title comes from
     * the override location when the intent holds an id above -1, otherwise from the currently
     * selected venue location; with no location it falls back to a string resource, and a location
     * with a null name gives an empty title.
     */
    private fun setupToolbar(device: ConfigurableDevice?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (device == null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_dark)
        }
        val vl: VenueLocation?
        if (getOverrideLocationId(intent) > -1) {
            val overrideLocationId = getOverrideLocationId(intent)
            vl = VenueLocation.getVenueLocation(overrideLocationId)
        } else {
            vl = VenueLocation.getSelectedVenueLocation(this)
        }
        if (vl == null) {
            toolbar.setTitle(R.string.WorkspaceSelector_title)
        } else {
            val name = vl.name
            toolbar.title = if (name != null) name else ""
        }
    }

    /**
     * Shows the full-size warning instead of a list when there is no venue or it has zero
     * resources. Otherwise it wires the RecyclerView to a new adapter, shows the loading screen
     * and subscribes to the workspace load, whose callbacks both hide that screen again.
     */
    private fun createListView(
        selectedWsId: Int,
        device: ConfigurableDevice?,
        isBeaconWorkspaceSelector: Boolean
    ) {
        if (APIVenueService.venue == null || APIVenueService.resources!!.size == 0) {
            showFullSizeWarning()
            return
        }
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        listAdapter = WorkspaceListAdapter(
            this, itemClickListener, selectedWsId, device, isBeaconWorkspaceSelector
        )
        recyclerView.adapter = listAdapter
        showLoadingScreen()

        // Load workspaces
        disposable.addAll(venueRepository.getWorkspaces(false)
            .withDefaultThreading()
            .subscribe({ resources ->
                hideLoadingScreen(false)
                // The resources pass through VenueLocation.getLocationWorkspaces together with the
                // selected location and the override id, both read at the time the result arrives.
                listAdapter.setWorkspaces(
                    VenueLocation.getLocationWorkspaces(
                        resources,
                        VenueLocation.getSelectedVenueLocation(this@WorkspaceSelectorActivity),
                        getOverrideLocationId(this@WorkspaceSelectorActivity.intent)
                    )
                )
            }, { _ ->
                hideLoadingScreen(false)
                // On a failed load only a toast appears, and the adapter keeps its empty list.
                Toast.makeText(
                    this@WorkspaceSelectorActivity,
                    "Please restart the app",
                    Toast.LENGTH_LONG
                ).show()
            })
        )
    }

    /**
     * Writes the choice under the same workspace-id key used for input. When the activity is
     * embedded in a parent activity, the result is set on the parent, and finish then returns it
     * to the caller.
     */
    fun finishSelection(wsId: Int, name: String?, iconUrl: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra(KEY_WORKSPACE_ID, wsId)
        returnIntent.putExtra(KEY_NAME, name)
        returnIntent.putExtra(KEY_ICON_URL, iconUrl)
        if (parent == null) {
            setResult(Activity.RESULT_OK, returnIntent)
        } else {
            parent.setResult(Activity.RESULT_OK, returnIntent)
        }
        finish()
    }

    /**
     * Venue admins get the admin variant with an extra action that opens a help page, but only
     * when the help-center feature is enabled; every other user, including one who is not signed
     * in, gets the plain no-spaces message.
     */
    fun showFullSizeWarning() {
        fullsizeMessage!!.view!!.visibility = View.VISIBLE
        val wsUser = APIAuthService.getAuthenticatedUser(this)
        if (wsUser != null && wsUser.isVenueAdmin(APIVenueService.venue) && Features.with(this)
                .hasFeature(Features.ENABLE_HELP_CENTER)
        ) {
            fullsizeMessage!!.setType(
                WarningMessageLayout.MessageType.NO_SPACES_ADMIN,
                getString(R.string.WorkspaceSelector_no_workspace_faq), Runnable {
                    OptixNavUtils.Misc.openCustomExtensions(
                        this@WorkspaceSelectorActivity,
                        "https://helpcenter.example/for-managers/spaces/how-do-i-create-and-edit-spaces",
                        "Workspace FAQ"
                    )
                })
        } else {
            fullsizeMessage!!.setType(WarningMessageLayout.MessageType.NO_SPACES)
        }
    }

    /**
     * Rows come from displayWorkspaceList. Position 0 is always the header once setWorkspaces has
     * run, and resource i sits at position i + 1.
     */
    private class WorkspaceListAdapter(
        private val context: Context,
        private val onClickListener: View.OnClickListener,
        var selectedWsId: Int,
        private val device: ConfigurableDevice?,
        private val isBeaconWorkspaceSelector: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * Adapter position of the currently checked row, or -1 when none is checked; it is set
         * while binding the row that matches selectedWsId and again by the click listener.
         */
        var previousPosition = -1

        /**
         * View-type ids returned by getItemViewType and compared in onCreateViewHolder and in the
         * bind helpers.
         */
        private var HEADER = 0
        private val RESOURCE = 1
        private val resourceList: MutableList<Resource> = ArrayList()
        private val displayWorkspaceList: MutableList<WorkspaceOptionItem> = ArrayList()

        /**
         * Rebuilds the whole display list on every call and refreshes all rows. Example: three
         * resources give four rows, with the "All" header at 0 and the resources at 1 to 3.
         */
        fun setWorkspaces(resources: List<Resource>) {
            resourceList.clear()
            resourceList.addAll(resources)

            displayWorkspaceList.clear()
            displayWorkspaceList.add(createHeader("All"))
            for (resource in resources) {
                val w = WorkspaceOptionItem(
                    resource.title,
                    "",
                    resource.imgThumb,
                    WorkspaceOptionItem.WorkspaceOptionItemType.RESOURCE,
                    resource.wsId
                )

                displayWorkspaceList.add(w)
            }
            notifyDataSetChanged()
        }

        /**
         * Header items carry id -1 and empty image fields.
         */
        fun createHeader(title: String): WorkspaceOptionItem {
            return WorkspaceOptionItem(
                title,
                "",
                "",
                WorkspaceOptionItem.WorkspaceOptionItemType.Header,
                -1
            )
        }

        fun getItemFromPosition(position: Int): WorkspaceOptionItem {
            return displayWorkspaceList[position]
        }

        /**
         * Only resource rows get the click listener, so taps on the header do nothing.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder

            val view: View
            if (viewType == HEADER) {
                view = inflater.inflate(R.layout.list_section_w_title, parent, false)
                holder = WorkspaceHeaderHolder(view)
            } else {
                view = inflater.inflate(R.layout.list_item_w_avatar_title_radio, parent, false)
                view.setOnClickListener(onClickListener)
                holder = WorkspaceViewHolder(view)
            }
            return holder
        }

        /**
         * The click listener notifies the previously checked row with a non-empty payload. That
         * path only unchecks its radio button and does not rebind the title or reload the image;
         * an empty payload means a normal full bind.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payload: List<Any>
        ) {
            if (payload.size == 0) {
                // Payload is 0, implying this is not a payloaded notify, so perform a full bind
                onBindViewHolder(holder, position)
            } else {
                // Payloaded notify: only deselect the radio button
                deselectRadioButton(holder)
            }
        }

        /**
         * Header holders are left untouched because they have no radio button.
         */
        private fun deselectRadioButton(holder: RecyclerView.ViewHolder) {
            val type = holder.itemViewType
            val wsHolder: WorkspaceViewHolder

            if (type == RESOURCE) {
                wsHolder = holder as WorkspaceViewHolder
                wsHolder.radioButton.isChecked = false
            }
        }

        /**
         * Both helpers are called, but each returns early unless the holder's view type matches,
         * so exactly one of them acts.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val resource = displayWorkspaceList[position]
            _onBindHeader(holder, resource)
            _onBindResource(holder, resource, position)
        }

        private fun _onBindHeader(holder: RecyclerView.ViewHolder, resource: WorkspaceOptionItem) {
            if (holder.itemViewType != HEADER) {
                return
            }
            (holder as WorkspaceHeaderHolder).titleTextView.text = String.format("%s", resource.title)
        }

        private fun _onBindResource(holder: RecyclerView.ViewHolder, resource: WorkspaceOptionItem, position: Int) {
            val type = holder.itemViewType
            val wsHolder: WorkspaceViewHolder
            if (type != RESOURCE) {
                return
            }
            wsHolder = holder as WorkspaceViewHolder
            wsHolder.titleTextView.text = String.format("%s", resource.title)
            // The && binds tighter than the ||, so the URL is loaded whenever it is non-empty, and
            // also whenever iconRes is -1 or lower, even with an empty URL. Example: imageUrl ""
            // with iconRes 5 sets resource 5 directly.
            if (resource.imageUrl != null && resource.imageUrl != "" || resource.iconRes <= -1) {
                AppUtil.loadImage(
                    context, wsHolder.avatarImageView, resource.imageUrl, R.drawable.sd_avatar_blue, null, null
                )
            } else {
                wsHolder.avatarImageView.setImageResource(resource.iconRes)
            }
            // Check if this workspace was previously selected
            if (resource.id == selectedWsId) {
                wsHolder.radioButton.isChecked = true
                previousPosition = position
            } else {
                wsHolder.radioButton.isChecked = false
            }
        }

        /**
         * Every item type other than RESOURCE is rendered as a header.
         */
        override fun getItemViewType(position: Int): Int {
            val item = displayWorkspaceList[position]
            return if (item.itemType === WorkspaceOptionItem.WorkspaceOptionItemType.RESOURCE) RESOURCE else HEADER
        }

        override fun getItemCount(): Int {
            return displayWorkspaceList.size
        }

        /**
         * Decides in the click listener whether a tap finishes immediately or waits for the next
         * button.
         */
        fun hasBeaconDeviceInformation(): Boolean {
            return device != null
        }

        inner class WorkspaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatarImageView: CircleImageView = itemView.findViewById(R.id.avatarImageView)
            val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
            val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
        }

        inner class WorkspaceHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

            init {
                // Header rows hide the top border but keep the top padding.
                itemView.findViewById<View>(R.id.sectionTopBorder).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.sectionTopPadding).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A tap on the row that is already checked is ignored. Otherwise the tapped row's radio button
     * is checked directly, the old row is unchecked through a payload notify, and the adapter
     * records the new position and id. Example: row 2 checked, row 4 tapped; row 4 is checked, row
     * 2 receives the payload "payload: 2" and is unchecked, and previousPosition becomes 4.
     */
    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val position = recyclerView.getChildAdapterPosition(v)

            // Ignore taps on the item that is already selected
            if (listAdapter.previousPosition == position) {
                return
            }

            // This is the same adapter object as listAdapter.
            val adapter = recyclerView.adapter as WorkspaceListAdapter
            val wsItem = adapter.getItemFromPosition(position)

            val radioButton = v.findViewById<RadioButton>(R.id.radioButton)
            radioButton.isChecked = true

            if (listAdapter.previousPosition > -1) {
                listAdapter
                    .notifyItemChanged(
                        listAdapter.previousPosition,
                        "payload: " + listAdapter.previousPosition
                    )
            }

            listAdapter.previousPosition = position
            listAdapter.selectedWsId = wsItem.id

            // Without a beacon device a tap returns the choice at once; with one, the choice is
            // held and the next button, which returns it, is made clickable and faded in instead.
            if (!listAdapter.hasBeaconDeviceInformation()) {
                finishSelection(wsItem.id, wsItem.getTitle(), wsItem.imageUrl)
            } else {
                val nextButton = findViewById<Button>(R.id.next_button)
                nextButton.isClickable = true
                // The listener captures this tap's item, and each later tap installs a new
                // listener that replaces it.
                nextButton.setOnClickListener { finishSelection(wsItem.id, wsItem.getTitle(), wsItem.imageUrl) }
                nextButton.animate().alpha(1.0f).setDuration(500).start()
            }

        }
    }

    /**
     * WORKSPACE_SELECTOR is the request code passed to startActivityForResult, so callers match
     * their results against it.
     */
    companion object {
        @JvmField
        var WORKSPACE_SELECTOR = 5648
        private const val KEY_OVERRIDE_LOCATION_ID = "override_location_id"
        private const val KEY_WORKSPACE_ID = "workspace_id"
        private const val KEY_NAME = "name"
        private const val KEY_ICON_URL = "icon_url"
        @JvmField
        var DEFAULT_SELECTED_WORKSPACE = -2
        private const val KEY_CONFIGURABLE_DEVICE = "configurable_device"
        private const val KEY_BEACON_WORKSPACE_SELECTOR = "beacon_workspace_selector"

        /**
         * The override id is stored even when it is -1, which getOverrideLocationId and
         * setupToolbar then treat as no override.
         */
        @JvmStatic
        fun start(
            activity: Activity,
            overrideLocationId: Int,
            wsId: Int,
            device: ConfigurableDevice?,
            isBeaconWorkspaceSelector: Boolean
        ) {
            val i = Intent(activity, WorkspaceSelectorActivity::class.java)
            i.putExtra(KEY_OVERRIDE_LOCATION_ID, overrideLocationId)
            i.putExtra(KEY_WORKSPACE_ID, wsId)
            i.putExtra(KEY_BEACON_WORKSPACE_SELECTOR, isBeaconWorkspaceSelector)
            if (device != null) {
                i.putExtra(KEY_CONFIGURABLE_DEVICE, device)
            }
            activity.startActivityForResult(i, WORKSPACE_SELECTOR)
        }

        /**
         * Returns -1 for a null intent or a missing extra.
         */
        @JvmStatic
        fun getOverrideLocationId(data: Intent?): Int {
            var overrideLocationId = -1
            if (data != null) {
                overrideLocationId = data.getIntExtra(KEY_OVERRIDE_LOCATION_ID, -1)
            }
            return overrideLocationId
        }

        /**
         * Reads the workspace id from the returned result intent and gives -1 when it is absent,
         * whereas onCreate reads the same key with a default of -2.
         */
        @JvmStatic
        fun getSelectedWorkspaceId(data: Intent?): Int {
            var selectedWorkspaceId = -1
            if (data != null) {
                selectedWorkspaceId = data.getIntExtra(KEY_WORKSPACE_ID, -1)
            }
            return selectedWorkspaceId
        }
    }
}
