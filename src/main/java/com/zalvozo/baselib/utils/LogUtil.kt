/*
 * Puts the Logger library behind static calls that Java can reach through @JvmStatic.
 */
package com.zalvozo.baselib.utils

import com.zalvozo.baselib.AppUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

object LogUtil {
    private var printLog = true

    init {
        // The adapter is registered once, when the object is first used. Its isLoggable check runs
        // on every call, so setPrintLog takes effect at once, and output appears only while
        // AppUtils.isDebug and printLog are both true.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return AppUtils.isDebug && printLog
            }
        })
    }

    /** AppUtils.printLog switches output off (false) or back on. */
    @JvmStatic
    fun setPrintLog(isPrint: Boolean) {
        printLog = isPrint
    }

    @JvmStatic
    fun d(message: String) {
        Logger.d(message)
    }

    @JvmStatic
    fun e(message: String) {
        Logger.e(message)
    }

    @JvmStatic
    fun w(message: String) {
        Logger.w(message)
    }

    @JvmStatic
    fun v(message: String) {
        Logger.v(message)
    }

    @JvmStatic
    fun i(message: String) {
        Logger.i(message)
    }

}
