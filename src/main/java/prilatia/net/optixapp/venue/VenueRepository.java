/*
 * Gives access to the current venue. Its id, kind and selected location are read and written
 * through VenueManagerImpl's preferences. The venue, its locations and its resources are cached in
 * APIVenueService's static fields. getFullVenueInfo fills that cache by fetching the venue and the
 * member's settings together. The workspace and location getters reuse the cache whenever a venue
 * is present and reload it otherwise. The search, network, extension and canvas calls go straight
 * to the API with no caching.
 */
package prilatia.net.optixapp.venue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Flowable;
import io.reactivex.Single;
import prilatia.net.optixapp.CanvasListQuery;
import prilatia.net.optixapp.Features;
import prilatia.net.optixapp.FeaturesVersion;
import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.Specialities;
import prilatia.net.optixapp.VenueSettings;
import prilatia.net.optixapp.api.APIRoutes;
import prilatia.net.optixapp.api.APIRx;
import prilatia.net.optixapp.api.APIVenueService;
import prilatia.net.optixapp.dataModels.Resource;
import prilatia.net.optixapp.dataModels.Venue;
import prilatia.net.optixapp.menu.MenuExtension;
import prilatia.net.optixapp.utilities.Optional;
import prilatia.net.optixapp.venue.venueLocation.VenueLocation;
import prilatia.net.optixapp.venue.venueLocation.VenueNetwork;

/**
 * The current venue: its id and kind (in VenueManagerImpl's store), and the venue, locations and
 * resources loaded together into APIVenueService, with the member's feature flags and settings.
 * Loads deliver on the main thread (Volley).
 */
public class VenueRepository {

    private final PrilatiaApplication app;
    private final VenueManagerImpl manager;

    public VenueRepository(PrilatiaApplication app) {
        this.app = app;
        // Opens the same preferences file that VenueManagerImpl names, so ids written here are the
        // ones VenueLocation's statics read.
        this.manager = new VenueManagerImpl(app.getSharedPreferences(VenueManagerImpl.PREFS, 0));
    }

    public int getVenueId() {
        return manager.getVenueId();
    }

    public void setVenueId(int venueId) {
        manager.setVenueId(venueId);
    }

    public boolean isOptixContainer() {
        return manager.isOptixContainer();
    }

    public boolean isNetwork() {
        return manager.isNetwork();
    }

    // Read as `selectedLocationId.blockingFirst()` by PlanDetailOnboardingViewModel.
    public Flowable<Integer> getSelectedLocationId() {
        // The value is read once, when this method is called. A later setSelectedLocationId does
        // not reach a Flowable that was already returned.
        return Flowable.just(manager.getSelectedLocationId());
    }

    public void setSelectedLocationId(int locationId) {
        manager.setSelectedLocationId(locationId);
    }

    // GET venues/get/:venueId/ → response {"venue":{Venue},"locations":[{VenueLocation}],"resources":[{Resource}],"is_network":Boolean,"is_container":Boolean}
    // GET venues/mobile/getSettings/ {venue_id} → response {"membership":{Membership},"specialities":[String],"venue_settings":{String:Boolean}}
    public Flowable<Venue> getFullVenueInfo(boolean force) {
        // A non-null cached venue counts as a full cache. This holds because store writes the
        // venue only after the locations and resources.
        if (!force && APIVenueService.venue != null) {
            return Flowable.just(APIVenueService.venue);
        }
        int venueId = getVenueId();
        Map<String, Object> params = new HashMap<>();
        params.put("venue_id", venueId);
        // The route's ":venueId" placeholder is replaced with the id. For example, venue 42 gives
        // the path with 42 in place of ":venueId".
        Single<JSONObject> venue = APIRx.get(app, APIRoutes.Venue.GET.replace(":venueId", String.valueOf(venueId)), null);
        Single<JSONObject> settings = APIRx.get(app, APIRoutes.Venue.MOBILE_APP_INFO, params);
        // zip waits for both replies before store runs. If either request fails, the whole load
        // fails and nothing is cached.
        return Single.zip(venue, settings, this::store).toFlowable();
    }

    private Venue store(JSONObject venueBody, JSONObject settingsBody) throws JSONException {
        Gson gson = PrilatiaApplication.appComponent(app).getGson();
        JSONObject v = venueBody.getJSONObject("response");
        JSONObject s = settingsBody.getJSONObject("response");

        Membership membership = gson.fromJson(s.getJSONObject("membership").toString(), Membership.class);
        // The same Membership object feeds both the features and features-version stores.
        Features.with(app).writeFeatures(membership);
        FeaturesVersion.with(app).writeFeaturesVersion(membership);
        Specialities.with(app).writeSpecialities(s.optJSONArray("specialities"));
        VenueSettings.with(app).writeVenueSettings(s.optJSONObject("venue_settings"));
        // A container app stays one when the member picks one of its venues, so the switch stays offered.
        manager.setVenueKind(v.optBoolean("is_network"), manager.isOptixContainer() || v.optBoolean("is_container"));

        // Locations are parsed before the selection check below, which needs their ids.
        ArrayList<VenueLocation> locations = gson.fromJson(v.getJSONArray("locations").toString(),
                new TypeToken<ArrayList<VenueLocation>>() {}.getType());
        // The first location is the selection until the member picks one of this venue's.
        boolean selected = false;
        for (VenueLocation location : locations) {
            // The loop sets selected when any location matches. For example, with stored id 7 and
            // locations 3 and 7, it is true and the selection is kept.
            selected |= location.getLocationId() == manager.getSelectedLocationId();
        }
        // With stored id -1 and locations 3 and 5, the selection becomes 3. An empty list leaves
        // the stored id unchanged.
        if (!selected && !locations.isEmpty()) {
            manager.setSelectedLocationId(locations.get(0).getLocationId());
        }
        // Resources and locations replace the previous venue's lists entirely, rather than being
        // merged.
        APIVenueService.resources = gson.fromJson(v.getJSONArray("resources").toString(),
                new TypeToken<ArrayList<Resource>>() {}.getType());
        APIVenueService.venueLocations = locations;
        // The venue goes last: readers take a non-null venue to mean resources are there too.
        APIVenueService.venue = gson.fromJson(v.getJSONObject("venue").toString(), Venue.class);
        return APIVenueService.venue;
    }

