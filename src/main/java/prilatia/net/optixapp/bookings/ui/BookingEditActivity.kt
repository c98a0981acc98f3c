/*
 * Shows a booking's title, notes, participants, time and recurrence, and passes edits to
 * BookingEditViewModel, which answers through the View methods below. Save copies the typed title,
 * notes and recurrence into the view model before updateRoomBooking. Picking a new time opens
 * BookingSchedulerActivity for a result and then revalidates, and changing the recurrence
 * frequency revalidates too. The view model holds the edit state, which the screen reads back to
 * redraw time and participants. When the view model hides progress with autoDismiss, the screen
 * finishes with the view model's dismissal reason.
 */
package prilatia.net.optixapp.bookings.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.bookings.activity.BookingEditLifecycle
import prilatia.net.optixapp.bookings.activity.BookingEditViewModel
import prilatia.net.optixapp.bookings.model.BookingRecurrence
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.utilities.ApiErrorDialogButton
import prilatia.net.optixapp.utilities.ApiErrorDialogUtil
import prilatia.net.optixapp.utilities.TimeSource
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Edits a booking's title, notes, participants, time (through the scheduler) and recurrence, or
 * cancels it. Closes with RESULT_OK and the extra "dismissedBy" ("save" or "cancel").
 */
class BookingEditActivity : GenericActivity(), BookingEditLifecycle.View {
    /**
     * Filled by inject in onCreate; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var app: PrilatiaApplication
    @Inject
    lateinit var timeSource: TimeSource
    @Inject
    lateinit var bookingsRepository: BookingsRepository
    @Inject
    lateinit var bookingsVenueRepository: VenueRepository
    /**
     * Built in onCreate after injection, because its constructor takes the injected objects.
     */
    private lateinit var viewModel: BookingEditLifecycle.ViewModel

    companion object {
        const val EXTRA_BOOKING_INFO = "bookingInfo"
        const val EXTRA_CHANGE_MULTIPLE = "changeMultipleBooking"
        const val EXTRA_DISMISSED_BY = "dismissedBy"
        /**
         * Request code that onActivityResult matches to pick out the scheduler's reply.
         */
        private const val SCHEDULER_REQUEST = 1

        fun getStartingIntent(context: Context, bookingInfo: BookingInfo, changeMultipleBooking: Boolean): Intent =
            Intent(context, BookingEditActivity::class.java)
                .putExtra(EXTRA_BOOKING_INFO, bookingInfo)
                .putExtra(EXTRA_CHANGE_MULTIPLE, changeMultipleBooking)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_edit)
        // Injection comes after setContentView and before the view model is built, since the view
        // model needs app, timeSource and both repositories.
        PrilatiaApplication.appComponent(this).inject(this)
        setupDefaultToolbar(getString(R.string.booking_edit_screen_title))

