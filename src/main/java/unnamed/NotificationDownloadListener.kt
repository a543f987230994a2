/*
 * Reports download events through a notification made from the given builder, instead of through
 * views. Progress updates the notification, an error switches it to a failure state, and
 * completion or an existing file cancels it and installs the APK. Like the activity listener, it
 * sets UpdateManager's downloading flag on start and clears it on cancel, error, interruption,
 * signature failure and both success paths. Interruption reopens the update dialog with mode 1.
 */
package unnamed

import android.content.Context
import androidx.core.app.NotificationCompat
import com.zalvozo.baselib.utils.LogUtil
import java.io.File

class NotificationDownloadListener(
    private val downEntry: DownloadEntry,
    private val context: Context,
    private val builder: NotificationCompat.Builder
) :
    DownloadListener {
        override fun onCancel() {
        LogUtil.d("mainactivity onCancel" + downEntry.getTaskName())
        UpdateManager.setDownloading(false)
    }

    override fun onInterrupted() {
        UpdateManager.setDownloading(false)
        DownloadFailureDialogs().showUpdateDialog(
            UpdateManager.updateResponse!!,
            UpdateManager.appName,
            UpdateManager.icon!!,
            1,
            context
        )
    }

    override fun onStart(downEntry: DownloadEntry, percent: Double) {
        LogUtil.d("mainactivity onStart" + downEntry.getTaskName())
        UpdateManager.setDownloading(true)
    }

    /**
     * The file is already there, so the downloader is released, the flag is cleared and the
     * notification is removed before the install begins.
     */
    override fun onFileExists(file: File) {
        LogUtil.d("on file exit")
        FileDownloader.getInstance(context).release()
        UpdateManager.setDownloading(false)
        NotificationHelper.cancelAll(context, builder)
        ApkInstaller(context, file.absolutePath).install()
    }

    override fun onError(downEntry: DownloadEntry, e: Throwable?) {
        LogUtil.d("mainactivity onError " + downEntry.getTaskName() + "//" + e?.localizedMessage)
        NotificationHelper.showFailure(context, builder)
        UpdateManager.setDownloading(false)
    }

    override fun onProgress(downEntry: DownloadEntry, percent: Double, speed: Int) {
        // The fraction is truncated to a whole percent, so 0.999 gives 99. Speed is passed on
        // unchanged for NotificationHelper to show.
        val progress = (percent * 100).toInt()
        NotificationHelper.updateProgress(context, builder, progress, speed)
    }

    override fun onSingleCompleted(downEntry: DownloadEntry) {
        LogUtil.d("mainactivity onSingleCompleted/" + downEntry.getDescription())
        FileDownloader.getInstance(context).release()
        UpdateManager.setDownloading(false)
        NotificationHelper.cancelAll(context, builder)
        ApkInstaller(context, downEntry.getPath()).install()
    }

    /**
     * The notification is cancelled before the retry dialog opens, so no stale progress stays
     * visible. A null response or icon makes the !! throw.
     */
    override fun onVerifySignFail() {
        LogUtil.d("file onVerifySignFail")
        FileDownloader.getInstance(context).release()
        NotificationHelper.cancelAll(context, builder)
        UpdateManager.setDownloading(false)
        DownloadFailureDialogs().showRetryDialog(UpdateManager.updateResponse!!, UpdateManager.appName, UpdateManager.icon!!)
    }

}
