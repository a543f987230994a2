package com.zalvozo.remotecamera.util

import android.content.Context
import unnamed.EditTextUtils

/** True when the phone's active network is Wi-Fi (the push needs it). */
fun isWifi(context: Context): Boolean = EditTextUtils.isWifiConnected(context)
