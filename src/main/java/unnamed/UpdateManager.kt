/*
 * Starts an APK update download in one of three modes (progress views, notification or silent).
 * Each mode builds the same DownloadEntry from an UpdateResponse and hands it to the shared
 * FileDownloader along with the matching listener. The listeners call back into setDownloading,
 * which writes UpdateChecker.downloading, and they read updateResponse, appName and icon to reopen
 * dialogs.
 */
package unnamed

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.update.data.UpdateResponse
import com.zalvozo.baselib.utils.LogUtil
import java.io.File
import retrofit2.Response

/**
 * Listeners that reopen the update or retry dialogs read these with !!, so updateResponse and
 * icon must be set before a download starts.
 */
object UpdateManager {
    var updateResponse: Response<ApiResponse<UpdateResponse>>? = null
    var icon: Int?=null
    /**
     * Used as the app name in the listeners' dialogs and in the activity subtitle. It stays empty
     * unless a caller sets it.
     */
    var appName: String=""


    fun buildDownloadEntry(response: UpdateResponse,context: Context):DownloadEntry {
        // A null pkgUrl becomes an empty url, so the entry still builds and the file name comes
        // from an empty string.
        val pkgUrl = response.pkgUrl ?: ""
        // The name follows the last slash, e.g. ".../app-2.apk" gives "app-2.apk"; a slash-less
        // pkgUrl is the name itself.
        val end = pkgUrl.substring(pkgUrl.lastIndexOf("/") + 1)
        val dir = StorageUtils.getDownloadDir(context)
        val fileName = File(dir, end).absolutePath
        LogUtil.d("fileName = $fileName")
        // pkgSign is carried for signature checking, which leads to onVerifySignFail on mismatch.
        // pkgSize is widened to Long or stays null when absent.
        return DownloadEntry(url = pkgUrl, path = fileName, signCode = response.pkgSign, size = response.pkgSize?.toLong())
    }

    fun startDownloadWithProgress(
        context: Context,
        speedView:TextView,
        perCentView:TextView,
        titleView:TextView,
        progressBar: ProgressBar,
        response: UpdateResponse
    ) {
        val downEntry = buildDownloadEntry(response,context)
        // Every mode goes through the same FileDownloader instance, and the listener releases it
        // once the download finishes.
        FileDownloader.getInstance(context)
            .download(downEntry, ActivityDownloadListener(downEntry,perCentView,speedView,titleView,context,progressBar))
    }

    fun startDownloadWithNotification(
        context: Context,
        response: UpdateResponse,
        builder: NotificationCompat.Builder
    ) {
        val downEntry = buildDownloadEntry(response,context)
        FileDownloader.getInstance(context)
            .download(downEntry, NotificationDownloadListener(downEntry,context,builder))
    }
    fun startSilentDownload(
        context: Context,
        response: UpdateResponse
    ) {
        val downEntry = buildDownloadEntry(response,context)
        FileDownloader.getInstance(context)
            .download(downEntry, SilentDownloadListener(downEntry,context))
    }
    /**
     * This is the single place the listeners change the downloading flag: true from onStart, false
     * on every terminal event.
     */
    fun setDownloading(downloading: Boolean) {
        UpdateChecker.downloading = downloading
    }

}
