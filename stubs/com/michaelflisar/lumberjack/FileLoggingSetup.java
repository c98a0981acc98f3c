package com.michaelflisar.lumberjack;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for Lumberjack's (com.michaelflisar.lumberjack, not served by the registries here)
 * FileLoggingSetup: where FileLoggingTree writes its numbered files and how big and how many they are.
 */
public class FileLoggingSetup {

    String folder;
    String fileName = "log";
    String fileExtension = "log";
    int logsToKeep = 3;
    long numberedFileSizeLimit = 1024 * 1024;

    public FileLoggingSetup(Context context) {
        folder = new File(context.getFilesDir(), "log").getAbsolutePath();
    }

    public FileLoggingSetup withFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public FileLoggingSetup withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FileLoggingSetup withFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
        return this;
    }

    public FileLoggingSetup withLogsToKeep(int logsToKeep) {
        this.logsToKeep = logsToKeep;
        return this;
    }

    /** A size such as "500KB", "2MB" or "1GB". */
    public FileLoggingSetup withNumberedFileSizeLimit(String size) {
        String s = size.trim().toUpperCase(Locale.US);
        long unit = s.endsWith("GB") ? 1L << 30 : s.endsWith("MB") ? 1L << 20 : s.endsWith("KB") ? 1L << 10 : 1L;
        numberedFileSizeLimit = Long.parseLong(s.replaceAll("[^0-9]", "")) * unit;
        return this;
    }

    /** File number 1 is the one being written; higher numbers are older. */
    File file(int number) {
        return new File(folder, fileName + "_" + number + "." + fileExtension);
    }
}
