/*
 * Runs the booking time picker: when a view attaches, it builds a WorkspaceSchedule either from
 * the planner's booking spec or from an existing booking passed in the arguments, tells the view
 * to set up its scheduler, and then loads availability for the chosen start time. Loading branches
 * on the resource type's time selection type and on the RESOURCE_VERSION feature level; each
 * branch runs validateTimeWindow, which checks the start time against closures and advance-booking
 * limits and fills in the day's bookable minute range. Failures from setup and loading go to
 * handleErrors, which turns the typed exceptions into scheduler warnings. Validating and creating
 * a booking call the repository's validateBooking and write time and costs into the planner spec
 * for specId. onViewAttached must come first, because every later call reads the schedule it
 * builds; all subscriptions sit in one CompositeDisposable that is cleared on detach.
 */
package prilatia.net.optixapp.bookings.activity

import android.os.Bundle
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import prilatia.net.optixapp.FeaturesVersion
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.bookings.BookingPlanner.TimeSpec
import prilatia.net.optixapp.bookings.BookingScheduler
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.bookings.model.BookingCosts
import prilatia.net.optixapp.bookings.model.BookingOffVenueHoursException
import prilatia.net.optixapp.bookings.model.BookingPaymentMethod
import prilatia.net.optixapp.bookings.model.BookingSpecExpiredException
import prilatia.net.optixapp.bookings.model.MaxAdvancedBookingException
import prilatia.net.optixapp.bookings.model.MinAdvancedBookingException
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.bookings.model.WorkspaceClosedException
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.SchedulerItemInfo
import prilatia.net.optixapp.fragment.ResourceTypeFragment
import prilatia.net.optixapp.plans.PlansRepository
import prilatia.net.optixapp.teams.TeamRepository
import prilatia.net.optixapp.type.TimeSelectionType
import prilatia.net.optixapp.type.TimeUnit
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.getIntOr
import prilatia.net.optixapp.utilities.getIntOrThrow
import prilatia.net.optixapp.utilities.getParcelableOr
import prilatia.net.optixapp.utilities.getParcelableOrThrow
import prilatia.net.optixapp.utilities.invalidArg
import prilatia.net.optixapp.utilities.rx.getOrEmpty
import prilatia.net.optixapp.utilities.rx.logErrors
import prilatia.net.optixapp.utilities.rx.observeOnMain
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.venueLocation.VenueLocation
import prilatia.net.optixapp.widgets.WarningMessageLayout
import timber.log.Timber

/**
 * Works as the presenter for BookingSchedulerLifecycle. Arguments may be null, and they are read
 * only during initSchedule. The view is reached only through safe calls, so work that completes
 * after detach has no visible effect.
 */
