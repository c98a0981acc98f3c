/*
 * Creates a new Logger on each call and keeps every one in a static list, so that
 * setupLocalStorage can hand the storage to loggers created before it. Loggers created afterwards
 * get the storage at construction. readSavedLogs returns null until setupLocalStorage has run.
 */
package prilatia.net.optixapp.logging;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LoggerFactory {

    private static List<Logger> loggers = new ArrayList<>();
    private static LocalStorageHelper localStorage;

    public static Logger getLogger(Class clazz) {
        Logger logger=new Logger(clazz.getName());
        // Loggers created before setupLocalStorage get null here; updateLoggers hands them the
        // storage once it is set up.
        logger.setLocalStorage(localStorage);
        // Nothing is ever removed from the list, and repeated calls for the same class each add
        // another Logger.
        loggers.add(logger);
        return  logger;
    }

    public static Logger getLogger(Object object) {

        return getLogger(object.getClass());
    }

    public static LocalStorageHelper setupLocalStorage(Context context) {

        localStorage = new LocalStorageHelper(context);

        // delete old logs
        localStorage.deleteOldLogs();

        updateLoggers(localStorage);
        return localStorage;
    }

    private static void updateLoggers(LocalStorageHelper storageHelper) {
        for (Logger logger:loggers) {
            logger.setLocalStorage(storageHelper);
        }
    }

    public static String readSavedLogs() {
        if (localStorage==null) {
            return null;
        }

        return localStorage.readLogs();
    }

}
