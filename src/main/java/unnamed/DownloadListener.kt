package unnamed

import java.io.File

/**
 * Download events, delivered on the main thread. percent is a fraction (0.0 to 1.0) and speed is
 * in KB/s.
 */
interface DownloadListener {
    fun onCancel()

    /** Not enough free space for the rest of the file. */
    fun onInterrupted()

    fun onStart(downEntry: DownloadEntry, percent: Double)

    /** The finished file was already there; nothing was downloaded. */
    fun onFileExists(file: File)

    fun onError(downEntry: DownloadEntry, e: Throwable?)

    fun onProgress(downEntry: DownloadEntry, percent: Double, speed: Int)

    fun onSingleCompleted(downEntry: DownloadEntry)

    /** The downloaded file's MD5 is not the announced one; the file was deleted. */
    fun onVerifySignFail()
}
