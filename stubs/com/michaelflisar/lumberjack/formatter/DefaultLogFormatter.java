package com.michaelflisar.lumberjack.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Lumberjack's (com.michaelflisar.lumberjack, not served by the registries here)
 * DefaultLogFormatter: "[time] [level] tag: message", the message cut to maxMessageLength.
 */
public class DefaultLogFormatter implements ILogFormatter {

    private static final String LEVELS = "??VDIWEA";

    private final int maxMessageLength;
    private final boolean withTime;
    private final boolean withLevel;

    public DefaultLogFormatter(int maxMessageLength, boolean withTime, boolean withLevel) {
        this.maxMessageLength = maxMessageLength;
        this.withTime = withTime;
        this.withLevel = withLevel;
    }

    @Override
    public String formatLine(int priority, String tag, String message) {
        StringBuilder line = new StringBuilder();
        if (withTime) {
            line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())).append(' ');
        }
        if (withLevel && priority >= 2 && priority <= 7) {
            line.append(LEVELS.charAt(priority)).append(' ');
        }
        if (tag != null) {
            line.append(tag).append(": ");
        }
        String text = String.valueOf(message);
        line.append(maxMessageLength > 0 && text.length() > maxMessageLength ? text.substring(0, maxMessageLength) : text);
        return line.toString();
    }
}
