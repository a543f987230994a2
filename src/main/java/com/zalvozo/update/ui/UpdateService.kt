package com.zalvozo.update.ui

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.zalvozo.baselib.AppUtils
import com.zalvozo.update.data.UpdateResponse
import unnamed.NotificationHelper
import unnamed.UpdateManager

/**
 * Started with the update answer ("response"), the notification icon ("icon") and "silence".
 * Silent: downloads and installs with no UI. Otherwise the download shows its progress in a
 * notification. The download itself runs on the file downloader's thread.
 */
class UpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val response = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra("response", UpdateResponse::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableExtra<UpdateResponse>("response")
            }
        }
        if (intent == null || response == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        if (intent.getBooleanExtra("silence", false)) {
            UpdateManager.startSilentDownload(this, response)
        } else {
            val builder = NotificationHelper.createProgressNotification(intent.getIntExtra("icon", applicationInfo.icon), this)
            // The listener reopens the update dialogs on failure, which needs an activity.
            UpdateManager.startDownloadWithNotification(AppUtils.currentActivity ?: this, response, builder)
        }
        return START_NOT_STICKY
    }
}
