package com.michaelflisar.lumberjack;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import timber.log.Timber;

/**
 * Stand-in for Lumberjack's (com.michaelflisar.lumberjack, not served by the registries here)
 * FileLoggingTree, a Timber 4 tree: appends each line, formatted by L's formatter, to numbered files
 * per the FileLoggingSetup. When file 1 would pass the size limit the files shift up by one
 * (1 becomes 2 ...), the oldest beyond logsToKeep is deleted, and a new file 1 is started.
 */
public class FileLoggingTree extends Timber.Tree {

    private final FileLoggingSetup setup;
    private final ILogFilter filter;

    /** combineTags is accepted for the library's signature; tags are written as given. */
    public FileLoggingTree(boolean combineTags, FileLoggingSetup setup, ILogFilter filter) {
        this.setup = setup;
        this.filter = filter;
    }

    @Override
    protected final void log(int priority, String tag, String message, Throwable t) {
        doLog(priority, tag, message, t);
    }

    /** Timber has already appended the stack trace of t to message. */
    protected void doLog(int priority, String tag, String message, Throwable t) {
        if (filter != null && !filter.isEnabled(priority, tag)) {
            return;
        }
        String line = L.getLogFormatter().formatLine(priority, tag, message) + "\n";
        synchronized (FileLoggingTree.class) {
            try {
                new File(setup.folder).mkdirs();
                File current = setup.file(1);
                if (current.length() > 0 && current.length() + line.length() > setup.numberedFileSizeLimit) {
                    setup.file(setup.logsToKeep).delete();
                    for (int i = setup.logsToKeep - 1; i >= 1; i--) {
                        setup.file(i).renameTo(setup.file(i + 1));
                    }
                }
                FileWriter writer = new FileWriter(current, true);
                writer.write(line);
                writer.close();
            } catch (IOException e) {
                android.util.Log.e("FileLoggingTree", "cannot write log file", e);
            }
        }
    }
}
