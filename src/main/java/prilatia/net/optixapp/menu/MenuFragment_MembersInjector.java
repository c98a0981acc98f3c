/*
 * Puts seven repositories onto a MenuFragment from Dagger providers held since construction. The
 * static create method builds the injector. injectMembers then takes one value from each provider,
 * in the fixed order connect, beacons, bookings, venue, user, payment, plans, and passes each to
 * its static setter. Each setter writes a MenuFragment field directly, so those fields cannot be
 * private. The setters can also be called on their own to place a single dependency, for example
 * in a test.
 */
package prilatia.net.optixapp.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.beacons.BeaconsRepository;
import prilatia.net.optixapp.bookings.BookingsRepository;
import prilatia.net.optixapp.connect.data.ConnectRepository;
import prilatia.net.optixapp.payments.PaymentRepository;
import prilatia.net.optixapp.plans.PlansRepository;
import prilatia.net.optixapp.user.UserRepository;
import prilatia.net.optixapp.venue.VenueRepository;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  /**
   * One provider per injected field, kept for the injector's lifetime, so every injectMembers call
   * asks them again instead of reusing a value.
   */
  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<BeaconsRepository> beaconsRepositoryProvider;

  private final Provider<BookingsRepository> bookingRepositoryProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<PlansRepository> plansRepositoryProvider;

  /**
   * Each argument is stored against the field of the same name, so the argument order must match
   * the order create passes them in.
   */
  public MenuFragment_MembersInjector(Provider<ConnectRepository> connectRepositoryProvider,
      Provider<BeaconsRepository> beaconsRepositoryProvider,
      Provider<BookingsRepository> bookingRepositoryProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PlansRepository> plansRepositoryProvider) {
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.beaconsRepositoryProvider = beaconsRepositoryProvider;
    this.bookingRepositoryProvider = bookingRepositoryProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.plansRepositoryProvider = plansRepositoryProvider;
  }

  /**
   * Factory that Dagger components call. It keeps the same seven-argument order as the
   * constructor, and swapping two providers of the same type would wire the wrong repository
   * without any error.
   */
  public static MembersInjector<MenuFragment> create(
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<BeaconsRepository> beaconsRepositoryProvider,
      Provider<BookingsRepository> bookingRepositoryProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<PlansRepository> plansRepositoryProvider) {
    return new MenuFragment_MembersInjector(connectRepositoryProvider, beaconsRepositoryProvider, bookingRepositoryProvider, venueRepositoryProvider, userRepositoryProvider, paymentRepositoryProvider, plansRepositoryProvider);
  }

  @Override
  public void injectMembers(MenuFragment instance) {
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectBeaconsRepository(instance, beaconsRepositoryProvider.get());
    injectBookingRepository(instance, bookingRepositoryProvider.get());
    injectVenueRepository(instance, venueRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectPaymentRepository(instance, paymentRepositoryProvider.get());
    injectPlansRepository(instance, plansRepositoryProvider.get());
  }

  /**
   * Writes the field with no null check, so a null argument leaves the fragment holding null for
   * this repository.
   */
  public static void injectConnectRepository(MenuFragment instance,
      ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectBeaconsRepository(MenuFragment instance,
      BeaconsRepository beaconsRepository) {
    instance.beaconsRepository = beaconsRepository;
  }

  public static void injectBookingRepository(MenuFragment instance,
      BookingsRepository bookingRepository) {
    instance.bookingRepository = bookingRepository;
  }

  public static void injectVenueRepository(MenuFragment instance,
      VenueRepository venueRepository) {
    instance.venueRepository = venueRepository;
  }

  /**
   * Same direct field write as the other setters, here for the user repository.
   */
  public static void injectUserRepository(MenuFragment instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectPaymentRepository(MenuFragment instance,
      PaymentRepository paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  /**
   * Last setter that injectMembers calls, so the plans repository is the final field set on the
   * fragment.
   */
  public static void injectPlansRepository(MenuFragment instance,
      PlansRepository plansRepository) {
    instance.plansRepository = plansRepository;
  }
}
