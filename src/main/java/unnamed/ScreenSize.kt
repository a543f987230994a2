package unnamed

import android.app.Activity
import android.net.Uri

/**
 * Request and result codes shared by the screens (a code sent and the one compared for the same
 * screen are the same number), plus the stream settings the push screens read: the push URL,
 * frame size and cloud resolution live in StreamManager, the local resolution choice here.
 */
object ScreenSize {
    private const val REMIND_CODE = 100
    private const val LOGIN_CODE = 111
    private const val LOGOUT_CODE = 222
    private const val TRANSFER_CODE = 300
    private const val IMAGE_CODE = 301
    private const val FILE_CODE = 302
    private const val DOCUMENT_CODE = 303

    /** 0 = 1080p, 1 = 720p, 2 = 480p. */
    private var resolution = 0

    /** Request code for the consent screen. */
    @JvmStatic
    fun getRemindRequestCode(): Int = REMIND_CODE

    /** Result the consent screen returns when the user agrees. */
    @JvmStatic
    fun getResultCode(): Int = REMIND_CODE

    /** The consent screen's request code, also the result it returns on agreement. */
    @JvmStatic
    fun remindDialogCode(): Int = REMIND_CODE

    @JvmStatic
    fun getLoginRequestCode(): Int = LOGIN_CODE

    @JvmStatic
    fun loginRequestCode(): Int = LOGIN_CODE

    @JvmStatic
    fun getLogoutRequestCode(): Int = LOGOUT_CODE

    @JvmStatic
    fun transferRequestCode(): Int = TRANSFER_CODE

    @JvmStatic
    fun imageRequestCode(): Int = IMAGE_CODE

    @JvmStatic
    fun fileRequestCode(): Int = FILE_CODE

    @JvmStatic
    fun documentRequestCode(): Int = DOCUMENT_CODE

    @JvmStatic
    fun resultOk(): Int = Activity.RESULT_OK

    @JvmStatic
    fun setPushUrl(url: String) {
        StreamManager.setPushUrl(url)
    }

    @JvmStatic
    fun setStreamUrl(url: String) {
        StreamManager.setPushUrl(url)
    }

    /** The receiver address the stored stream URL points at ("" when none is set). */
    @JvmStatic
    fun getStreamId(): String = Uri.parse(StreamManager.pushUrl).host ?: ""

    @JvmStatic
    fun width(): Int = StreamManager.width

    @JvmStatic
    fun height(): Int = StreamManager.height

    /** The cloud resolution code (30, 2 or 13) the cloud push screen stored in StreamManager. */
    @JvmStatic
    fun getCloudResolution(): Int = StreamManager.bitrate

    @JvmStatic
    fun getResolution(): Int = resolution

    @JvmStatic
    fun setResolution(value: Int) {
        resolution = value
    }
}
