/*
 * Starts and stops the cloud screen push through PushManager. The shared listener is told true
 * when a push succeeds and false when it fails or is released; the per-call PushListener hears
 * only of success.
 */
package unnamed

import android.content.Context
import com.zalvozo.remotecamera.cloud.PushCallBack
import com.zalvozo.remotecamera.cloud.PushManager

/**
 * The cloud screen push (recording), run by cloud/PushService through PushManager.
 */
object RecordManager {
    interface RecordListener {
        fun onRecordStateChanged(isRecording: Boolean)
    }

    var listener: RecordListener? = null

    /** micOn false pushes the screen muted. */
    fun startRecording(micOn: Boolean, context: Context, pushUrl: String, pushListener: PushListener) {
        // PushManager takes a mute flag, so micOn is inverted.
        PushManager.startProjectPush(!micOn, context, pushUrl, object : PushCallBack {
            override fun pushSuccess() {
                listener?.onRecordStateChanged(true)
                pushListener.onPushStarted()
            }

            override fun pushFailed(code: Int) {
                listener?.onRecordStateChanged(false)
            }
        })
    }

    fun release(context: Context) {
        PushManager.stopProjectionPush(context)
        // Reports false whether or not a push was running.
        listener?.onRecordStateChanged(false)
    }
}
