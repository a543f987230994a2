package com.zalvozo.update.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The force-update button: it counts down from COUNT_SECONDS while shown ("Update (5s)") and, when
 * the count reaches zero, calls the TimeOutListener. The count stops when the button leaves the
 * window (its dialog is dismissed).
 */
class CountButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr) {

    fun interface TimeOutListener {
        fun onTimeout()
    }

    private var timeOutListener: TimeOutListener? = null
    private var label: CharSequence = text
    private var remaining = COUNT_SECONDS

    private val tick = object : Runnable {
        override fun run() {
            remaining--
            if (remaining > 0) {
                showCount()
                postDelayed(this, 1000)
            } else {
                text = label
                timeOutListener?.onTimeout()
            }
        }
    }

    fun setTimeOutListener(listener: TimeOutListener) {
        timeOutListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        label = text
        remaining = COUNT_SECONDS
        showCount()
        postDelayed(tick, 1000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        text = label
        super.onDetachedFromWindow()
    }

    private fun showCount() {
        text = "$label (${remaining}s)"
    }

    companion object {
        const val COUNT_SECONDS = 5
    }
}
