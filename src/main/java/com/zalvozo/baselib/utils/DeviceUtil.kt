/*
 * Reports two device identifiers and logs each one: the serial number, read by reflection on
 * system properties, and the model name.
 */
package com.zalvozo.baselib.utils

import android.os.Build
import android.text.TextUtils

object DeviceUtil {

    /**
     * 获取SN号
     */
    fun deviceSnCode(): String {
        var code = ""
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            // A null result fails the String cast and goes to the catch, which leaves code empty
            // so the fixed fallback below applies.
            code = get.invoke(c, "ro.serialno") as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(code)) {
            code = "123456"
        }
        LogUtil.d("serial = $code")
        return code
    }

    /**
     * 获取机具的型号
     */
    fun modelName(): String {
        val model = Build.MODEL
        LogUtil.d("model = $model")
        return model
    }
}
