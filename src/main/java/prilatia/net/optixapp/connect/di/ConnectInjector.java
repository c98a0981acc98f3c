/*
 * Injects ChatActivity by hand: it first sets the GenericActivity fields from the app component,
 * then the view model built from the connect repository and the app.
 */
package prilatia.net.optixapp.connect.di;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.activities.GenericActivity_MembersInjector;
import prilatia.net.optixapp.connect.chat.ChatActivity;
import prilatia.net.optixapp.connect.chat.ChatActivityViewModel_Factory;
import prilatia.net.optixapp.connect.chat.ChatActivity_MembersInjector;
import prilatia.net.optixapp.di.AppComponent;

/**
 * Fills ChatActivity from the app component, through the committed injector and view model factory.
 */
public final class ConnectInjector {

    private ConnectInjector() {
    }

    /**
     * Each call builds a new view model, so an activity recreated by the system gets a fresh one
     * rather than sharing the old.
     */
    public static void inject(ChatActivity activity) {
        AppComponent component = PrilatiaApplication.appComponent(activity);
        GenericActivity_MembersInjector.injectOptixDb(activity, component.getOptixDb());
        GenericActivity_MembersInjector.injectPersistenceUtil(activity, component.getPersistenceUtil());
        GenericActivity_MembersInjector.injectVenueRepository(activity, component.getVenueRepository());
        ChatActivity_MembersInjector.injectViewModel(activity,
                ChatActivityViewModel_Factory.newInstance(component.getConnectRepository(), component.getApp()));
    }
}
