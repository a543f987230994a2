/*
 * Drives an on-screen update dialog from download events: progress moves the ProgressBar and the
 * percent and speed labels, while completion or an already present file installs the APK. onStart
 * sets UpdateManager's downloading flag, and cancel, error, interruption, signature failure and
 * both success paths clear it. Before installing, the listener releases the shared FileDownloader.
 * The title label also carries state: onError puts the retry text there, and the next onProgress
 * restores the normal subtitle.
 */
package unnamed

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.remotecamera.R
import java.io.File
import java.text.DecimalFormat

class ActivityDownloadListener(
    private val downEntry: DownloadEntry,
    private val perCentView: TextView,
    private val speedView: TextView,
    private val titleView: TextView,
    private val context: Context,
    private val progressBar: ProgressBar
) :
    DownloadListener {
    override fun onCancel() {
        LogUtil.d("mainactivity onCancel" + downEntry.getTaskName())
        UpdateManager.setDownloading(false)
    }

    /**
     * Passes 2 as the fourth argument, where the notification listener passes 1. A null response
     * or icon makes the !! throw.
     */
    override fun onInterrupted() {
        UpdateManager.setDownloading(false)
        DownloadFailureDialogs().showUpdateDialog(
            UpdateManager.updateResponse!!,
            UpdateManager.appName,
            UpdateManager.icon!!,
            2,
            context
        )
    }

    override fun onStart(downEntry: DownloadEntry, percent: Double) {
        LogUtil.d("mainactivity onStart" + downEntry.getTaskName())
        UpdateManager.setDownloading(true)
    }

    override fun onFileExists(file: File) {
        LogUtil.d("mainactivity onFileExit")
        // The shared downloader is released before the install starts, since no more transfers
        // follow for this entry.
        FileDownloader.getInstance(context).release()
        // The file is already on disk and no progress events arrive, so the views are set straight
        // to 100% before installing.
        perCentView.text = 100.toString() + "%"
        progressBar.setProgress(100,true)
        ApkInstaller(context, file.absolutePath).install()
        UpdateManager.setDownloading(false)
    }

    override fun onError(downEntry: DownloadEntry, e: Throwable?) {
        LogUtil.d("mainactivity onError " + downEntry.getTaskName() + "//" + e?.localizedMessage)
        // This exact text is what onProgress checks for, so a later progress event switches the
        // title back to the update subtitle.
        titleView.text = context.getString(R.string.down_fail_retry)
        speedView.text = "0 KB/s"
        UpdateManager.setDownloading(false)
    }

    override fun onProgress(downEntry: DownloadEntry, percent: Double, speed: Int) {
        // percent is a fraction from 0 to 1, and toInt truncates, so 0.456 gives 45.
        val progress = (percent * 100).toInt()
        perCentView.text = progress.toString() + "%"
        // speed is treated as KB/s and divided by 1000 from 1000 up. For example 1536 becomes
        // "1.54 MB/s" through the "#.##" pattern, and 999 stays "999 KB/s".
        if (speed >= 1000) {
            val df = DecimalFormat("#.##")
            val format = df.format(speed / 1000f)
            speedView.text = format + " MB/s"
        } else {
            speedView.text = speed.toString() + " KB/s"
        }
        // The title is restored only if it still holds the retry text set by onError, so other
        // titles are left as they are.
        if(titleView.text.toString() == context.getString(R.string.down_fail_retry)){
            titleView.text =
                context.getString(R.string.update_sub_title, UpdateManager.appName)
        }
        progressBar.setProgress(progress,true)
    }

    override fun onSingleCompleted(downEntry: DownloadEntry) {
        LogUtil.d("mainactivity onSingleCompleted" + downEntry.getDescription())
        FileDownloader.getInstance(context).release()
        progressBar.setProgress(100,true)
        perCentView.text = 100.toString() + "%"
        // The path is the absolute file path that UpdateManager.buildDownloadEntry put into the
        // entry.
        ApkInstaller(context, downEntry.getPath()).install()
        UpdateManager.setDownloading(false)
    }

    override fun onVerifySignFail() {
        UpdateManager.setDownloading(false)
        FileDownloader.getInstance(context).release()
        // A signature mismatch releases the downloader and opens the retry dialog. A null response
        // or icon makes the !! throw.
        DownloadFailureDialogs().showRetryDialog(UpdateManager.updateResponse!!, UpdateManager.appName, UpdateManager.icon!!)
    }

}
