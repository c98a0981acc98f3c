package com.michaelflisar.lumberjack;

import com.michaelflisar.lumberjack.formatter.DefaultLogFormatter;
import com.michaelflisar.lumberjack.formatter.ILogFormatter;

/**
 * Stand-in for Lumberjack's (com.michaelflisar.lumberjack, not served by the registries here)
 * global L: holds the formatter the file trees use.
 */
public class L {

    private static ILogFormatter logFormatter = new DefaultLogFormatter(0, true, true);

    public static void setLogFormatter(ILogFormatter formatter) {
        logFormatter = formatter;
    }

    public static ILogFormatter getLogFormatter() {
        return logFormatter;
    }
}
