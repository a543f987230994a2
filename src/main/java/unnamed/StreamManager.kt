package unnamed

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zalvozo.remotecamera.APP_ID
import com.zalvozo.remotecamera.wxApi as registeredWxApi

/**
 * The settings of the current push: the receiver's push URL (set after the scan through
 * ScreenSize.setPushUrl, cleared when the push stops), the encoder's frame size, frame rate and
 * bitrate (set by the resolution panel; the cloud screen keeps its resolution code in bitrate),
 * and the request codes of the screens the push screen starts for a result.
 */
object StreamManager {
    private const val QR_REQUEST_CODE = 400
    private const val SETTINGS_REQUEST_CODE = 401

    private var url = ""
    private var widthValue = 1920
    private var heightValue = 1080
    private var frameRateValue = 30
    private var bitrateValue = 6 * 1000 * 1000

    val pushUrl: String get() = url
    val width: Int get() = widthValue
    val height: Int get() = heightValue
    val frameRate: Int get() = frameRateValue
    val bitrate: Int get() = bitrateValue

    fun setPushUrl(pushUrl: String) {
        url = pushUrl
    }

    fun setWidth(width: Int) {
        widthValue = width
    }

    fun setHeight(height: Int) {
        heightValue = height
    }

    fun setFrameRate(frameRate: Int) {
        frameRateValue = frameRate
    }

    fun setBitrate(bitrate: Int) {
        bitrateValue = bitrate
    }

    /** Request code of the receiver's QR scan (QrcodeMainActivity). */
    fun qrRequestCode(): Int = QR_REQUEST_CODE

    /** Request code of the system settings screen. */
    fun settingsRequestCode(): Int = SETTINGS_REQUEST_CODE

    /** The WeChat app id (Constants.APP_ID). */
    val wxAppId: String
        get() = APP_ID

    /** The WeChat API registered by the login screen (Constants.wxApi). */
    var wxApi: IWXAPI?
        get() = registeredWxApi
        set(value) {
            registeredWxApi = value
        }
}
