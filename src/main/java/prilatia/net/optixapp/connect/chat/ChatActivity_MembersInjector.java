/*
 * Sets ChatActivity's injected fields for Dagger. injectMembers first fills the three
 * GenericActivity fields through that class's injector, then the view model, taking a new value
 * from each provider on every call. ChatActivity uses viewModel in onCreate right after
 * ConnectInjector.inject, so the field has to be set by then.
 */
package prilatia.net.optixapp.connect.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.activities.GenericActivity_MembersInjector;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;
import prilatia.net.optixapp.venue.VenueRepository;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<OptixDb> optixDbProvider;

  private final Provider<PersistenceUtil> persistenceUtilProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<ChatActivityViewModel> viewModelProvider;

  public ChatActivity_MembersInjector(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<ChatActivityViewModel> viewModelProvider) {
    this.optixDbProvider = optixDbProvider;
    this.persistenceUtilProvider = persistenceUtilProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ChatActivity> create(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<ChatActivityViewModel> viewModelProvider) {
    return new ChatActivity_MembersInjector(optixDbProvider, persistenceUtilProvider, venueRepositoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    // The base-class fields are set before the subclass field, in the same order as the class
    // hierarchy.
    GenericActivity_MembersInjector.injectOptixDb(instance, optixDbProvider.get());
    GenericActivity_MembersInjector.injectPersistenceUtil(instance, persistenceUtilProvider.get());
    GenericActivity_MembersInjector.injectVenueRepository(instance, venueRepositoryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * The parameter is typed Object and cast, so a value that is not a ChatActivityViewModel fails
   * with a ClassCastException. The field is package-private, so this method must live in the same
   * package.
   */
  public static void injectViewModel(ChatActivity instance, Object viewModel) {
    instance.viewModel = (ChatActivityViewModel) viewModel;
  }
}