        viewModel = BookingEditViewModel(intent, app, timeSource, bookingsRepository, bookingsVenueRepository)
        // Fields are filled from the view model before onViewAttached, so they already hold the
        // booking's values when the view model's first callbacks arrive.
        findViewById<EditText>(R.id.titleEditText).setText(viewModel.getBookingTitle())
        findViewById<EditText>(R.id.notesEditText).setText(viewModel.getBookingNotes())
        showTime()
        showParticipants()
        setupRecurrence()
        findViewById<Button>(R.id.changeTimeButton).setOnClickListener { viewModel.onEditBookingTimeClicked() }
        // Typed values reach the view model only on save, so the update carries what is on screen
        // at that moment. Progress is shown without autoDismiss, which leaves closing the screen
        // to the view model.
        findViewById<Button>(R.id.saveButton).setOnClickListener {
            viewModel.setBookingTitle(findViewById<EditText>(R.id.titleEditText).text.toString())
            viewModel.setBookingNotes(findViewById<EditText>(R.id.notesEditText).text.toString())
            viewModel.setBookingRecurrence(readRecurrence())
            showRefreshing(show = true, autoDismiss = false)
            viewModel.updateRoomBooking()
        }
        // Cancel passes no field values to the view model.
        findViewById<Button>(R.id.cancelBookingButton).setOnClickListener { viewModel.cancelRoomBooking() }
        // Attaching last means every callback from the view model finds the views and listeners
        // already set up.
        viewModel.onViewAttached(this)
    }

    /**
     * Pairs with the onViewAttached call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onViewDetached()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up finishes without setResult, so the caller gets RESULT_CANCELED and no dismissedBy
            // extra.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showTime() {
        val info = viewModel.bookingInfo
        // Formats in the view model's time zone, not the device's.
        val format = SimpleDateFormat("EEE d MMM yyyy HH:mm").apply { timeZone = viewModel.timeZone }
        // A picked time overrides the booking's own, and each end falls back on its own, so a
        // picked start alone would pair with the old end.
        val start = viewModel.newSelectedStartTime ?: info.checkinTime
        val end = viewModel.newSelectedEndTime ?: info.checkoutTime
        findViewById<TextView>(R.id.timeTextView).text =
            format.format(Date(start * 1000L)) + " - " + format.format(Date(end * 1000L))
    }

    private fun showParticipants() {
        val layout = findViewById<LinearLayout>(R.id.participantsLayout)
        // Rebuilt from scratch on each call. Each row's click removes its participant and redraws
        // the list.
        layout.removeAllViews()
        for (participant in viewModel.getCurrentParticipants()) {
            val row = TextView(this)
            row.text = participant.email
            row.setPadding(0, 16, 0, 16)
            row.setOnClickListener {
                // Clicks are ignored while participant editing is disabled. The flag is read from
                // the layout, which is what enableParticipantsEditing sets, not from the rows.
                if (!layout.isEnabled) return@setOnClickListener
                // Takes the list, removes the participant and stores the list back, which works
                // whether getCurrentParticipants returns a copy or the held list.
                val list = viewModel.getCurrentParticipants()
                viewModel.removeParticipantIfExistsInArrayList(list, participant)
                viewModel.setCurrentParticipants(list)
                showParticipants()
            }
            layout.addView(row)
        }
    }

    private fun setupRecurrence() {
        val spinner = findViewById<Spinner>(R.id.recurrenceSpinner)
        val options = resources.getStringArray(R.array.booking_edit_recurrence_options)
        val current = viewModel.getBookingRecurrence()
        // indexOf gives -1 for a null or unknown frequency, and maxOf turns that into position 0,
        // which readRecurrence reads as no recurrence.
        spinner.setSelection(maxOf(0, options.indexOf(current?.frequency)))
        // The count field shows 2 when the booking has no recurrence.
        findViewById<EditText>(R.id.recurrenceCountEditText).setText((current?.count ?: 2).toString())
        // A Spinner may report its current selection once after layout, and the frequency check
        // below keeps that from triggering a revalidation when nothing changed.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val recurrence = readRecurrence()
                // Only a changed frequency revalidates, and a changed count alone waits until
                // save. For example, WEEKLY to WEEKLY with a new count does nothing here.
                if (recurrence?.frequency != viewModel.getBookingRecurrence()?.frequency) {
                    viewModel.setBookingRecurrence(recurrence)
                    viewModel.validateBooking()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /** The picked frequency repeated the typed number of times; null for "does not repeat". */
    private fun readRecurrence(): BookingRecurrence? {
        val position = findViewById<Spinner>(R.id.recurrenceSpinner).selectedItemPosition
        // An empty or non-numeric count becomes 1.
        val count = findViewById<EditText>(R.id.recurrenceCountEditText).text.toString().toIntOrNull() ?: 1
        // Position 0 means no repeat. Otherwise the option's text is the frequency and the
        // interval is always 1, so picking the option at position 2 with count 4 gives that option
        // repeated 4 times, each at interval 1.
        return if (position <= 0) null
        else BookingRecurrence(resources.getStringArray(R.array.booking_edit_recurrence_options)[position], 1, count)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applied only for an OK result that has data. A missing time extra reads as 0.
        if (requestCode == SCHEDULER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.setNewSelectedStartTime(data.getIntExtra(BookingSchedulerActivity.EXTRA_START_TIME, 0))
            viewModel.setNewSelectedEndTime(data.getIntExtra(BookingSchedulerActivity.EXTRA_END_TIME, 0))
            showTime()
            // The new times are shown first, then the view model revalidates the booking at them.
            viewModel.validateBooking()
        }
    }

    override fun enableTitleEditing(enable: Boolean) {
        findViewById<EditText>(R.id.titleEditText).isEnabled = enable
    }

    override fun enableParticipantsEditing(enable: Boolean) {
        findViewById<LinearLayout>(R.id.participantsLayout).isEnabled = enable
    }

    override fun enableNotesEditing(enable: Boolean) {
        findViewById<EditText>(R.id.notesEditText).isEnabled = enable
    }

    override fun showRefreshing(show: Boolean, autoDismiss: Boolean) {
        findViewById<ProgressBar>(R.id.editProgressBar).visibility = if (show) View.VISIBLE else View.GONE
        if (!show && autoDismiss) {
            // Only on this path does the caller get a result. The extra holds whatever the view
            // model reports, possibly null.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DISMISSED_BY, viewModel.getActivityDismissionTriggeredBy()))
            finish()
        }
    }

    override fun enableButtons(enable: Boolean) {
        findViewById<Button>(R.id.saveButton).isEnabled = enable
        findViewById<Button>(R.id.cancelBookingButton).isEnabled = enable
    }

    override fun showError(code: Int, message: String?, detail: String?) {
        // The dialog's single OK button runs nothing of its own.
        ApiErrorDialogUtil(this, code, message, detail, null,
            ApiErrorDialogButton(getString(R.string.apiError_OK), Runnable { }), null, null)
    }

    override fun showBookingAlreadyEndedDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.booking_edit_already_ended)
            .setPositiveButton(R.string.apiError_OK, null)
            .show()
    }

    override fun setupRecurringBookingRow(show: Boolean, recurrence: BookingRecurrence?, recurrenceError: String?) {
        val text = findViewById<TextView>(R.id.recurrenceTextView)
        // Shown only when asked and when there is a recurrence or an error. An error takes the
        // text over the recurrence, and a WEEKLY recurrence with count 4 reads "WEEKLY x 4".
        text.visibility = if (show && (recurrence != null || recurrenceError != null)) View.VISIBLE else View.GONE
        text.text = recurrenceError ?: recurrence?.let { "${it.frequency} x ${it.count}" }
    }

    override fun openBookingScheduler(bookingInfo: BookingInfo, workspace: Resource, startTime: Int, endTime: Int) {
        // The picked start and end come back through onActivityResult under SCHEDULER_REQUEST.
        startActivityForResult(BookingSchedulerActivity.getStartingIntent(this, bookingInfo, workspace, startTime, endTime), SCHEDULER_REQUEST)
    }
}
