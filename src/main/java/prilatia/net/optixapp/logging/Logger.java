/*
 * An SLF4J-style logger that sends formatted messages to Android Log under one fixed tag and can
 * copy them to LocalStorageHelper. Every public level method funnels into prepareMessageAndLog,
 * which checks the enabled flag and the minimum level, formats the message with SLF4J's
 * MessageFormatter, dispatches on the level, then writes to storage. Each output line is prefixed
 * with the class, method and line of the first stack frame that belongs to the logger's named
 * class or its inner classes. That frame is found by walking the stack trace of a freshly created
 * exception.
 */
package prilatia.net.optixapp.logging;

import android.util.Log;

import java.util.regex.Pattern;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class Logger extends MarkerIgnoringBase {

    private static final String LOG_TAG = "PRILATIA-APP";
    /**
     * Compiled once in the constructor and reused for every frame check in determineCaller.
     */
    private final Pattern classNamePattern;
    /**
     * Null until setLocalStorage is called; LoggerFactory supplies it either at creation or later
     * through updateLoggers.
     */
    private LocalStorageHelper localStorage;
    private boolean loggingEnabled = true;
    /**
     * Minimum level; compared by Android priority in isLevelEnabled, not by enum order.
     */
    private LogLevel currentLoggingLevel;

    private static final StackTraceElement NOT_FOUND = new StackTraceElement("", "", "", 0);
    private static final String NO_MESSAGE = "";

    public Logger(String className) {
        // Defaults to TRACE, the lowest level, so every level is logged until setLogLevel raises
        // the minimum.
        this(className, LogLevel.TRACE);
    }

    public void setLocalStorage(LocalStorageHelper localStorage) {
        this.localStorage = localStorage;
    }

    public Logger(final String name, LogLevel logLevel) {
        // name is the field inherited from the SLF4J base class, so getName returns the class name
        // passed in.
        this.name = name;
        // Matches the class name itself or any inner or anonymous class of it; "a.B" also matches
        // "a.B$1".
        classNamePattern = Pattern.compile(Pattern.quote(name) + "(\\$+.*)?");
        currentLoggingLevel=logLevel;
    }

    public void setLogLevel(LogLevel logLevel){
        currentLoggingLevel=logLevel;
    }

    public void enable() {
        loggingEnabled = true;
    }

    public void disable() {
        loggingEnabled = false;
    }

    private boolean isLevelEnabled(LogLevel logLevel){
        // Android priorities rise with severity: VERBOSE 2 up to ASSERT 7. With the minimum at
        // INFO (4), a WARN call (5) passes and a DEBUG call (3) is dropped.
        return isLoggingEnabled() && logLevel.androidLogLevel()>=currentLoggingLevel.androidLogLevel();
    }

    private boolean  isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Is logging enabled for the Trace level?
     *
     * @return True if Trace messages will be logged
     */
    public boolean isTraceEnabled() {
        return isLevelEnabled(LogLevel.TRACE);
    }

    public void trace(String msg) {
        // Single-string overloads pass no arguments, so the text is logged literally and any "{}"
        // in it stays as written.
        prepareMessageAndLog(LogLevel.TRACE, msg);
    }

    public void trace(String format, Object arg) {
        prepareMessageAndLog(LogLevel.TRACE, format, arg);
    }

    public void trace(String format, Object arg1, Object arg2) {
        prepareMessageAndLog(LogLevel.TRACE, format, arg1, arg2);
    }

    public void trace(String format, Object... arguments) {
        prepareMessageAndLog(LogLevel.TRACE, format, arguments);
    }

    public void trace(String msg, Throwable t) {
        // The Throwable travels as the last vararg; MessageFormatter takes a trailing Throwable
        // that no placeholder consumes as the tuple's throwable. error("failed", ex) therefore
        // logs "failed" with ex attached.
        prepareMessageAndLog(LogLevel.TRACE, msg, t);
    }

    /**
     * Is logging enabled for the Debug level?
     *
     * @return True if Debug messages will be logged
     */
    public boolean isDebugEnabled() {
        return isLevelEnabled(LogLevel.DEBUG);
    }

    public void debug(String msg) {
        prepareMessageAndLog(LogLevel.DEBUG, msg);
    }

    public void debug(String format, Object arg) {
        prepareMessageAndLog(LogLevel.DEBUG, format, arg);
    }

    public void debug(String format, Object arg1, Object arg2) {
        prepareMessageAndLog(LogLevel.DEBUG, format, arg1, arg2);
    }

    public void debug(String format, Object... arguments) {
        prepareMessageAndLog(LogLevel.DEBUG, format, arguments);
    }

    public void debug(String msg, Throwable t) {
        prepareMessageAndLog(LogLevel.DEBUG, msg, t);
    }

    /**
     * Is logging enabled for the Info level?
     *
     * @return True if Info messages will be logged
     */
    public boolean isInfoEnabled() {
        return isLevelEnabled(LogLevel.INFO);
    }

    public void info(String msg) {
        prepareMessageAndLog(LogLevel.INFO, msg);
    }

    public void info(String format, Object arg) {
        prepareMessageAndLog(LogLevel.INFO, format, arg);
    }

    public void info(String format, Object arg1, Object arg2) {
        prepareMessageAndLog(LogLevel.INFO, format, arg1, arg2);
    }

    public void info(String format, Object... arguments) {
        prepareMessageAndLog(LogLevel.INFO, format, arguments);
    }

    public void info(String msg, Throwable t) {
        prepareMessageAndLog(LogLevel.INFO, msg, t);
    }

    /**
     * Is logging enabled for the Warn level?
     *
     * @return True if Warn messages will be logged
     */
    public boolean isWarnEnabled() {
        return isLevelEnabled(LogLevel.WARN);
    }

    public void warn(String msg) {
        prepareMessageAndLog(LogLevel.WARN, msg);
    }

    public void warn(String format, Object arg) {
        prepareMessageAndLog(LogLevel.WARN, format, arg);
    }

    public void warn(String format, Object... arguments) {
        prepareMessageAndLog(LogLevel.WARN, format, arguments);
    }

    public void warn(String format, Object arg1, Object arg2) {
        prepareMessageAndLog(LogLevel.WARN, format, arg1, arg2);
    }

    public void warn(String msg, Throwable t) {
        prepareMessageAndLog(LogLevel.WARN, msg, t);
    }

    /**
     * Is logging enabled for the Error level?
     *
     * @return True if Error messages will be logged
     */
    public boolean isErrorEnabled() {
        return isLevelEnabled(LogLevel.ERROR);
    }

    public void error(String msg) {
        prepareMessageAndLog(LogLevel.ERROR, msg);
    }

    public void error(String format, Object arg) {
        prepareMessageAndLog(LogLevel.ERROR, format, arg);
    }

    public void error(String format, Object arg1, Object arg2) {
        prepareMessageAndLog(LogLevel.ERROR, format, arg1, arg2);
    }

    public void error(String format, Object... arguments) {
        prepareMessageAndLog(LogLevel.ERROR, format, arguments);
    }

    public void error(String msg, Throwable t) {
        prepareMessageAndLog(LogLevel.ERROR, msg, t);
    }

    /**
     * Is logging enabled for the WTF level?
     *
     * @return True if WTF messages will be logged
     */
    public boolean isWtfEnabled() {
        return isLevelEnabled(LogLevel.WTF);
    }

    public void wtf(String msg) {
        prepareMessageAndLog(LogLevel.WTF, msg);
    }

    public void wtf(String format, Object arg) {
        prepareMessageAndLog(LogLevel.WTF, format, arg);
    }

    public void wtf(String format, Object arg1, Object arg2) {
        prepareMessageAndLog(LogLevel.WTF, format, arg1, arg2);
    }

    public void wtf(String format, Object... arguments) {
        prepareMessageAndLog(LogLevel.WTF, format, arguments);
    }

    public void wtf(String msg, Throwable t) {
        prepareMessageAndLog(LogLevel.WTF, msg, t);
    }

    private void prepareMessageAndLog(final LogLevel level, final String format, final Object... args) {

        // When the level is disabled, formatting and the stack walk are both skipped, so a
        // disabled call costs only this check.
        if (isLevelEnabled(level)) {

            FormattingTuple tuple;

            // For example, debug("{} of {}", 3, 5) gives args of length 2 and the message "3 of
            // 5".
            if (args.length > 0) {
                tuple = MessageFormatter.arrayFormat(format, args);
            } else {
                tuple = new FormattingTuple(format);
            }

            final String message = tuple.getMessage();
            final Throwable throwable = tuple.getThrowable();

            // The switch has a case for each of the six levels, so each enabled message reaches
            // exactly one Android call.
            switch (level){
                case TRACE:
                    logAndroidVerbose(message, throwable);
                    break;
                case DEBUG:
                    logAndroidDebug(message, throwable);
                    break;
                case INFO:
                    logAndroidInfo(message, throwable);
                    break;
                case WARN:
                    logAndroidWarning(message, throwable);
                    break;
                case ERROR:
                    logAndroidError(message, throwable);
                    break;
                case WTF:
                    logAndroidWtf(message, throwable);
                    break;
            }

            // save to local storage the same message!
            if (localStorage != null && localStorage.isEnabled()) {
                // formattedMessage runs again here and walks the stack a second time, but from the
                // same call chain, so the prefix matches the Android line; the throwable is not
                // written to storage.
                localStorage.writeLog(formattedMessage(message));
            }
        }
    }

    private void logAndroidVerbose(final String message, Throwable throwable) {
        // Each logAndroid helper uses the overload with a throwable only when one was extracted,
        // so plain messages never pass null to Log.
        if (throwable == null) {
            Log.v(LOG_TAG, formattedMessage(message));
        } else {
            Log.v(LOG_TAG, formattedMessage(message), throwable);
        }
    }

    private void logAndroidDebug(final String message, Throwable throwable) {
        if (throwable == null) {
            Log.d(LOG_TAG, formattedMessage(message));
        } else {
            Log.d(LOG_TAG, formattedMessage(message), throwable);
        }
    }

    private void logAndroidInfo(final String message, Throwable throwable) {
        if (throwable == null) {
            Log.i(LOG_TAG, formattedMessage(message));
        } else {
            Log.i(LOG_TAG, formattedMessage(message), throwable);
        }
    }

    private void logAndroidWarning(final String message, Throwable throwable) {
        if (throwable == null) {
            Log.w(LOG_TAG, formattedMessage(message));
        } else {
            Log.w(LOG_TAG, formattedMessage(message), throwable);
        }
    }

    private void logAndroidError(final String message, Throwable throwable) {
        if (throwable == null) {
            Log.e(LOG_TAG, formattedMessage(message));
        } else {
            Log.e(LOG_TAG, formattedMessage(message), throwable);
        }
    }

    private void logAndroidWtf(final String message, Throwable throwable) {
        if (throwable == null) {
            Log.wtf(LOG_TAG, formattedMessage(message));
        } else {
            Log.wtf(LOG_TAG, formattedMessage(message), throwable);
        }
    }

    private String formattedMessage(String message) {
        StackTraceElement caller = determineCaller();

        return "[" + getClassNameOnly(caller.getClassName()) + ":" + caller.getMethodName() + ":" + caller.getLineNumber() + "] " + message;
    }

    private static String getClassNameOnly(final String classNameWithPackage) {
        // Strips the package. A name with no dot is returned unchanged.
        int i = classNameWithPackage.lastIndexOf('.');
        // The inner-class suffix is kept: "a.b.Foo$1" becomes "Foo$1".
        return i == -1 ? classNameWithPackage : classNameWithPackage.substring(i + 1);
    }

    // First stack frame belonging to the logged class (or one of its inner classes)
    private StackTraceElement determineCaller() {
        // The exception is only created to capture the current stack, never thrown; frames inside
        // Logger are skipped because their class name does not match the pattern.
        StackTraceElement[] stackTrace = (new IllegalStateException()).getStackTrace();

        // The scan runs from the innermost frame outward, so the nearest call site in the named
        // class wins.
        for (int index = 0; index < stackTrace.length; ++index) {
            StackTraceElement element = stackTrace[index];
            if (this.classNamePattern.matcher(element.getClassName()).matches()) {
                return element;
            }
        }

        return NOT_FOUND;
    }

    /**
     * Ties each level to an Android priority; WTF maps to ASSERT, the highest, so a minimum of WTF
     * lets only wtf calls through.
     */
    private enum LogLevel {
        TRACE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        WTF(Log.ASSERT);

        private final int androidLevel;

        LogLevel(int level) {
            this.androidLevel=level;
        }

        public int androidLogLevel() {
            return androidLevel;
        }

    }
}
