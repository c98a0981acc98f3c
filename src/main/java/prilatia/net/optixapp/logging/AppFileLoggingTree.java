/*
 * Writes only log entries whose tag contains "optix.beacons" to rotating text files in a "logs"
 * folder under the app's files directory. create first installs a formatter globally through L and
 * then builds the tree. The private constructor takes its file setup from fileLoggingSetup, which
 * keeps three numbered files, each capped at the TWO_MB limit. doLog is the single filter point:
 * entries with any other tag are dropped before the parent tree sees them.
 */
package prilatia.net.optixapp.logging;

import android.text.TextUtils;

import com.michaelflisar.lumberjack.FileLoggingSetup;
import com.michaelflisar.lumberjack.FileLoggingTree;
import com.michaelflisar.lumberjack.L;
import com.michaelflisar.lumberjack.formatter.DefaultLogFormatter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import prilatia.net.optixapp.PrilatiaApplication;

public class AppFileLoggingTree extends FileLoggingTree {

    public static final String TWO_MB = "2MB";
    public static final String FIVE_MB = "5MB";
    public static final String TEN_MB = "10MB";

    /**
     * Kept only in source, so it marks which String parameters expect one of the size constants
     * above but enforces nothing at compile time or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FileSize {}

    public static AppFileLoggingTree create(PrilatiaApplication app) {
        // The formatter is set on L globally, so it shapes every L output and not just this tree,
        // and it is set before the tree exists.
        DefaultLogFormatter logFormatter = new DefaultLogFormatter(1000, true, true);
        L.setLogFormatter(logFormatter);
        return new AppFileLoggingTree(app);
    }

    private static final int LOGS_TO_KEEP = 3;

    public static FileLoggingSetup fileLoggingSetup(PrilatiaApplication app) {
        return createFileLoggingSetup(app, LOGS_TO_KEEP, TWO_MB);
    }

    private static FileLoggingSetup createFileLoggingSetup(PrilatiaApplication app, int logsToKeep, @FileSize String fileSize) {
        return new FileLoggingSetup(app)
                .withFileExtension("txt")
                .withLogsToKeep(logsToKeep)
                .withFileName("net.prilatia.optixapp-logs")
                .withFolder(new File(app.getFilesDir(), "logs").getAbsolutePath())
                .withNumberedFileSizeLimit(fileSize);
    }

    private AppFileLoggingTree(PrilatiaApplication app) {
        super(true, fileLoggingSetup(app), null);
    }

    @Override
    protected void doLog(int priority, String tag, String message, Throwable tr) {
        // TextUtils.isEmpty treats null as empty, so contains is never called on a null tag.
        if (!TextUtils.isEmpty(tag) && tag.contains("optix.beacons")) {
            super.doLog(priority, tag, message, tr);
        }
    }
}
