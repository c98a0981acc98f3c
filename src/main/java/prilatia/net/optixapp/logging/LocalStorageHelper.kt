package prilatia.net.optixapp.logging

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the Logger lines in one file per day under <filesDir>/local_logs; files older than
 * KEEP_DAYS days are deleted by deleteOldLogs.
 */
class LocalStorageHelper(context: Context) {

    /**
     * The folder is made once, here. When it can neither be found nor made, isEnabled reports
     * false.
     */
    private val folder = File(context.filesDir, "local_logs")
    private val enabled = folder.isDirectory || folder.mkdirs()

    fun isEnabled(): Boolean = enabled

    @Synchronized
    fun writeLog(line: String) {
        File(folder, "log-" + day(Date()) + ".txt")
            .appendText(SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date()) + " " + line + "\n")
    }

    fun deleteOldLogs() {
        // Names sort like dates because the day is a zero-padded year-month-day. The file for the
        // day exactly KEEP_DAYS ago is kept, since "log-<day>.txt" sorts after the bare
        // "log-<day>".
        val oldest = "log-" + day(Date(System.currentTimeMillis() - KEEP_DAYS * DAY_MS))
        logFiles().filter { it.name < oldest }.forEach { it.delete() }
    }

    /** All kept lines, oldest day first. */
    fun readLogs(): String = logFiles().joinToString("") { it.readText() }

    /**
     * listFiles gives null when the folder is gone or unreadable, which counts here as no files.
     */
    private fun logFiles(): List<File> =
        (folder.listFiles() ?: emptyArray()).filter { it.name.startsWith("log-") }.sortedBy { it.name }

    private fun day(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    companion object {
        private const val KEEP_DAYS = 3L
        private const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
