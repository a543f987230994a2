/*
 * Reads and writes plain text on the system clipboard through one ClipboardManager that is cached
 * on first request.
 */
package com.zalvozo.baselib.utils

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

object ClipboardUtil {

    private var clipboardManager: ClipboardManager? = null

    /**
     * Caches the first manager it finds, so later calls ignore their context and return that same
     * instance; while the result is still null, each call tries again.
     */
    fun getClipboardManager(context: Context): ClipboardManager? {
        if (clipboardManager == null) {
            clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        }
        return clipboardManager
    }

    /**
     * 设置剪切板内容
     */
    fun setClipboard(context: Context, str: String) {
        //不显示空格
        val content = str.replace(" ", "")
        // Every space is removed before trimming, so " a b\n" becomes "ab"; if the text ends up
        // empty, the clipboard is left unchanged.
        if (!TextUtils.isEmpty(content.trim())) {
            val applicationContext = context.applicationContext
            val clipboardManager: ClipboardManager? = getClipboardManager(applicationContext)

            if (clipboardManager != null) {
                clipboardManager.text = content.trim()
            }
        }
    }

    /**
     * 获取剪切板内容
     */
    fun getClipboard(context: Context): String {
        val applicationContext = context.applicationContext
        // If the manager or its text is null, toString on the null result returns the text "null".
        return getClipboardManager(applicationContext)?.text.toString()
    }
}
