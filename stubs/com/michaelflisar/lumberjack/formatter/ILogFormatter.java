package com.michaelflisar.lumberjack.formatter;

/**
 * Stand-in for Lumberjack's (com.michaelflisar.lumberjack, not served by the registries here) log
 * formatter: turns one log call into the line written to the file.
 */
public interface ILogFormatter {
    String formatLine(int priority, String tag, String message);
}
