/*
 * Scanner view that reads a QR code as JSON connection data and passes it to the rest of the app
 * through the default EventBus. An empty scan shows a toast and opens
 * QrcodeTransmissionFileActivity; text that yields no IpAndPortData only shows the toast.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Toast
import com.ailiwean.core.Result
import com.zalvozo.remotecamera.QrcodeTransmissionFileActivity
import com.zalvozo.remotecamera.data.IpAndPortData
import com.google.android.cameraview.AspectRatio
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.greenrobot.eventbus.EventBus

class FileScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NBZxingView(context, attrs, defStyleAttr) {
    override fun onScanResult(content: Result) {
        super.onScanResult(content)
        if (content.text.isEmpty()) {
            Toast.makeText(context, "未扫描到内容", Toast.LENGTH_SHORT).show()
            context.startActivity(Intent(context, QrcodeTransmissionFileActivity::class.java))
            return
        }
        // A null parse result, or text that is not JSON (a web link), is reported like an empty scan.
        val data = try {
            Gson().fromJson(content.text, IpAndPortData::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        if (data == null) {
            Toast.makeText(context, "未扫描到内容", Toast.LENGTH_SHORT).show()
            return
        }
        // Subscribers registered for IpAndPortData on the default bus receive the parsed object;
        // nothing else is done with it here.
        EventBus.getDefault().post(data)
    }

    /**
     * Fixes the camera preview at a 16:9 ratio.
     */
    override fun getAspectRatio(): AspectRatio {
        return AspectRatio.of(16, 9)
    }
}
