/*
 * Wraps ApiServer in a process-wide singleton built on BaseNetWorkApi, filling in that base's
 * header, debug flag and tokens at construction. The push calls run synchronously and return the
 * Response, or null after showing a toast. The login, SMS, logout and logoff calls are queued and
 * report to the caller's callback. Two BaseNetWorkApi hooks are overridden here. refreshToken()
 * fetches a new access token with its own OkHttp request and stores it in both UserInfoManager and
 * BaseNetWorkApi.token. clearLoginStatus() wipes the user info and opens the login screen for the
 * two session-loss codes.
 */
package com.zalvozo.remotecamera.network

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.zalvozo.baselib.AppUtils
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.baselib.network.BaseCallback
import com.zalvozo.baselib.network.BaseNetWorkApi
import com.zalvozo.baselib.network.ERROR_LOGIN_OCCUPY
import com.zalvozo.baselib.network.ERROR_REFREESHTOKEN
import com.zalvozo.baselib.network.BaseResponseCallBack
import com.zalvozo.baselib.network.NetworkConstants
import com.zalvozo.baselib.utils.DeviceUtil
import com.zalvozo.baselib.utils.LogUtil
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.network.repo.LoginResponse
import com.zalvozo.remotecamera.network.repo.PushResponse
import com.zalvozo.remotecamera.network.req.PushUrlRequest
import com.zalvozo.remotecamera.network.req.SMSLoginRequest
import com.zalvozo.remotecamera.network.req.SMSRequest
import com.zalvozo.remotecamera.network.req.StopPushReq
import com.zalvozo.remotecamera.util.DeviceIdUtil
import com.zalvozo.remotecamera.util.UserInfoManager
import com.zalvozo.update.data.UpdateResponse

import java.io.IOException

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor is private, so the only object is the one instance builds from url on first
 * access.
 */
