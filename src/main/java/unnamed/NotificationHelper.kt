/*
 * Shows update download progress as a notification on the "progress" channel.
 * createProgressNotification clears the app's notifications and posts the first state under id
 * 1234. updateProgress reposts that builder with new speed text and progress. showFailure posts
 * the same builder under id 1235 with the failure text. Callers keep the returned builder and pass
 * it back, so every call shares one builder's state, and lastNotifyTime throttles failure notices.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zalvozo.remotecamera.R

import java.text.DecimalFormat

object NotificationHelper {

    private var lastNotifyTime: Long = 0

    /**
     * 初始化通知
     */
    fun createProgressNotification(
        icon: Int,
        context: Context
    ): NotificationCompat.Builder {
        // The channel has to exist before posting on Android O and later, and it is created again
        // on every call.
        createChannel(context)
        val builder = NotificationCompat.Builder(context, "progress")
        builder.setSmallIcon(icon)
        builder.setContentText("0KB/s")
        builder.setContentTitle("升级进度0%")
        builder.setContentInfo("content info")
        builder.setPriority(Notification.PRIORITY_HIGH)
        val manager = NotificationManagerCompat.from(context)
        // Clears every notification of the app, including an earlier failure notice under 1235.
        manager.cancelAll()
        builder.setProgress(100, 0, false)
        builder.setOngoing(true) //通知不能被取消
        manager.notify(1234, builder.build())
        return builder
    }

    /**
     * 通知渠道
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "应用升级"
            val progressNotifyChannel = NotificationChannel("progress", channelName, NotificationManager.IMPORTANCE_HIGH)
            progressNotifyChannel.description = "应用升级通知"
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(progressNotifyChannel)
        }
    }

    /**
     * 通过notification展示进度
     */
    fun updateProgress(
        context: Context,
        builder: NotificationCompat.Builder,
        progress: Int,
        downloadSpeedKb: Int
    ) {
        val manager = NotificationManagerCompat.from(context)
        // A progress of 100 or more posts nothing, so the last shown state stays until it is
        // cancelled.
        if (progress < 100) {
            // 取消下载失败的通知
            manager.cancel(1235)
            // Speeds of 1000 KB/s or more are divided by 1000 and shown with up to two decimals,
            // so 1536 becomes "1.54 MB/s".
            if (downloadSpeedKb >= 1000) {
                val downloadSpeedMb = downloadSpeedKb / 1000f
                val format = DecimalFormat("#.##")
                builder.setContentText(format.format(downloadSpeedMb) + " MB/s")
            } else {
                builder.setContentText("$downloadSpeedKb KB/s")
            }
            builder.setContentTitle("下载进度$progress%")
            builder.setOngoing(true) //通知不能被取消
            builder.setProgress(100, progress, false)
            manager.notify(1234, builder.build())
        }
    }

    fun showFailure(context: Context, builder: NotificationCompat.Builder) {
        val manager = NotificationManagerCompat.from(context)
        // 距上次显示失败通知不足0.8秒时不再显示
        if (System.currentTimeMillis() - lastNotifyTime > 800) {
            manager.cancelAll()
            builder.setContentText(context.getString(R.string.down_fail_retry))
            builder.setOngoing(true) //通知不能被取消
            // Reuses the progress builder, so its title and bar stay, but posts under 1235 after
            // cancelAll has removed the 1234 notice.
            manager.notify(1235, builder.build())

            lastNotifyTime = System.currentTimeMillis()
        }
    }

    /**
     * Ignores builder and clears all of the app's notifications.
     */
    fun cancelAll(context: Context, builder: NotificationCompat.Builder) {
        val manager = NotificationManagerCompat.from(context)
        manager.cancelAll()
    }
}
