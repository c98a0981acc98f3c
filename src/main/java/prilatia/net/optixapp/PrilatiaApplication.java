package prilatia.net.optixapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import prilatia.net.optixapp.api.APIService;
import prilatia.net.optixapp.di.AppComponent;
import prilatia.net.optixapp.logging.AppFileLoggingTree;
import prilatia.net.optixapp.logging.LoggerFactory;
import prilatia.net.optixapp.logging.SematextLoggingTree;
import prilatia.net.optixapp.notifications.NotificationUtils;

import timber.log.Timber;

/**
 * The app's start: builds the REST service, the logging, the notification channel and the app
 * component, and keeps track of which activities are resumed.
 */
public class PrilatiaApplication extends Application {

    private AppComponent appComponent;
    // Simple names of the activities between onResume and onPause.
    private final Set<String> resumedActivities = new HashSet<>();

    /**
     * The cast only succeeds when the application context is this class.
     */
    public static PrilatiaApplication instance(Context context) {
        return (PrilatiaApplication) context.getApplicationContext();
    }

    /**
     * Returns null if called before onCreate has created the component.
     */
    public static AppComponent appComponent(Context context) {
        return instance(context).appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loggers take the local storage when they are created, so it is set up before anything makes one.
        LoggerFactory.setupLocalStorage(this);
        APIService.getInstance(this);
        Timber.plant(AppFileLoggingTree.create(this));
        Timber.plant(SematextLoggingTree.create(this));
        NotificationUtils.defaultNotificationManager(this);
        appComponent = new AppComponent(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Entries are keyed by simple class name and kept only once. If two instances of
                // one activity class are resumed together, the first to pause removes the shared
                // entry.
                resumedActivities.add(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedActivities.remove(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True only between onResume and onPause of an activity with this simple name. The lifecycle
     * callbacks that change the set run on the main thread.
     */
    public boolean isActivityRunning(String activitySimpleName) {
        return resumedActivities.contains(activitySimpleName);
    }
}
