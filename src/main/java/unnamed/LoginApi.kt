/*
 * A Retrofit interface for the gateway's HTTP calls: version lookup, login through loginByWx or by
 * SMS, sending SMS codes, getting and ending a push, logout and logoff. Each method returns a Call
 * that the caller must execute or enqueue. getLatestVersion, loginByWx, loginBySms, getPushUrl and
 * logoff return ApiResponse-wrapped bodies, while sendSmsCode, logout and endPush return a raw
 * JSONObject.
 */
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
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    /**
     * The app's version code and name are sent as headers, while the package name goes in the
     * query string.
     */
    @GET("/xlab_gateway/xlab_remote_camera/ignore_tk/v1/app/get_normal_latest_version.json")
    fun getLatestVersion(@Header("versionCode") versionCode: Int, @Header("versionName") versionName: String, @Query("pkgName") packageName: String): Call<ApiResponse<UpdateResponse>>

    @GET("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/login_by_wx.json")
    fun loginByWx(@Query("code") code: String): Call<ApiResponse<LoginResponse>>

    @POST("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/login_by_sms.json")
    fun loginBySms(@Body request: SMSLoginRequest): Call<ApiResponse<LoginResponse>>

    @POST("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/send_sms_code.json")
    fun sendSmsCode(@Body request: SMSRequest): Call<JSONObject>

    @POST("/xlab_gateway/xlab_remote_camera/v1/live_manage/get_push_url.json")
    fun getPushUrl(@Body request: PushUrlRequest): Call<ApiResponse<PushResponse>>

    @POST("/xlab_gateway/xlab_remote_camera/user/v1/logoff.json")
    fun logoff(): Call<ApiResponse<JSONObject>>

    @POST("/xlab_gateway/xlab_remote_camera/user/v1/logout.json")
    fun logout(): Call<JSONObject>

    /**
     * The device ID travels as a header alongside the StopPushReq body.
     */
    @POST("/xlab_gateway/xlab_remote_camera/v1/live_manage/end_push.json")
    fun endPush(@Header("deviceId") deviceId: String, @Body request: StopPushReq): Call<JSONObject>
}
