/*
 * Receives WeChat SDK callbacks: onCreate hands its intent to the shared wxApi, which calls back
 * onReq or onResp on this activity. A successful SendAuth response has its code posted on the
 * default EventBus as a WXCodeEvent. Every response then closes the activity.
 */
package com.zalvozo.remotecamera.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvozo.remotecamera.event.WXCodeEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus
import unnamed.StreamManager

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StreamManager.wxApi?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp?) {
        when (baseResp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (baseResp) {
                    is SendAuth.Resp -> {
                        val code = baseResp.code
                        EventBus.getDefault().post(WXCodeEvent(code))
                    }
                }
            }
        }
        finish()
    }
}
