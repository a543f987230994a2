package com.zalvozo.remotecamera.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device id sent with push requests: the system's ANDROID_ID ("" when the system has none).
 */
object DeviceIdUtil {
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
