package unnamed

import com.rensazo.castsdk.MediaManage
import com.rensazo.castsdk.inter.ICallBack

/**
 * Watches the push of the media graph pushHandle: once started, the cast SDK reports the push
 * status and the measured bitrate to callBack (from its own thread).
 */
class StreamPusher(private val pushHandle: Long, private val callBack: ICallBack) {

    fun start() {
        MediaManage.nativeSendCallBack(pushHandle, callBack)
    }
}