class NetWorkApi private constructor(baseUrl: String) :
    BaseNetWorkApi(baseUrl) {
    /**
     * Retrofit proxy for ApiServer; every wrapper below goes through it except refreshToken().
     */
    private val apiService: ApiServer

    init {
        apiService = retrofit.create(ApiServer::class.java)
        setApiUrl(baseUrl)
        // Replaces the base header map, so source is the only entry set here; refreshToken() puts
        // its own source value, XLAB_CLIENT, on its hand-built request.
        header = HashMap()
        header["source"] = "XLAB_CAMERA_ANDROID"
        isDebug = AppUtils.isDebug
        // After a restart the client sends the token kept at the last login.
        if (token == null) {
            // token is the BaseNetWorkApi member, so stored credentials are loaded only when
            // nothing has set it yet.
            token = UserInfoManager.instance.getToken(AppUtils.application)
            refreshToken = UserInfoManager.instance.getRefreshToken(AppUtils.application)
        }
    }

    companion object {
        @Volatile
        private var netWorkApi: NetWorkApi? = null

        /**
         * Read by the constructor only once, but refreshToken() reads it on every call, so
         * changing it later moves refreshes to the new host while Retrofit calls keep the old one.
         * The system property remotecamera.server (e.g. http://127.0.0.1:8089) overrides the default.
         */
        var url: String = System.getProperty("remotecamera.server", NetworkConstants.SERVER_URL)

        val instance: NetWorkApi
            get() {
                // The outer check skips locking once the object exists; the inner one stops two
                // threads that both saw null from each building an instance.
                if (netWorkApi == null) {
                    synchronized(NetWorkApi::class) {
                        if (netWorkApi == null) {
                            netWorkApi = NetWorkApi(url)
                        }
                    }
                }
                return netWorkApi!!
            }
    }


    /**
     * Acts only on ERROR_LOGIN_OCCUPY and ERROR_REFREESHTOKEN; any other code returns with no
     * effect. Only the toast is posted to the main looper, so it shows even when this runs off the
     * main thread; the user info is cleared and the remote.login activity started at once.
     */
    override fun clearLoginStatus(code: Int) {
        if (code == ERROR_LOGIN_OCCUPY || code == ERROR_REFREESHTOKEN) {
            Handler(Looper.getMainLooper()).post {
                if (code == ERROR_LOGIN_OCCUPY) {
                    ToastUtil.showTextLong(R.string.login_state_out)
                } else {
                    ToastUtil.showTextLong(R.string.login_refresh_error)
                }
            }
            UserInfoManager.instance.clearUserInfo()
            val intent = Intent()
            intent.action = "remote.login"
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppUtils.application.startActivity(intent)
        }
    }

    /**
     * Returns null when there is no refresh token, on 401, on an empty or non-JSON body or when
     * resultCode is not 1. IOException from execute reaches the caller.
     */
    @Throws(IOException::class)
    override fun refreshToken(): String? {
        // This local shadows BaseNetWorkApi.token, which is why the base field is written below
        // with its qualified name.
        var token: String? = null
        if (refreshToken != null) {
            try {
                val type: MediaType? = MediaType.parse("application/json; charset=utf-8")
                val jsonObject = JSONObject()
                jsonObject.put("refreshToken", refreshToken)
                // The body is a single-field JSON object, {"refreshToken": <stored refresh
                // token>}.
                val requestBody: RequestBody = RequestBody.create(type, jsonObject.toString())
                val request: Request = Request.Builder()
                    .addHeader("source", "XLAB_CLIENT")
                    .url("$url/xlab_gateway/xlab_remote_camera/ignore_tk/user/v1/refresh_token.json")
                    .post(requestBody)
                    .build()
                val response = okHttpClient.newCall(request).execute()
                val res = response.body()?.string()
                LogUtil.d("refreshToken res = $res")
                if (response.code() == 401 || TextUtils.isEmpty(res)) {
                    return token
                }
                // res is known non-empty here because the isEmpty check above has already
                // returned.
                val obj = JSONObject(res!!)
                val code = obj.optInt("resultCode")
                // Only resultCode 1 yields a token; resultCode 0, for example, leaves token null
                // and returns null. A non-empty new token is saved for the next start and set on
                // the base class for the requests that follow.
                if (code == 1) {
                    token = obj.optJSONObject("data").optString("accessToken")
                    if (!TextUtils.isEmpty(token)) {
                        UserInfoManager.instance.refreshToken(token)
                        BaseNetWorkApi.token = token
                    }
                }
            } catch (e: IllegalStateException) {
                // Only IllegalStateException and JSONException are caught here, and both end in a
                // null return.
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return token
    }

    /**
     * Blocks on execute(), so it needs a background thread; on Android a main-thread call would
     * throw and land in the catch. A non-2xx reply still comes back as a Response, and null means
     * an exception was raised.
     */
    fun getPushUrl(
        phone: String,
        pushName: String
    ): Response<ApiResponse<PushResponse>>? {
        try {
            //构建设备ID
            val deviceId = DeviceIdUtil.getDeviceId(AppUtils.application)
            val deviceModel = DeviceUtil.modelName()
            // The device ID and model are read on each call, so every push URL request carries the
            // current values.
            val pushUrlRequest = PushUrlRequest(phone,pushName,deviceId,deviceModel)
            return apiService.getPushUrl(pushUrlRequest).execute()
        } catch (e: Exception) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                ToastUtil.showTextShort(
                    "网络错误"
                )
            }
        }
        return null
    }

    /**
     * Follows the same synchronous pattern as getPushUrl; the device ID goes in the deviceId
     * header and pushId in the body.
     */
    fun stopPush(pushId:String): Response<JSONObject>? {
        try {
            val stopPushReq = StopPushReq(pushId)
            return apiService.stopPush(DeviceIdUtil.getDeviceId(AppUtils.application),stopPushReq).execute()
        } catch (e: Exception) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                ToastUtil.showTextShort(
                    "网络错误"
                )
            }
        }
        return null
    }

    //微信登录
    fun wxLogin(code: String, callBack: BaseResponseCallBack<LoginResponse>) {
        try {
            // enqueue returns at once and reports to callBack, so the catch covers only errors
            // raised while queuing, and its toast shows on the calling thread.
            apiService.loginByWX(code).enqueue(callBack)
        } catch (e: Exception) {
            ToastUtil.showTextShort("网络错误")
        }
    }

    //退出登录
    fun logOut(callBack: Callback<JSONObject>) {
        try {
            apiService.logOut().enqueue(callBack)
        } catch (e: Exception) {
            ToastUtil.showTextShort("网络错误")
        }
    }

    //发送验证码
    fun getSmsCode(
        phone: String,
        callBack: Callback<JSONObject>
    ) {
        try {
            // Sends the same login_code value that loginBySms passes along with the entered code.
            val smsRequest = SMSRequest(phone, "login_code")
            apiService.sendSMS(smsRequest).enqueue(callBack)
        } catch (e: Exception) {
            ToastUtil.showTextShort("网络错误")
        }
    }

    fun loginBySms(
        phone: String,
        smsCode: String,
        callBack: BaseResponseCallBack<LoginResponse>
    ) {
        try {
            val smsLoginRequest = SMSLoginRequest(phone, smsCode, "login_code")
            apiService.loginBySMS(smsLoginRequest).enqueue(callBack)
        } catch (e: Exception) {
            ToastUtil.showTextShort("网络错误")
        }
    }

    //注销账号
    fun logoff(callBack: BaseCallback<JSONObject>) {
        try {
            apiService.logoff().enqueue(callBack)
        } catch (e: Exception) {
            ToastUtil.showTextShort("网络错误")
        }
    }

    //最新版本: the installed version goes in the headers, the package name in the query.
    fun getLatestVersion(): Call<ApiResponse<UpdateResponse>> {
        // The Call is returned without being started and with no catch or toast, so the caller
        // runs it and handles every failure.
        return apiService.getLatestVersion(AppUtils.versionCode.toInt(), AppUtils.versionName,
            AppUtils.application.packageName)
    }

}
