/*
 * Builds ChatActivityViewModel for Dagger. Each get() takes a value from both providers and passes
 * them to the constructor, so every call gives a new view model. create wraps the providers, and
 * newInstance calls the constructor with values already in hand.
 */
package prilatia.net.optixapp.connect.chat;

import dagger.internal.Factory;

import javax.inject.Provider;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.connect.data.ConnectRepository;

public final class ChatActivityViewModel_Factory implements Factory<ChatActivityViewModel> {
  private final Provider<ConnectRepository> repositoryProvider;

  private final Provider<PrilatiaApplication> appProvider;

  public ChatActivityViewModel_Factory(
      Provider<ConnectRepository> repositoryProvider,
      Provider<PrilatiaApplication> appProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
  }

  @Override
  public ChatActivityViewModel get() {
    return new ChatActivityViewModel(repositoryProvider.get(), appProvider.get());
  }

  public static ChatActivityViewModel_Factory create(
      Provider<ConnectRepository> repositoryProvider,
      Provider<PrilatiaApplication> appProvider) {
    return new ChatActivityViewModel_Factory(repositoryProvider, appProvider);
  }

  public static ChatActivityViewModel newInstance(
      ConnectRepository repository, PrilatiaApplication app) {
    return new ChatActivityViewModel(repository, app);
  }
}
