/*
 * Keeps process-wide app state in one singleton: the Application, the current activity, a debug
 * flag and the version name and code. Their setters are private, so only initSdk sets the
 * application, flag and versions; reading application before initSdk runs throws, since it is
 * lateinit. printLog only passes its switch on to LogUtil.
 */
package com.zalvozo.baselib

import android.app.Activity
import android.app.Application
import com.zalvozo.baselib.utils.LogUtil

object AppUtils {
    lateinit var application: Application
        private set

    /**
     * Set from outside; nothing in this object assigns it.
     */
    @JvmField
    var currentActivity: Activity? = null

    /** 是否处于debug模式  */
    var isDebug: Boolean = false
             get() {
                 return field
            }
            private set(value) {
                field = value
            }

    /**
     * 应用版本名称
     */
    var versionName = ""
             get() {
                 return field
            }
            private set(value) {
                field = value
            }

    /**
     * 应用版本号
     */
    var versionCode = ""
             get() {
                 return field
            }
            private set(value) {
                field = value
            }

    fun printLog(isPrint: Boolean) {
        LogUtil.setPrintLog(isPrint)
    }

    fun initSdk(application: Application, isDebug: Boolean,
                versionName: String, versionCode: String) {
        this.application = application
        this.isDebug = isDebug
        this.versionName = versionName
        this.versionCode = versionCode
    }
}
