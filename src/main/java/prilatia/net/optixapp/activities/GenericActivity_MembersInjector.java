/*
 * Copies dependencies from three providers into GenericActivity's injected fields, which have no
 * access modifier. The constructor, or create(), keeps the providers. injectMembers asks each
 * provider for one value per call, in the order database, persistence and venue repository, and
 * passes each value to a static setter. Each setter writes exactly one field, so other code can
 * fill a field without going through a provider.
 */
package prilatia.net.optixapp.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;
import prilatia.net.optixapp.venue.VenueRepository;

/**
 * Members injector for GenericActivity's three injected fields, in the generated style; subclass
 * injectors call its static setters.
 */
public final class GenericActivity_MembersInjector implements MembersInjector<GenericActivity> {
  private final Provider<OptixDb> optixDbProvider;

  private final Provider<PersistenceUtil> persistenceUtilProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  public GenericActivity_MembersInjector(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider) {
    this.optixDbProvider = optixDbProvider;
    this.persistenceUtilProvider = persistenceUtilProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
  }

  /**
   * Builds the same object as the constructor but returns it as the MembersInjector interface
   * type.
   */
  public static MembersInjector<GenericActivity> create(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider) {
    return new GenericActivity_MembersInjector(optixDbProvider, persistenceUtilProvider, venueRepositoryProvider);
  }

  @Override
  public void injectMembers(GenericActivity instance) {
    // get() is called again on every injection, so whether activities share an instance depends on
    // each provider.
    injectOptixDb(instance, optixDbProvider.get());
    injectPersistenceUtil(instance, persistenceUtilProvider.get());
    injectVenueRepository(instance, venueRepositoryProvider.get());
  }

  /**
   * Accepts any GenericActivity, including a subclass instance. It compiles only because this
   * class is in the field's package.
   */
  public static void injectOptixDb(GenericActivity instance, OptixDb optixDb) {
    instance.optixDb = optixDb;
  }

  public static void injectPersistenceUtil(GenericActivity instance,
      PersistenceUtil persistenceUtil) {
    instance.persistenceUtil = persistenceUtil;
  }

  public static void injectVenueRepository(GenericActivity instance,
      VenueRepository venueRepository) {
    instance.venueRepository = venueRepository;
  }
}
