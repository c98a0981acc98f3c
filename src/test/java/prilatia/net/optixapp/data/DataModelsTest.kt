package prilatia.net.optixapp.data

import android.content.Context
import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.venue.VenueManagerImpl
import prilatia.net.optixapp.venue.venueLocation.VenueLocation
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DataModelsTest {

    private val gson = Gson()

    @Test
    fun bookingFromServerJsonSurvivesAParcel() {
        val json = """{"booking_id":7,"ws_id":3,"booking_type":"desk","title":"Standup","checkin":3600,"checkout":9000,
            "recurrence":{"frequency":"WEEKLY","interval":1,"count":4},"participants":[{"user_id":2,"email":"b@x.io"}]}"""
        val parcel = Parcel.obtain()
        parcel.writeParcelable(gson.fromJson(json, BookingInfo::class.java), 0)
        parcel.setDataPosition(0)
        val info = parcel.readParcelable<BookingInfo>(BookingInfo::class.java.classLoader)!!
        assertEquals(7, info.bookingId)
        assertEquals(Resource.BOOKING_TYPE_DESK, info.bookingType)
        assertEquals(1.5f, info.durationAs(TimeUnit.HOURS), 0f)
        assertEquals(4, info.recurrence!!.count)
        assertEquals("b@x.io", info.participants.first().email)
    }

    @Test
    fun locationsAreFoundFromTheLoadedVenue() {
        val context: Context = RuntimeEnvironment.getApplication()
        APIVenueService.venueLocations = gson.fromJson("""[{"location_id":1,"name":"North"},{"location_id":2,"name":"South"}]""",
            Array<VenueLocation>::class.java).toCollection(ArrayList())
        APIVenueService.resources = gson.fromJson("""[{"ws_id":10,"location_id":1},{"ws_id":20,"location_id":2}]""",
            Array<Resource>::class.java).toCollection(ArrayList())
        VenueManagerImpl(context.getSharedPreferences(VenueManagerImpl.PREFS, 0)).setSelectedLocationId(2)

        assertEquals("South", VenueLocation.getLocationFromWorkspaceId(20)?.name)
        assertEquals(2, VenueLocation.getSelectedVenueLocation(context)?.locationId)
        assertEquals(listOf(10), VenueLocation.getLocationWorkspaces(APIVenueService.resources, null, 1).map { it.wsId })
        assertEquals(2, VenueLocation.getLocationWorkspaces(APIVenueService.resources, null, -1).size)
    }
}
