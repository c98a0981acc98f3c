/*
 * Checks that the membership flags and resource version written through Features and
 * FeaturesVersion are read back by fresh with(app) lookups, and that a null feature key is
 * rejected.
 */
package prilatia.net.optixapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prilatia.net.optixapp.venue.Membership

@RunWith(RobolectricTestRunner::class)
class FeaturesTest {

    @Test
    fun storesTheMembershipFlagsAndResourceVersion() {
        val versions = FeaturesVersion.with(app)
        assertEquals("", versions.getFeatureVersion(FeaturesVersion.RESOURCE_VERSION))

        val membership = Membership().apply {
            enableBookings = 1
            deskReservations = 2
            resourceVersion = "2"
        }
        Features.with(app).writeFeatures(membership)
        versions.writeFeaturesVersion(membership)

        val features = Features.with(app)
        assertTrue(features.hasFeature(Features.BOOKINGS))
        // deskReservations = 2 does not count as DESKS, while enableBookings = 1 counts as
        // BOOKINGS; ROOMS was never set.
        assertFalse(features.hasFeature(Features.DESKS))
        assertFalse(features.hasFeature(Features.ROOMS))
        assertEquals("2", versions.getFeatureVersion(FeaturesVersion.RESOURCE_VERSION))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aNullKeyThrows() {
        Features.with(app).hasFeature(null)
    }
}
