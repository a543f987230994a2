/*
 * Handles downloads that run with no UI: progress is ignored, and cancel, error, interruption and
 * signature failure only clear UpdateManager's downloading flag and show no dialog. On completion,
 * or when the file already exists, it releases the shared downloader, clears the flag and installs
 * through installSilently.
 */
package unnamed

import android.content.Context
import com.zalvozo.baselib.utils.LogUtil
import java.io.File

class SilentDownloadListener(
    private val downEntry: DownloadEntry,
    private val context: Context
) :
    DownloadListener {
    override fun onCancel() {
        LogUtil.d("mainactivity onCancel" + downEntry.getTaskName())
        UpdateManager.setDownloading(false)
    }

    /**
     * Unlike the activity and notification listeners, interruption here only clears the flag and
     * opens no update dialog.
     */
    override fun onInterrupted() {
        UpdateManager.setDownloading(false)

    }

    override fun onStart(downEntry: DownloadEntry, percent: Double) {
        LogUtil.d("mainactivity onStart" + downEntry.getTaskName())
        UpdateManager.setDownloading(true)
    }

    override fun onFileExists(file: File) {
        LogUtil.d("on file exit")
        FileDownloader.getInstance(context).release()
        UpdateManager.setDownloading(false)
        ApkInstaller(context, file.absolutePath).installSilently()
    }

    override fun onError(downEntry: DownloadEntry, e: Throwable?) {
        LogUtil.d("mainactivity onError " + downEntry.getTaskName() + "//" + e?.localizedMessage)
        UpdateManager.setDownloading(false)
    }

    override fun onProgress(downEntry: DownloadEntry, percent: Double, speed: Int) {
    }

    override fun onSingleCompleted(downEntry: DownloadEntry) {
        LogUtil.d("mainactivity onSingleCompleted/" + downEntry.getDescription())
        FileDownloader.getInstance(context).release()
        UpdateManager.setDownloading(false)
        ApkInstaller(context, downEntry.getPath()).installSilently()
    }

    /**
     * A signature failure releases the downloader and clears the flag, with no retry dialog and no
     * install.
     */
    override fun onVerifySignFail() {
        LogUtil.d("file onVerifySignFail")
        FileDownloader.getInstance(context).release()
        UpdateManager.setDownloading(false)
    }

}
