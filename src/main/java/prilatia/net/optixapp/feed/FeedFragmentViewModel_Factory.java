/*
 * Builds FeedFragmentViewModel instances for a dagger Factory by holding seven Providers. Each
 * get() call pulls one value from every provider and passes them to the view model's constructor
 * in a fixed order. The static create() wraps given providers in a new factory. newInstance()
 * skips providers and constructs the view model directly from ready values, so the get() path and
 * the newInstance() path must keep the same argument order.
 */
package prilatia.net.optixapp.feed;

import dagger.internal.Factory;

import javax.inject.Provider;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.beacons.BeaconsRepository;
import prilatia.net.optixapp.bookings.BookingsRepository;
import prilatia.net.optixapp.user.UserRepository;
import prilatia.net.optixapp.venue.VenueRepository;

/**
 * Holds no cached instance, so every get() constructs a new view model; whether the repositories
 * handed to it are shared depends on each provider, not on this class.
 */
public final class FeedFragmentViewModel_Factory implements Factory<FeedFragmentViewModel> {
  private final Provider<BeaconsRepository> beaconsRepositoryProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<BookingsRepository> bookingRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<PrilatiaApplication> appProvider;

  /**
   * Supplies the flag as a Boolean object, while newInstance takes the same flag as a primitive
   * boolean.
   */
  private final Provider<Boolean> disableInitialLoadingProvider;

  public FeedFragmentViewModel_Factory(
      Provider<BeaconsRepository> beaconsRepositoryProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<BookingsRepository> bookingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<PrilatiaApplication> appProvider,
      Provider<Boolean> disableInitialLoadingProvider) {
    // Stores providers only; nothing is resolved until get(), so building the factory touches none
    // of the dependencies.
    this.beaconsRepositoryProvider = beaconsRepositoryProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.bookingRepositoryProvider = bookingRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.appProvider = appProvider;
    this.disableInitialLoadingProvider = disableInitialLoadingProvider;
  }

  @Override
  public FeedFragmentViewModel get() {
    // Arguments go in by position (beacons, venue, bookings, user, feed, app, flag), matching the
    // parameter order of newInstance below.
    return new FeedFragmentViewModel(
        beaconsRepositoryProvider.get(),
        venueRepositoryProvider.get(),
        bookingRepositoryProvider.get(),
        userRepositoryProvider.get(),
        feedRepositoryProvider.get(),
        appProvider.get(),
        disableInitialLoadingProvider.get());
  }

  /**
   * Same result as calling the constructor, offered as a static entry point taking the same seven
   * providers in the same order.
   */
  public static FeedFragmentViewModel_Factory create(
      Provider<BeaconsRepository> beaconsRepositoryProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<BookingsRepository> bookingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<PrilatiaApplication> appProvider,
      Provider<Boolean> disableInitialLoadingProvider) {
    return new FeedFragmentViewModel_Factory(
        beaconsRepositoryProvider,
        venueRepositoryProvider,
        bookingRepositoryProvider,
        userRepositoryProvider,
        feedRepositoryProvider,
        appProvider,
        disableInitialLoadingProvider);
  }

  /**
   * Constructs directly from already resolved values, for callers that hold the dependencies
   * themselves and need no providers.
   */
  public static FeedFragmentViewModel newInstance(
      BeaconsRepository beaconsRepository,
      VenueRepository venueRepository,
      BookingsRepository bookingRepository,
      UserRepository userRepository,
      FeedRepository feedRepository,
      PrilatiaApplication app,
      boolean disableInitialLoading) {
    return new FeedFragmentViewModel(
        beaconsRepository,
        venueRepository,
        bookingRepository,
        userRepository,
        feedRepository,
        app,
        disableInitialLoading);
  }
}
