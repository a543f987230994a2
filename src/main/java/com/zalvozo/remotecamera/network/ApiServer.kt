/*
 * Declares the Retrofit endpoints of the remote camera backend. Each method returns a Call that
 * has not started, and NetWorkApi either runs it synchronously with execute() or queues it with
 * enqueue(). Request objects go in as bodies. The WeChat code and the package name go in as query
 * parameters, and the device ID and installed version go in as headers.
 */
package com.zalvozo.remotecamera.network

import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.remotecamera.network.repo.LoginResponse
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.zalvozo.remotecamera.network.repo.RefreshTokenResponse
import com.zalvozo.remotecamera.network.req.PushUrlRequest
import com.zalvozo.remotecamera.network.req.RefreshTokenRequest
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

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path that URL carries. Five paths carry the ignore_tk segment: SMS code, both
 * logins, token refresh and latest version. Logout, push URL, stop push and logoff do not. The
 * refresh_token path is also written out by hand in NetWorkApi.refreshToken(), so the two must
 * change together.
 */
interface ApiServer {

    /**
     * 发送验证码
     */
    @POST("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/send_sms_code.json")
    fun sendSMS(@Body smsRequest: SMSRequest): Call<JSONObject>

    /**
     * 验证码登录
     */
    @POST("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/login_by_sms.json")
    fun loginBySMS(@Body smsLoginRequest: SMSLoginRequest): Call<ApiResponse<LoginResponse>>

    /**
     * 微信登录
     */
    @GET("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/login_by_wx.json")
    fun loginByWX(@Query("code") code : String): Call<ApiResponse<LoginResponse>>

    /**
     * 退出登录
     */
    @POST("/xlab_gateway/xlab_remote_camera/user/v1/logout.json")
    fun logOut(): Call<JSONObject>

    /**
     * token刷新
     */
    @POST("/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/refresh_token.json")
    fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Call<ApiResponse<RefreshTokenResponse>>

    /**
     * 获取推流地址
     */
    @POST("/xlab_gateway/xlab_remote_camera/v1/live_manage/get_push_url.json")
    fun getPushUrl(@Body pushUrlRequest: PushUrlRequest): Call<ApiResponse<PushResponse>>

    /**
     * 停止推流
     */
    @POST("/xlab_gateway/xlab_remote_camera/v1/live_manage/end_push.json")
    fun stopPush(@Header("deviceId")deviceId:String,@Body stopPushReq: StopPushReq):Call<JSONObject>

    /**
     * 最新版本
     */
    @GET("/xlab_gateway/xlab_remote_camera/ignore_tk/v1/app/get_normal_latest_version.json")
    fun getLatestVersion(@Header("versionCode") versionCode: Int, @Header("versionName") versionName: String, @Query("pkgName") packageName: String): Call<ApiResponse<UpdateResponse>>

    /**
     * 注销账号
     */
    @POST("/xlab_gateway/xlab_remote_camera/user/v1/logoff.json")
    fun logoff(): Call<ApiResponse<JSONObject>>
}
