package unnamed

import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.remotecamera.network.repo.LoginResponse
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.zalvozo.remotecamera.network.req.PushUrlRequest
import com.zalvozo.remotecamera.network.req.SMSLoginRequest
import com.zalvozo.remotecamera.network.req.SMSRequest
import com.zalvozo.remotecamera.network.req.StopPushReq
import com.zalvozo.update.data.UpdateResponse
import org.json.JSONObject

interface LoginApi {
    @e01("/xlab_gateway/xlab_remote_camera/ignore_tk/v1/app/get_normal_latest_version.json")
    fun getLatestVersion(@h01("versionCode") versionCode: Int, @h01("versionName") versionName: String, @s01("pkgName") packageName: String): az0<ApiResponse<UpdateResponse>>

    @e01("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/login_by_wx.json")
    fun loginByWx(@s01("code") code: String): az0<ApiResponse<LoginResponse>>

    @n01("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/login_by_sms.json")
    fun loginBySms(@zz0 request: SMSLoginRequest): az0<ApiResponse<LoginResponse>>

    @n01("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/send_sms_code.json")
    fun sendSmsCode(@zz0 request: SMSRequest): az0<JSONObject>

    @n01("/xlab_gateway/xlab_remote_camera/v1/live_manage/get_push_url.json")
    fun getPushUrl(@zz0 request: PushUrlRequest): az0<ApiResponse<PushResponse>>

    @n01("/xlab_gateway/xlab_remote_camera/user/v1/logoff.json")
    fun logoff(): az0<ApiResponse<JSONObject>>

    @n01("/xlab_gateway/xlab_remote_camera/user/v1/logout.json")
    fun logout(): az0<JSONObject>

    @n01("/xlab_gateway/xlab_remote_camera/v1/live_manage/end_push.json")
    fun endPush(@h01("deviceId") deviceId: String, @zz0 request: StopPushReq): az0<JSONObject>
}
