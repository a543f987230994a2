/*
 * Handles each scan result from the base scanning view, which is fixed to a 16:9 ratio, and turns
 * it into a streaming target. An empty result, a "FileServer.local.connecting" marker or text that
 * fails the address check shows a message and opens QrcodeMainActivity again. Text with the
 * "direct.app.remotecamera.local.connect" marker is parsed as a JSON PushEvent. The code's Wi-Fi
 * name is compared with the phone's current one, which may lead to a confirm dialog. Each accepted
 * path stores an SRT push URL through ScreenSize and posts a PushEvent on EventBus.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import com.ailiwean.core.Result
import com.zalvozo.remotecamera.QrcodeMainActivity
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.event.FailurePushEvent
import com.zalvozo.remotecamera.event.PushEvent
import com.google.android.cameraview.AspectRatio
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import unnamed.CommonDialog
import org.greenrobot.eventbus.EventBus
import unnamed.ScreenSize
import com.zalvozo.baselib.utils.ToastUtil
import unnamed.WifiUtils

class RimoScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NBZxingView(context, attrs, defStyleAttr) {

    override fun getAspectRatio(): AspectRatio {
        return AspectRatio.of(16, 9)
    }

    override fun onScanResult(content: Result) {
        if (content.text.isEmpty()) {
            Toast.makeText(context,"未扫描到内容", Toast.LENGTH_SHORT).show()
            context.startActivity(Intent(context, QrcodeMainActivity::class.java))
            return
        }
        if (content.text.contains("FileServer.local.connecting")){
            Toast.makeText(context,R.string.qrcode_not_connect, Toast.LENGTH_SHORT).show()
            context.startActivity(Intent(context, QrcodeMainActivity::class.java))
            return
        }

        if (content.text.contains("direct.app.remotecamera.local.connect")) {
            // A marker in text that is not JSON is no receiver code: the scan starts again.
            val bean: PushEvent? = try {
                Gson().fromJson(content.text, PushEvent::class.java)
            } catch (e: JsonSyntaxException) {
                ToastUtil.showTextShort(R.string.qrcode_not_connect)
                context.startActivity(Intent(context, QrcodeMainActivity::class.java))
                return
            }

            // If Gson yields null, nothing is posted and the method simply returns.
            bean?.let {
                val ssid = WifiUtils.currentSSID(context)
                // && binds tighter than ||. This path runs when the code has no SSID and v is 0,
                // or when the phone reports no SSID. Only this path posts port2 as well.
                if ((TextUtils.isEmpty(it.SSID) && it.v == 0 || TextUtils.isEmpty(ssid))
                ) {
                    ScreenSize.setPushUrl("srt://${it.ip}:${it.port1}?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0")
                    EventBus.getDefault().post(PushEvent(it.ip, it.port1, it.port2))
                    return@let
                }
                // The code names a different network and v is above 0. Confirming connects anyway
                // through ConnectClickListener. The other button opens Wi-Fi settings and posts
                // FailurePushEvent. The dialog cannot be cancelled, so one of the two must be
                // chosen.
                if (!TextUtils.isEmpty(it.SSID) && it.SSID != ssid && it.v > 0) {
                    val builder = CommonDialog.Builder()
                    builder.setConfirmButton(context.resources.getString(R.string.drop_connection), ConnectClickListener(it))
                    builder.setCancelButton(context.resources.getString(R.string.go_amend)) {
                        val intent = Intent("android.settings.WIFI_SETTINGS")
                        context.startActivity(intent)
                        EventBus.getDefault().post(FailurePushEvent())
                    }
                    builder.setTitle(context.resources.getString(R.string.link_wifi, it.SSID))
                    val dialog = builder.create(context)
                    dialog.setCancelable(false)
                    dialog.show()
                    return@let
                }

                // Reached for a matching SSID, an empty SSID with v above 0, or a differing SSID
                // with v at or below 0.
                ScreenSize.setPushUrl("srt://${it.ip}:${it.port1}?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0")
                EventBus.getDefault().post(PushEvent(it.ip, it.port1, 0))
            }
            return
        }
        if (isNotIpAddress(content.text)){
            ToastUtil.showTextShort(R.string.qrcode_not_connect)
            // 非IP地址 直接跳转到扫码页面
            context.startActivity(Intent(context, QrcodeMainActivity::class.java))
            return
        }
        // The scanned text becomes the URL authority as it is, and the event carries zero ports.
        ScreenSize.setPushUrl("srt://${content.text}?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0")
        EventBus.getDefault().post(PushEvent(content.text, 0, 0))
    }

    fun isNotIpAddress(url: String): Boolean{
        return url.split(".").size < 4
    }

    /**
     * Holds the parsed event so the confirm button can post it later with port2 set to 0, the same
     * as the fall-through path.
     */
    class ConnectClickListener(private val bean: PushEvent): View.OnClickListener {
        override fun onClick(v: View?) {
            bean.apply {
                ScreenSize.setPushUrl("srt://${ip}:${port1}?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0")
                EventBus.getDefault().post(PushEvent(ip, port1, 0))
            }
        }
    }
}
