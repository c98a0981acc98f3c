/*
 * Fills the dependency fields of an existing FeedFragment instead of creating one. injectMembers
 * pulls one value from each of seven providers and hands it to a matching static inject method,
 * which assigns the field directly. Because the fields are written from this class, they must be
 * visible within the package. The static inject methods can also be called on their own to set a
 * single field.
 */
package prilatia.net.optixapp.feed;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.beacons.BeaconsRepository;
import prilatia.net.optixapp.bookings.BookingsRepository;
import prilatia.net.optixapp.user.UserRepository;
import prilatia.net.optixapp.venue.VenueRepository;

/**
 * Never constructs the fragment; it only writes into an instance supplied by the caller, so
 * injection has to happen before the fragment reads any of these fields.
 */
public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
  private final Provider<FeedRepository> feedRepoProvider;

  private final Provider<BeaconsRepository> beaconsRepoProvider;

  private final Provider<UserRepository> userRepoProvider;

  private final Provider<VenueRepository> venueRepoProvider;

  private final Provider<BookingsRepository> bookingRepoProvider;

  private final Provider<PrilatiaApplication> appProvider;

  /**
   * Supplies the Picasso image loader, the one dependency here that the view model factory in this
   * package does not take.
   */
  private final Provider<Picasso> picassoProvider;

  public FeedFragment_MembersInjector(
      Provider<FeedRepository> feedRepoProvider,
      Provider<BeaconsRepository> beaconsRepoProvider,
      Provider<UserRepository> userRepoProvider,
      Provider<VenueRepository> venueRepoProvider,
      Provider<BookingsRepository> bookingRepoProvider,
      Provider<PrilatiaApplication> appProvider,
      Provider<Picasso> picassoProvider) {
    // Providers are kept unresolved; each injectMembers call fetches from them again, so injecting
    // two fragments asks every provider twice.
    this.feedRepoProvider = feedRepoProvider;
    this.beaconsRepoProvider = beaconsRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.venueRepoProvider = venueRepoProvider;
    this.bookingRepoProvider = bookingRepoProvider;
    this.appProvider = appProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<FeedFragment> create(
      Provider<FeedRepository> feedRepoProvider,
      Provider<BeaconsRepository> beaconsRepoProvider,
      Provider<UserRepository> userRepoProvider,
      Provider<VenueRepository> venueRepoProvider,
      Provider<BookingsRepository> bookingRepoProvider,
      Provider<PrilatiaApplication> appProvider,
      Provider<Picasso> picassoProvider) {
    return new FeedFragment_MembersInjector(
        feedRepoProvider,
        beaconsRepoProvider,
        userRepoProvider,
        venueRepoProvider,
        bookingRepoProvider,
        appProvider,
        picassoProvider);
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    // Fields are set one at a time in this order; if a provider throws partway, the fields
    // assigned before it stay set and the later ones keep their previous values.
    injectFeedRepo(instance, feedRepoProvider.get());
    injectBeaconsRepo(instance, beaconsRepoProvider.get());
    injectUserRepo(instance, userRepoProvider.get());
    injectVenueRepo(instance, venueRepoProvider.get());
    injectBookingRepo(instance, bookingRepoProvider.get());
    injectApp(instance, appProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  /**
   * Assigns without a null check, so a null from the provider is stored as is.
   */
  public static void injectFeedRepo(FeedFragment instance, FeedRepository feedRepo) {
    instance.feedRepo = feedRepo;
  }

  public static void injectBeaconsRepo(FeedFragment instance, BeaconsRepository beaconsRepo) {
    instance.beaconsRepo = beaconsRepo;
  }

  public static void injectUserRepo(FeedFragment instance, UserRepository userRepo) {
    instance.userRepo = userRepo;
  }

  public static void injectVenueRepo(FeedFragment instance, VenueRepository venueRepo) {
    instance.venueRepo = venueRepo;
  }

  public static void injectBookingRepo(FeedFragment instance, BookingsRepository bookingRepo) {
    instance.bookingRepo = bookingRepo;
  }

  /**
   * Assigns the application object, the same type the view model factory passes into its view
   * model.
   */
  public static void injectApp(FeedFragment instance, PrilatiaApplication app) {
    instance.app = app;
  }

  public static void injectPicasso(FeedFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