class BookingSchedulerViewModel(private val arguments: Bundle?,
                                private val app: PrilatiaApplication,
                                private val bookingRepo: BookingsRepository,
                                private val venueRepo: VenueRepository,
                                private val teamsRepo: TeamRepository,
                                private val plansRepository: PlansRepository): BookingSchedulerLifecycle.ViewModel {
    /**
     * Set in onViewAttached and nulled in onViewDetached. Every use is `view?.`, so results that
     * arrive while no view is attached are dropped.
     */
    private var view: BookingSchedulerLifecycle.View? = null
    /**
     * Holds every Rx subscription this class starts. It is cleared rather than disposed on detach,
     * so the same container can accept new subscriptions after a later attach.
     */
    private val disposable = CompositeDisposable()
    /**
     * Assigned only in the existing-booking path. validateTimeWindow uses it to choose the
     * location and time zone and falls back to the selected venue location when it is null.
     */
    private var bookingLocation: VenueLocation? = null
    /**
     * Times here mix units: startTimeInSeconds is epoch seconds, the booking limits are minutes,
     * and the day-minute fields stay at -1 until validateTimeWindow sets them. The availability
     * lists are replaced and refilled in place by the newer loading path, and bookings is filled
     * either from that availability or from getAvailableSlots.
     */
    internal data class WorkspaceSchedule(val startTimeInSeconds: Int,
                                          val workspaceIds: MutableList<Int>,
                                          val minimumBookingInMinutes: Int,
                                          val maximumBookingMinutes: Int,
                                          var availableAllDay: Boolean,
                                          val minAdvanceBooking: Int,
                                          val maxAdvanceBooking: Int,
                                          val minAdvanceBookingUnit: TimeUnit?,
                                          val maxAdvanceBookingUnit: TimeUnit?,
                                          val timezone: TimeZone,
                                          var method: BookingPaymentMethod,
                                          var allAvailableTimes: ArrayList<ResourceAvailability.Times>,
                                          var booked: ArrayList<ResourceAvailability.Times>,
                                          var buffer: ArrayList<ResourceAvailability.Times>,
                                          var serviceHours: ArrayList<ResourceAvailability.Times>,
                                          var startTimeInDayMinute: Int = -1,
                                          var endTimeInDayMinute: Int = -1,
                                          var bookings: List<SchedulerItemInfo> = emptyList())

    /**
     * Mirrors specId only when the scheduler starts from a booking spec; in the existing-booking
     * path it stays null.
     */
    internal var bookingSpecId: Int? = null

    /**
     * Null until initSchedule succeeds. getSchedule turns the null into an error Flowable, so
     * operations called before initialization fail through their error handler.
     */
    internal var schedule: WorkspaceSchedule? = null
    private var selectedResourceType: ResourceTypeFragment? = null

    /**
     * Starts as the app's venue zone and is replaced in initExistingBooking by the zone of the
     * booked location. It is stored in the schedule and passed to the view when slots are shown.
     */
    private var timezone: TimeZone = AppUtil.getVenueTimezone(app)
    /**
     * -1 until a spec ID is read. The existing-booking path still opens planner editors with this
     * -1 ID.
     */
    private var specId: Int = -1

    override fun onViewAttached(callback: Lifecycle.View) {
        // The cast throws ClassCastException for any other view type, and it happens outside
        // initSchedule's try, so that failure never reaches handleErrors.
        this.view = callback as BookingSchedulerLifecycle.View
        // Runs on every attach, so reattaching rebuilds the schedule and reloads availability.
        initSchedule()
    }

    override fun onViewDetached() {
        // Clearing disposes in-flight requests, so their success and error callbacks no longer
        // run.
        disposable.clear()
        this.view = null
    }

    private fun initSchedule() {
        try {
            // A spec ID wins over bookingInfo when both are present; -1 is the "absent" sentinel.
            if (arguments.getIntOr("booking_spec_id", -1) != -1) {
                initBookingSpec(arguments)
            } else if (arguments.getParcelableOr<BookingInfo>("bookingInfo") != null) {
                initExistingBooking(arguments)
            } else {
                // With neither argument present, nothing is built and schedule stays null.
                invalidArg("You must pass booking spec ID or existing booking info to initialize scheduler!")
            }
        } catch (e: Exception) {
            // Any exception during setup, including missing required arguments, is routed here.
            // IllegalStateException and IllegalArgumentException are reported to the view as
            // initialization errors.
            handleErrors(e)
        }
    }

    private fun initBookingSpec(arguments: Bundle?) {
        specId = arguments.getIntOrThrow("booking_spec_id")
        bookingSpecId = specId
        val spec = bookingRepo.planner.getSpec(specId)
        // The first workspace of the selected resource supplies the default limits and the time
        // lists; the limits may be tightened below by the other selected resources.
        val ws = spec.selectedResource?.workspaces?.first() ?: invalidArg("Workspace must be present at this stage!")
        var workspaceIds = mutableListOf<Int>()
        // With several resources selected, there is one ID per resource, with -1 where a resource
        // has no workspace ID. Otherwise the single workspace's ID is used. Later lookups use only
        // the first ID.
        if ((spec.selectedMultipleResources?.size ?: 0) > 0) {
            spec.selectedMultipleResources?.forEach { resource ->
                workspaceIds.add(resource.workspaceId ?: -1)
            }
        } else {
            workspaceIds.add(ws.workspaceId ?: -1)
        }
        // These limits are in seconds until they are divided by 60 below; the default minimum of
        // 900 seconds is 15 minutes.
        var minimumBooking = ws.minimumBooking ?: 900
        var availableAllDay = ws.availableAllDay ?: false
        var maximumBooking = ws.maximumBooking ?: 0
        var minAdvancedBooking = ws.minAdvanceBooking ?: 0
        var maxAdvancedBooking = ws.maxAdvanceBooking ?: 0

        // Merges the workspace limits across all selected resources, keeping the tightest value:
        // the largest minimum booking and minimum advance, and the smallest maximum booking and
        // maximum advance. For example, a workspace minimum of 900 with resources at 1800 and 600
        // gives 1800. A workspace maximum of 0 stays 0 unless a resource value is below 0.
        spec.selectedMultipleResources?.forEach { resource ->
            resource.minimumBooking?.let { rmin ->
                if(minimumBooking < rmin){
                    minimumBooking = rmin
                }
            }
            // availableAllDay flips to true whenever a resource's value differs from the current
            // one, so it ends true if the workspace or any resource is available all day.
            resource.availableAllDay?.let { rad ->
                if(availableAllDay != rad){
                    availableAllDay = true
                }
            }
            resource.maximumBooking?.let { rmax ->
                if(rmax < maximumBooking){
                    maximumBooking = rmax
                }
            }
            resource.minAdvanceBooking?.let { rminAdvance ->
                if(rminAdvance > minAdvancedBooking){
                    minAdvancedBooking = rminAdvance
                }
            }
            resource.maxAdvanceBooking?.let { rmaxAdvance ->
                if(rmaxAdvance < maxAdvancedBooking){
                    maxAdvancedBooking = rmaxAdvance
                }
            }
        }

        // Upper bound for the default end. Without workspace times it is the spec's end, or else
        // its start plus its duration (0 if unset); with workspace times it is their end converted
        // from milliseconds to seconds.
        val maxTimestamp = if (ws._times == null) {
            // NOTE booking spec nets us the timestamp 'in seconds'
            spec.endTimeInSeconds ?: spec.startTimeInSeconds + (spec.durationInSeconds ?: 0)
        } else {
            // NOTE once we reach here, workspace's available date/time will be divided by 1000
            (ws.times.end.time / 1000).toInt()
        }

        // Use the spec's start time unless it lies before the allowed past booking window.
        val minPastTimestamp = AppUtil.getCurrentTimeInterval() - BookingScheduler.PAST_BOOKING_ALLOWANCE
        val minTimestamp = if (spec.startTimeInSeconds >= minPastTimestamp) {
            spec.startTimeInSeconds
        } else {
            minPastTimestamp
        }

        // A duration of -1 means the spec has none. In that case the default length is
        // max(minimumBooking, 900), capped by maximumBooking when that is positive, and the end is
        // capped at maxTimestamp. For example, a minimum of 600 and a maximum of 3600 give 900, so
        // a start of 1000 ends at min(maxTimestamp, 1900). When the spec has a duration, the end
        // is the start plus the larger of the minimum and that duration, with no cap.
        val defaultEndTimestamp = (spec.durationInSeconds ?: -1).let { duration ->
            if (duration == -1) {
                if (maximumBooking > 0) {
                    // NOTE maximumBooking already in seconds
                    val duration = maxOf(minimumBooking, 900).let { d ->
                        minOf(d, maximumBooking)
                    }
                    minOf(maxTimestamp, minTimestamp + duration)
                } else {
                    val duration = maxOf(minimumBooking, 900)
                    minOf(maxTimestamp, minTimestamp + duration)
                }
            } else {
                minTimestamp + maxOf(minimumBooking, duration)
            }
        }
        // This is only the starting method; validateRoomBooking and createRoomBooking replace it
        // with the method derived from the best member plan.
        val method = spec.paymentMethod ?: BookingPaymentMethod.default()
        // This is the only place the field is assigned. After the existing-booking path it is null
        // on a new instance, so loading then never takes the time-slot branch.
        selectedResourceType = spec.selectedResourceType

        // Integer division truncates, so 1000 seconds gives 16 minutes.
        val minBookingInMinutes = minimumBooking / 60
        val maxBookingInMinutes = maximumBooking / 60

        // Advanced booking time start
        var minAdvanceBookingUnit : TimeUnit? = ws.minAdvanceBookingUnit
        var maxAdvanceBookingUnit : TimeUnit? = ws.maxAdvanceBookingUnit
        // Advanced booking time -- end
        schedule = WorkspaceSchedule(
            minTimestamp,
            workspaceIds,
            minBookingInMinutes,
            maxBookingInMinutes,
            availableAllDay,
            minAdvancedBooking,
            maxAdvancedBooking,
            minAdvanceBookingUnit,
            maxAdvanceBookingUnit,
            timezone,
            method,
            ws.allTimes,
            ArrayList(ws.booked),
            ArrayList(ws.buffer),
            ArrayList(ws.serviceHours))

        // True for every selection type other than time slots, including when no resource type is
        // selected.
        val hideResourceInfo = selectedResourceType?.time_selection_type() != TimeSelectionType.TIME_SLOTS

        // Initiate scheduler
        view?.initiateScheduler(
            minTimestamp,
            defaultEndTimestamp,
            minBookingInMinutes,
            maxBookingInMinutes,
            minAdvancedBooking,
            maxAdvancedBooking,
            minAdvanceBookingUnit?: TimeUnit.`$UNKNOWN`,
            maxAdvanceBookingUnit?: TimeUnit.`$UNKNOWN`,
            availableAllDay,
            hideResourceInfo)

        // Must run after schedule is assigned, because loading reads the workspace IDs and limits
        // from it.
        loadScheduleForWorkspace(minTimestamp)
        // The pager gets the first workspace together with the full multi-resource selection,
        // which may be null.
        view?.initiateResourceViewPager(ws, spec.selectedMultipleResources)
    }

    private fun initExistingBooking(arguments: Bundle?) {
        // Both parcelables are required; getParcelableOrThrow is used for each, and any exception
        // it raises is caught in initSchedule.
        val existingInfo = arguments.getParcelableOrThrow<BookingInfo>("bookingInfo")
        val resource = arguments.getParcelableOrThrow<Resource>("workspace")
        // Use optional time slot from arguments or existing booking times
        val startTime = arguments.getIntOr("startTime", existingInfo.checkinTime)
        val endTime = arguments.getIntOr("endTime", existingInfo.checkoutTime)
        bookingLocation = VenueLocation.getLocationFromWorkspaceId(existingInfo.wsId)
        // specId stays -1 here; that spec names the booked workspace so availability covers only it.
        bookingRepo.planner.editor(specId).spec.wsId = resource.wsId
        // Set before the schedule is built, so the schedule and the view use the booked location's
        // zone; a null location is passed through to getVenueTimezone.
        timezone = AppUtil.getVenueTimezone(app, bookingLocation)

        // The resource limits are in seconds; integer division turns them into whole minutes.
        val minimumBooking = resource.minimumBooking / 60
        val maximumBooking = resource.maximumBooking / 60

        // All four availability lists start empty here. Only the newer loading path fills them,
        // and it does so before validateTimeWindow checks that allAvailableTimes is non-empty.
        schedule = WorkspaceSchedule(startTime,
            arrayListOf(resource.wsId),
            minimumBooking,
            maximumBooking,
            resource.available24_7,
            resource.minAdvanceBooking,
            resource.maxAdvanceBooking,
            resource.minAdvanceBookingUnit,
            resource.maxAdvanceBookingUnit,
            timezone,
            BookingPaymentMethod.default(),
            arrayListOf(),
            arrayListOf(),
            arrayListOf(),
            arrayListOf())

        // Initiate scheduler
        view?.initiateScheduler(startTime,
            endTime,
            minimumBooking,
            maximumBooking,
            resource.minAdvanceBooking,
            resource.maxAdvanceBooking,
            resource.minAdvanceBookingUnit,
            resource.maxAdvanceBookingUnit,
            resource.available24_7,
            existingInfo.freeHand)

        loadScheduleForWorkspace(startTime)
    }

    /**
     * Only replaces the stored start; it does not fetch availability. copy is shallow, so the new
     * schedule shares the old one's lists and keeps its day-minute fields and bookings.
     */
    override fun changeWorkspaceScheduleStartTime(selectedStartTime: Int) {
        schedule?.let { scheduleInfo ->
            schedule = scheduleInfo.copy(startTimeInSeconds = selectedStartTime)
        }
    }

    override fun loadScheduleForWorkspace(selectedStartTime: Int) {
        // Null when no resource type was selected, which sends loading to the non-time-slot
        // branch.
        val resourceType = selectedResourceType?.time_selection_type()
        if (resourceType == TimeSelectionType.TIME_SLOTS) {
            view?.showRefreshing(refreshing = true, loading = false)
            // Stores the selected start in the planner spec for specId. The returned spec is what
            // the availability request is built from.
            val spec = bookingRepo.planner.editor(specId).edit { editor ->
                editor.time = TimeSpec.Start(selectedStartTime)
            }
            // Only the first workspace decides the location; with no ID, or no location for it,
            // the selected venue location is used.
            val wsId = schedule?.workspaceIds?.firstOrNull() ?: -1
            val location = VenueLocation.getLocationFromWorkspaceId(wsId) ?: VenueLocation.getSelectedVenueLocation(app)
            // Validation runs before the network call, so a start outside the window fails fast
            // and handleErrors shows the matching warning instead of slots.
            val workspaceFlowable = validateTimeWindow(selectedStartTime).flatMap {
                bookingRepo.getResourceAvailability(location?.locationId ?: -1, spec, true)
            }
            disposable.add(
                workspaceFlowable.withDefaultThreading()
                    .subscribe({ spaces ->
                        view?.showRefreshing(refreshing = false, loading = false)
                        view?.hideSchedulerWarning()
                        // Only the first returned space's time slots are shown; with no spaces, an
                        // empty list is passed.
                        val slots = spaces.firstOrNull()?.availableTimeSlots ?: listOf()
                        view?.initiateTimeSlot(slots)
                    }, {
                        handleErrors(it)
                    }))
        } else {
            view?.showRefreshing(refreshing = true, loading = false)
            // The feature level arrives as a string. Values above 1 use the aggregated
            // availability path; anything else uses the per-workspace bookings path.
            val featuresVersion= FeaturesVersion.with(app).getFeatureVersion(FeaturesVersion.RESOURCE_VERSION)
            if (AppUtil.parseStringToInt(featuresVersion) > 1) {
                val spec = bookingRepo.planner.editor(specId).edit { editor ->
                    editor.time = TimeSpec.StartDefault(selectedStartTime)
                }
                val wsId = schedule?.workspaceIds?.firstOrNull() ?: -1
                val currentLocation = VenueLocation.getLocationFromWorkspaceId(wsId) ?: VenueLocation.getSelectedVenueLocation(app)

                // The four lists are replaced with fresh ones and then refilled by concatenating
                // every returned space's entries. These writes go to whatever schedule the field
                // holds when the response arrives.
                val workspaceFlowable = bookingRepo.getResourceAvailability(currentLocation?.locationId ?: -1, spec, true).flatMap { availability ->
                    schedule?.booked = ArrayList()
                    schedule?.buffer = ArrayList()
                    schedule?.serviceHours = ArrayList()
                    schedule?.allAvailableTimes = ArrayList()
                    availability.forEach{ space ->
                        space.booked.forEach { bookedTimes ->
                            schedule?.booked?.add(bookedTimes)
                        }
                        space.buffer.forEach{ times ->
                            schedule?.buffer?.add(times)
                        }
                        space.serviceHours.forEach{ times ->
                            schedule?.serviceHours?.add(times)
                        }
                        space.allTimes.forEach{ times ->
                            schedule?.allAvailableTimes?.add(times)
                        }
                        // Once availableAllDay is true it stays true; while it is false, each
                        // space can set it from its own flag, with null counting as false.
                        if (schedule?.availableAllDay == false) {
                            schedule?.availableAllDay = space.availableAllDay ?: false
                        }
                    }
                    // The elvis binds before the comparison, so this reads (size ?: 0) > 1.
                    // Sorting by start puts the earliest entry first, which validateTimeWindow
                    // relies on when it takes the first and last service hours.
                    if (schedule?.booked?.size ?: 0 > 1) {
                        schedule?.booked?.sortBy { booked -> booked.start }
                    }
                    if (schedule?.buffer?.size ?: 0 > 1) {
                        schedule?.buffer?.sortBy { buffer -> buffer.start }
                    }
                    if (schedule?.serviceHours?.size ?: 0 > 1) {
                        schedule?.serviceHours?.sortBy { times -> times.start }
                    }
                    if (schedule?.allAvailableTimes?.size ?: 0 > 1) {
                        schedule?.allAvailableTimes?.sortBy { times -> times.start }
                    }
                    // Runs only after the lists are refilled, because this branch of
                    // validateTimeWindow checks allAvailableTimes and reads serviceHours.
                    validateTimeWindow(selectedStartTime)
                }.map { schedule ->
                    val schedulerZone =  AppUtil.getVenueTimezone(app, VenueLocation.getLocationFromWorkspaceId(schedule.workspaceIds.firstOrNull() ?: -1))
                    val bookings = BookingScheduler.createSchedulerItemsFromAvailability(app,
                        schedulerZone,
                        schedule.booked,
                        schedule.buffer,
                        schedule.serviceHours)
                    schedule.bookings = bookings
                    schedule
                }
                disposable.add(
                    workspaceFlowable.withDefaultThreading()
                        .subscribe({ schedule ->
                            view?.showRefreshing(refreshing = false, loading = false)
                            view?.hideSchedulerWarning()
                            // The day-minute window set by validateTimeWindow bounds the picker;
                            // bookings are the items built above.
                            view?.showAvailableTimeSlotsForBooking(schedule.startTimeInDayMinute,
                                schedule.endTimeInDayMinute,
                                this.timezone,
                                schedule.bookings)
                        }, {
                            handleErrors(it)
                        }))
            } else {
                // Older path: validate against venue hours first, then load the workspace's
                // existing bookings for the start time.
                val workspaceFlowable = validateTimeWindow(selectedStartTime).flatMap { schedule ->
                    getAvailableSlots(schedule)
                }
                disposable.add(
                    workspaceFlowable
                        .withDefaultThreading()
                        .logErrors()
                        .subscribe({ schedule ->
                            view?.showRefreshing(refreshing = false, loading = false)
                            view?.hideSchedulerWarning()
                            view?.showAvailableTimeSlotsForBooking(
                                schedule.startTimeInDayMinute,
                                schedule.endTimeInDayMinute,
                                this.timezone,
                                schedule.bookings
                            )
                        }, {
                            handleErrors(it)
                        })
                )
            }
        }
    }

    /**
     * Duration is the difference of the two epoch-second values. On success, the time and the
     * returned costs are written into the planner spec, and the result of that edit is handed to
     * the view.
     */
    override fun validateRoomBooking(checkInTimestamp: Int, checkOutTimeStamp: Int) {
        val duration = checkOutTimeStamp - checkInTimestamp
        view?.showRefreshing(refreshing = true, loading = false)
        disposable.add(getSchedule()
            .flatMap {
                bookingRepo.validateBooking(it.workspaceIds, null, checkInTimestamp, null, duration, null, null, false, true)
            }
            .flatMap { bookingCost ->
                schedule?.method = BookingPaymentMethod.of(bookingCost.bestMemberPlan)
                Flowable.just(bookingCost)
            }
            .map { bookingCosts ->
                bookingRepo.planner.editor(specId).edit { editor ->
                    editor.time = TimeSpec.Duration(checkInTimestamp, duration)
                    editor.costs = bookingCosts
                }
            }
            .withDefaultThreading().logErrors()
            .subscribe({ id ->
                view?.showRefreshing(refreshing = false, loading = false)
                bookingRepo.planner.getSpec(specId)
                view?.onRoomBookingValidated(id)
            }, {
                // Validation failures go straight to the view's validation error handler, not to
                // handleErrors, so no scheduler warning is shown.
                view?.showRefreshing(refreshing = false, loading = false)
                view?.onBookingValidationError(it)
            }))
    }

    /**
     * Runs the same validation as validateRoomBooking but does not write to the planner. A
     * positive total asks the user to confirm through a dialog; a total of zero or less, or no
     * first cost entry, books at once.
     */
    override fun createRoomBooking(checkInTimestamp: Int, checkOutTimeStamp: Int) {
        view?.showRefreshing(refreshing = true, loading = true)
        val duration = checkOutTimeStamp - checkInTimestamp
        disposable.add(getSchedule()
            .flatMap {
                bookingRepo.validateBooking(it.workspaceIds, null, checkInTimestamp, null, duration, null, null, false, true)
            }.flatMap { bookingCost ->
                schedule?.method = BookingPaymentMethod.of(bookingCost.bestMemberPlan)
                Flowable.just(bookingCost)
            }
            .withDefaultThreading().logErrors()
            .subscribe({ cost ->
                val total = cost.first()?.total ?: 0f
                if (total > 0) {
                    view?.showCreateBookingDialog(checkInTimestamp, checkOutTimeStamp, cost, schedule?.method)
                } else {
                    createBooking(checkInTimestamp, checkOutTimeStamp, cost)
                }
            }, {
                view?.showRefreshing(refreshing = false, loading = false)
                view?.onBookingValidationError(it)
            }))
    }

    /**
     * Writes the chosen time and the costs into the planner spec, then passes the result of that
     * edit to the repository to create the booking.
     */
    override fun createBooking(checkInTimestamp: Int, checkOutTimeStamp: Int, cost: BookingCosts) {
        val duration = checkOutTimeStamp - checkInTimestamp
        disposable.add(Flowable.just(cost)
            .map { bookingCosts ->
                bookingRepo.planner.editor(specId).edit { editor ->
                    editor.time = TimeSpec.Duration(checkInTimestamp, duration)
                    editor.costs = bookingCosts
                }
            }
            .flatMap { id ->
                bookingRepo.createBooking(id)
            }
            .withDefaultThreading().logErrors()
            .subscribe({ info ->
                view?.onBookingCreated(info)
                // Called after onBookingCreated, with loading left true.
                view?.showRefreshing(refreshing = false, loading = true)
            }, {
                view?.showRefreshing(refreshing = false, loading = false)
                view?.onBookingValidationError(it)
            }))
    }

    override fun getTimeZone(): TimeZone {
        return timezone
    }

    /**
     * Queries only the first workspace, from the schedule's start, in this class's time zone.
     * apply sets bookings on the same instance, so the stored schedule is updated too.
     */
    private fun getAvailableSlots(schedule: WorkspaceSchedule): Flowable<WorkspaceSchedule> {
        val workspaceId = schedule.workspaceIds.firstOrNull() ?: -1
        return bookingRepo.getBookingsForWorkspace(workspaceId, schedule.startTimeInSeconds, timezone)
            .map { slots -> schedule.apply { bookings = slots } }
    }

    /**
     * Looks up the first workspace on the IO scheduler and shows it on the main thread. Errors,
     * including an uninitialized schedule, are only logged.
     */
    override fun onWorkspaceDetailClicked() {
        disposable.add(getSchedule()
            .subscribeOn(Schedulers.io())
            .flatMap { schedule ->
                venueRepo.getWorkspaceById(schedule.workspaceIds.firstOrNull() ?: -1)
            }
            .getOrEmpty()
            .observeOnMain().subscribe({ resource ->
                view?.showWorkspaceDetail(resource)
            }, { e ->
                Timber.e(e)
            }))
    }

    /**
     * Each check throws inside map, which Rx turns into an error signal for the subscriber. The
     * checks run in order: closed, then maximum advance, then minimum advance. Only when all pass
     * are the day's start and end minutes written into the schedule.
     */
    private fun validateTimeWindow(startTime: Int): Flowable<WorkspaceSchedule> {
        return getSchedule().map { schedule ->
            val featuresVersion= FeaturesVersion.with(app).getFeatureVersion(FeaturesVersion.RESOURCE_VERSION)
            if (AppUtil.parseStringToInt(featuresVersion) > 1) {
                // Checking if date selecting is out of workspace's available booking window
                val location = bookingLocation ?: VenueLocation.getSelectedVenueLocation(app)
                val venueTimeZone = AppUtil.getVenueTimezone(app, location)
                // Having no available times at all counts as the workspace being closed.
                if (schedule.allAvailableTimes.isEmpty()) {
                    throw WorkspaceClosedException()
                }
                if(BookingScheduler.maxAdvancedBookingOffWorkspaceDayLimit(app, schedule.maxAdvanceBooking, schedule.maxAdvanceBookingUnit, startTime)){
                    throw MaxAdvancedBookingException("", schedule.maxAdvanceBooking, schedule.maxAdvanceBookingUnit ?: TimeUnit.`$UNKNOWN`)
                }else if(BookingScheduler.minAdvancedBookingOffWorkspaceDayLimit(app, schedule.minAdvanceBooking, schedule.minAdvanceBookingUnit, startTime)){
                    throw MinAdvancedBookingException("", schedule.minAdvanceBooking, schedule.minAdvanceBookingUnit ?: TimeUnit.`$UNKNOWN`)
                }else {
                    // The start comes from the first service-hours entry in this class's time
                    // zone, while the end below uses the location's zone.
                    val start = BookingScheduler.calculateAvailableStartMinute(app,
                        timezone,
                        schedule.serviceHours.firstOrNull(),
                        schedule.availableAllDay,
                        startTime)
                    // With no service hours, or no end on the last entry, the timestamp becomes 0.
                    val dayEndTimestamp = schedule.serviceHours.lastOrNull()?.endTimeInSeconds?.toInt() ?: 0
                    var end = AppUtil.getDayMinutes(app, dayEndTimestamp, venueTimeZone)
                    // A day minute of 0 is treated as the end of the day: for example, service
                    // hours ending at local midnight give 1440 instead of 0.
                    if (end == 0) { end = 24 * 60 }
                    // Equal start and end minutes leave no bookable time on that day.
                    if (start == end) {
                        throw BookingOffVenueHoursException()
                    }
                    schedule.startTimeInDayMinute = start
                    schedule.endTimeInDayMinute = end
                }
            } else {
                // Older path: prefer the booking's location, then the repository's selected
                // location. blockingGet blocks the current thread until it emits, and any failure
                // falls back to the app's selected location.
                val dateLocation = if (bookingLocation != null) {
                    bookingLocation
                } else {
                    try {
                        venueRepo.selectedVenueLocation().blockingGet()
                    } catch (e: Exception) {
                        VenueLocation.getSelectedVenueLocation(app)
                    }
                }
                // Closure here is decided from the location and the all-day flag, not from the
                // availability lists.
                if (BookingScheduler.isWorkspaceClosed(
                        app,
                        dateLocation,
                        schedule.availableAllDay,
                        startTime
                    )
                ) {
                    throw WorkspaceClosedException()
                }else if(BookingScheduler.maxAdvancedBookingOffWorkspaceDayLimit(app, schedule.maxAdvanceBooking, schedule.maxAdvanceBookingUnit, startTime)){
                    throw MaxAdvancedBookingException("", schedule.maxAdvanceBooking, schedule.maxAdvanceBookingUnit ?: TimeUnit.`$UNKNOWN`)
                }else if(BookingScheduler.minAdvancedBookingOffWorkspaceDayLimit(app, schedule.minAdvanceBooking, schedule.minAdvanceBookingUnit, startTime)){
                    throw MinAdvancedBookingException("", schedule.minAdvanceBooking, schedule.minAdvanceBookingUnit ?: TimeUnit.`$UNKNOWN`)
                }else {
                    // Both bounds come from the same location's rules, and each takes the all-day
                    // flag into account.
                    val start = BookingScheduler.calculateAvailableStartMinute(app,
                        dateLocation,
                        schedule.availableAllDay,
                        startTime)
                    val end = BookingScheduler.calculateAvailableEndMinute(app,
                        dateLocation,
                        schedule.availableAllDay,
                        startTime)
                    if (start == end) {
                        throw BookingOffVenueHoursException()
                    }
                    schedule.startTimeInDayMinute = start
                    schedule.endTimeInDayMinute = end
                }
            }
            schedule
        }
    }

    /**
     * Reads the field once into a local, so the null check and the emitted value refer to the same
     * snapshot. Flowable.just emits that same instance, so changes made downstream land in the
     * stored schedule.
     */
    private fun getSchedule(): Flowable<WorkspaceSchedule> {
        val schedule = this.schedule
        return if (schedule == null) {
            Flowable.error(IllegalStateException("Scheduler not initialized! Call init() first."))
        } else {
            Flowable.just(schedule)
        }
    }

    /**
     * Always logs and stops the spinner first. Advance-limit, closed and off-hours errors become
     * inline warnings; spec-expired, illegal-state and illegal-argument errors are reported as
     * initialization failures; everything else is shown as an availability error.
     */
    private fun handleErrors(t: Throwable) {
        Timber.e(t, "Error in booking scheduler occurred!")
        view?.showRefreshing(refreshing = false, loading = false)
        when (t) {
            is MaxAdvancedBookingException -> {
                // SECOND values are truncated to whole hours, so 5400 seconds gives "1 hour", and
                // 0 also reads "0 hour". DAY values are used as they are. Any other unit leaves
                // the suffix empty.
                var maxAdvanced: Int = 0
                var advancedSuffix = ""
                if (t.maxAdvancedUnit == TimeUnit.SECOND){
                    // Seconds so convert to hour
                    maxAdvanced = java.util.concurrent.TimeUnit.SECONDS.toHours(t.maxAdvanced.toLong()).toInt()

                    if(maxAdvanced <= 1){
                        advancedSuffix = "$maxAdvanced hour"
                    } else {
                        advancedSuffix = "$maxAdvanced hours"
                    }
                }else if (t.maxAdvancedUnit == TimeUnit.DAY){
                    maxAdvanced = t.maxAdvanced
                    if(maxAdvanced <= 1){
                        advancedSuffix = "$maxAdvanced day"
                    } else {
                        advancedSuffix = "$maxAdvanced days"
                    }
                }
                view?.showSchedulerWarning(WarningMessageLayout.MessageType.MAX_ADVANCED_VENUE_OFF_DAY_LIMIT, advancedSuffix)
            }
            is MinAdvancedBookingException -> {
                // Same conversion as the maximum case: truncated hours for seconds, the raw count
                // for days, and an empty suffix for other units.
                var minAdvanced: Int = 0
                var advancedSuffix = ""
                if (t.minAdvancedUnit == TimeUnit.SECOND){
                    // Seconds so convert to hour
                    minAdvanced = java.util.concurrent.TimeUnit.SECONDS.toHours(t.minAdvanced.toLong()).toInt()

                    if(minAdvanced <= 1){
                        advancedSuffix = "$minAdvanced hour"
                    } else {
                        advancedSuffix = "$minAdvanced hours"
                    }
                }else if(t.minAdvancedUnit == TimeUnit.DAY){
                    minAdvanced = t.minAdvanced
                    if(minAdvanced <= 1){
                        advancedSuffix = "$minAdvanced day"
                    } else {
                        advancedSuffix = "$minAdvanced days"
                    }
                }
                view?.showSchedulerWarning(WarningMessageLayout.MessageType.MIN_ADVANCED_VENUE_OFF_DAY_LIMIT, advancedSuffix)
            }
            is WorkspaceClosedException -> {
                view?.showSchedulerWarning(WarningMessageLayout.MessageType.VENUE_CLOSED, "")
            }
            is BookingOffVenueHoursException -> {
                view?.showSchedulerWarning(WarningMessageLayout.MessageType.VENUE_OFF_HOUR, "")
            }
            is BookingSpecExpiredException -> {
                view?.onInitializationError(t)
            }
            is IllegalStateException -> {
                view?.onInitializationError(t)
            }
            is IllegalArgumentException -> {
                view?.onInitializationError(t)
            }
            else -> {
                view?.showAvailabilityError(t)
            }
        }
    }
}
