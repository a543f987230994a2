/*
 * Shows centered short or long toasts through the application context, turning string resource ids
 * into text first. It also forwards forbid messages to a DialogDelegate, which callers must assign
 * before showForbid does anything.
 */
package com.zalvozo.baselib.utils

import android.view.Gravity
import android.widget.Toast

import com.zalvozo.baselib.AppUtils

object ToastUtil {

    lateinit var dialogDelegate: DialogDelegate

    /** The toast shown last, which cancleToast cancels. */
    private var toast: Toast? = null

    /* 显示时间短的Toast消息 */
    @JvmStatic
    fun showTextShort(msg: Int) {
        val content = AppUtils.application.getString(msg)
        showTextShort(content)
    }

    @JvmStatic
    fun showTextShort(msg: String) {
        Toast.makeText(AppUtils.application, msg, Toast.LENGTH_SHORT).apply {
            setText(msg)
            setGravity(Gravity.CENTER, 0, 0)
            show()
            // Only the newest toast is kept, so cancleToast cannot reach earlier ones still on
            // screen.
            toast = this
        }
    }

    /* 显示时间长的Toast消息 */
    @JvmStatic
    fun showTextLong(msg: String) {
        Toast.makeText(AppUtils.application, msg, Toast.LENGTH_LONG).apply {
            setText(msg)
            setGravity(Gravity.CENTER, 0, 0)
            show()
            toast = this
        }
    }

    /* 显示时间长的Toast消息 */
    @JvmStatic
    fun showTextLong(msg: Int) {
        val content = AppUtils.application.getString(msg)
        showTextLong(content)
    }

    fun cancleToast() {
        toast?.cancel()
    }

    @JvmStatic
    fun showForbid(msg: String, type: Int) {
        // If no delegate was ever assigned, the message is dropped silently instead of raising
        // UninitializedPropertyAccessException.
        if (::dialogDelegate.isInitialized) {
            dialogDelegate.onDialogShow(msg, type)
        }
    }
}
