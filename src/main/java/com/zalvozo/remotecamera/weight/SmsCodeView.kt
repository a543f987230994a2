/*
 * A button that blocks repeat code requests with a countdown, run by a Runnable that the view's
 * handler re-posts each second. Each run lowers seconds, shows it and keeps the button disabled.
 * When one second is left, the next run notifies the listener, resets seconds to 60 and restores
 * the label. stopCountdown drops pending runs but leaves seconds and the label as they were.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import com.zalvozo.remotecamera.R

class SmsCodeView : AppCompatButton {
    var listenerView: EditText? = null
    var seconds = 60
    var listener: CountdownListener? = null
    private val countdownTask = CountdownTask(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    private class CountdownTask(private val owner: SmsCodeView) : Runnable {
        override fun run() {
            if (this.owner.seconds > 1) {
                this.owner.seconds--
                this.owner.text = "( ${this.owner.seconds}s )"
                this.owner.isEnabled = false
                this.owner.handler?.postDelayed(this, 1000)
                return
            }
            this.owner.listener?.onResult(true)
            this.owner.handler?.removeCallbacks(this)
            this.owner.seconds = 60
            // enabled again only when the watched field holds 11 characters
            this.owner.isEnabled = this.owner.listenerView?.text.toString().length == 11
            this.owner.text = owner.context.getString(R.string.refresh_sms_code)
        }
    }

    /**
     * The handler is null until the view is attached, so calling this earlier does nothing.
     */
    fun startCountdown() {
        handler?.post(this.countdownTask)
    }

    fun stopCountdown() {
        handler?.removeCallbacks(this.countdownTask)
    }

    interface CountdownListener {
        fun onResult(finished: Boolean)
    }
}
