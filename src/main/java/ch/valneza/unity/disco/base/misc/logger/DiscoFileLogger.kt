package ch.valneza.unity.disco.base.misc.logger

import ch.valneza.unity.domain.misc.app.AppInstanceHolder
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A log file in the app's files folder ("disco_log.txt") for hard-to-reproduce purchase states;
 * each line carries its time. The file is cut to its newer half when it passes [MAX_SIZE].
 */
object DiscoFileLogger {

    const val FILE_NAME = "disco_log.txt"
    const val MAX_SIZE = 256 * 1024L

    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun logFile(): File? = AppInstanceHolder.getApplication()?.let { File(it.filesDir, FILE_NAME) }

    @Synchronized
    fun appendLog(message: String) {
        Timber.d(message)
        val file = logFile() ?: return
        try {
            if (file.exists() && file.length() > MAX_SIZE) {
                val text = file.readText()
                file.writeText(text.substring(text.length / 2))
            }
            file.appendText("${timeFormat.format(Date())} $message\n")
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