    public Flowable<Venue> getVenue(boolean force) {
        return getFullVenueInfo(force);
    }

    public Flowable<List<Resource>> getWorkspaces() {
        return getWorkspaces(false);
    }

    public Flowable<List<Resource>> getWorkspaces(boolean force) {
        // Without force, the cached list is returned whenever a venue has been loaded, even if
        // that list is empty.
        if (!force && APIVenueService.venue != null) {
            return Flowable.<List<Resource>>just(APIVenueService.resources);
        }
        // A reload always forces a fetch, and only the resources written by store are emitted.
        return getFullVenueInfo(true).map(venue -> (List<Resource>) APIVenueService.resources);
    }

    public Flowable<Optional<Resource>> getWorkspaceById(int wsId) {
        return getWorkspaces(false).map(resources -> {
            for (Resource resource : resources) {
                // The scan is linear over the cached or freshly loaded resources. For example,
                // wsId 12 with no matching resource yields an Optional holding null.
                if (resource.getWsId() == wsId) return Optional.of(resource);
            }
            return Optional.<Resource>of(null);
        });
    }

    public Flowable<List<VenueLocation>> getLocations(boolean force) {
        if (!force && APIVenueService.venue != null) {
            return Flowable.<List<VenueLocation>>just(APIVenueService.venueLocations);
        }
        // Like getWorkspaces, this emits the static list that store has just written.
        return getFullVenueInfo(true).map(venue -> (List<VenueLocation>) APIVenueService.venueLocations);
    }

    public Single<VenueLocation> selectedVenueLocation() {
        // firstOrError takes the single emission. When the stored id matches no location, the
        // first location is returned instead. An empty list makes get(0) throw, and the Single
        // delivers that as an error.
        return getLocations(false).firstOrError().map(locations -> {
            int selectedId = manager.getSelectedLocationId();
            for (VenueLocation location : locations) {
                if (location.getLocationId() == selectedId) return location;
            }
            return locations.get(0);
        });
    }

    // GET venues/search/ {longitude, latitude} or {city} → response [{Venue}] (the venues near the point or in the city)
    public Flowable<List<Venue>> searchVenues(Map<String, Object> params) {
        // The params map is sent as given. Either coordinates or a city selects the venues, and
        // this method does not check which was supplied.
        return APIRx.get(app, "venues/search/", params).map(body -> PrilatiaApplication.appComponent(app).getGson()
                .<List<Venue>>fromJson(body.getJSONArray("response").toString(), new TypeToken<List<Venue>>() {}.getType()))
                .toFlowable();
    }

    // GET venues/me/ → response {"venue_infos":[{"venue":{Venue},"locations":[{VenueLocation}]}]} (the member's venues of the network)
    public Single<VenueNetwork> getVenueNetwork() {
        // The venue network reply is parsed as a whole into VenueNetwork. It is not written to the
        // APIVenueService cache.
        return APIRx.get(app, APIRoutes.Venue.GET_ME, null).map(body ->
                PrilatiaApplication.appComponent(app).getGson()
                        .fromJson(body.getJSONObject("response").toString(), VenueNetwork.class));
    }

    // GET venues/mobile/extensions/ {venue_id} → response [{MenuExtension}] (the venue's custom menu links)
    public Single<List<MenuExtension>> getMenuExtensions() {
        Map<String, Object> params = new HashMap<>();
        // The venue id comes from the stored value, so this follows any venue switch already
        // saved.
        params.put("venue_id", getVenueId());
        return APIRx.get(app, "venues/mobile/extensions/", params).map(body ->
                PrilatiaApplication.appComponent(app).getGson().fromJson(body.getJSONArray("response").toString(),
                        new TypeToken<List<MenuExtension>>() {}.getType()));
    }

    // GraphQL CanvasList → data.canvases [{Canvase}] (the canvases of the member's current venue)
    public Single<List<CanvasListQuery.Canvase>> getCanvases() {
        // Single.fromObservable expects exactly one Apollo response. Each response is reduced
        // through APIRx.graphqlData to its canvases.
        return Single.fromObservable(Rx2Apollo.from(PrilatiaApplication.appComponent(app).getApolloClient()
                .query(new CanvasListQuery())).map(response -> APIRx.graphqlData(response).canvases()));
    }
}
