/*
 * Converts between device text and objects. It parses a semicolon-separated list of name,ip pairs
 * into ZalvozoDevice objects, and it builds a deviceInfo XML-style string from this device's name
 * and id plus the given ip and url.
 */
@file:JvmName("ZalvozoDeviceKt")

package com.zalvozo.remotecamera.data

import android.text.TextUtils
import unnamed.EditTextUtils
import com.zalvozo.baselib.AppUtils
import com.zalvozo.remotecamera.util.DeviceIdUtil

fun convertStr2Device(str: String): MutableList<ZalvozoDevice> {
    val entries = str.split(";")
    val list: MutableList<ZalvozoDevice> = ArrayList()

    entries.forEach {
        // Each non-empty entry must contain a comma, because info[1] is read; for example,
        // "a,b;c,d;" gives two devices and the trailing empty piece is skipped.
        if (!TextUtils.isEmpty(it)){
            val info=it.split(",")
            list.add(ZalvozoDevice(info[0],info[1]))
        }

    }
    return list
}

fun packageDevice(localIp: String,url:String): String {
   return "<deviceInfo>" +
            "<deviceName>" +
            EditTextUtils.getDeviceName() +
            "</deviceName>" +
            "<deviceIP>" +
            localIp+
            "</deviceIP>" +
            "<deviceID>" +
            DeviceIdUtil.getDeviceId(AppUtils.application) +
            "</deviceID>"+
            "<url>"+
            url+
            "</url>"+
            "</deviceInfo>"
}
