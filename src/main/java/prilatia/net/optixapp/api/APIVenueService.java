/*
 * Holds the current venue, its resources and locations in public static fields shared across the
 * process; nothing here sets them.
 */
package prilatia.net.optixapp.api;

import java.util.ArrayList;

import prilatia.net.optixapp.dataModels.Resource;
import prilatia.net.optixapp.dataModels.Venue;
import prilatia.net.optixapp.venue.venueLocation.VenueLocation;

public class APIVenueService {
    public static Venue venue;
    public static ArrayList<Resource> resources;
    public static ArrayList<VenueLocation> venueLocations;

}
