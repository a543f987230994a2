/*
 * Sets up the app's shared HTTP stack: a base URL and default headers fixed at construction, one
 * lazily built OkHttp client, and a Retrofit builder that uses it. Of the interceptors added here,
 * logging runs first, then the header one, then a peek at login responses, then a check of 401
 * replies. That check either clears the login state through the subclass's clearLoginStatus, or
 * refreshes the access token and resends the request once. token and refreshToken live in the
 * companion, so all instances share them.
 */
package com.zalvozo.baselib.network

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zalvozo.baselib.AppUtils
import com.zalvozo.baselib.utils.DeviceUtil
import com.zalvozo.baselib.utils.LogUtil
import com.iboxpay.omega.http.Iboxpay
import com.iboxpay.omega.http.IboxpayHelper
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * Reason codes passed to clearLoginStatus.
 */
val ERROR_REFREESHTOKEN = 100
val ERROR_LOGIN_OCCUPY = 200
val ERROR_FOB_ACCOUNT = 300
val ERROR_LOGIN_TIMES = 400

abstract class BaseNetWorkApi(baseUrl: String) : Iboxpay() {

    companion object {

        /**
         * Codes searched for as substrings in the body of a 401 reply.
         */
        const val ERROR_REFRESH_TOKEN = "XLAB-GATEWAY-000003"
        const val ERROR_ACCESS_TOKEN = "XLAB-GATEWAY-000004" //access_token 过期
        const val ERROR_LOGIN_KICK = "XLAB-GATEWAY-000009"
        const val ERROR_ACCOUNT_ERROR = "NF-AUTH-0025"
        const val ERROR_ACCOUNT_FOB = "NF-AUTH-0024"

        /**
         * HeaderInterceptor sends this on each request, and refreshToken() posts the companion
         * refreshToken.
         */
        var token: String? = null

        var refreshToken: String? = null
    }

    init {
        setApiUrl(baseUrl)
        // Default headers that HeaderInterceptor adds to every request of the client.
        header = HashMap<String, String>().apply {
            put("source", NetworkConstants.SOURCE)
            put("snCode", DeviceUtil.deviceSnCode())
            put("versionCode", AppUtils.versionCode)
            put("versionName", AppUtils.versionName)
        }
        setDebug(AppUtils.isDebug)
    }

    /**
     * Uses the client from okHttpClient, so Retrofit calls pass through all the interceptors set
     * up below.
     */
    override fun retrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(GsonConverterFactory.create(IboxpayHelper.getGsonBuilder().create()))
            .client(okHttpClient)
            // Callbacks on the main thread, as Retrofit does by itself only on a Dalvik VM.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
    }

    override fun getRetrofit(): Retrofit {
        return super.getRetrofit()
    }

    private var mUrl: String? = null //上次请求的url
    /**
     * Collects one request and response log block until its end line is seen.
     */
    private var mMessage = StringBuffer()

    /**
     * PUBLICATION lets concurrent first accesses each build a client, but every caller gets the
     * first one stored.
     */
    private val mOkHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val builder = OkHttpClient.Builder()
        setOkHttpClientDefaults(builder)
        setOkHttpClientLogging(builder)
        setOkHttpClientCookie(builder)
        setOkHttpClientHeader(builder)
        // Added after the header interceptor, so the request a retry starts from already carries
        // the token header that it then replaces.
        builder.addInterceptor(GetTokenInterceptor())// 获取token拦截器；直接加入到interceptor即可
        builder.addInterceptor(TokenErrorInterceptor())// token过期拦截器；直接加入到interceptor即可
        builder.build()
    }

    val okHttpClient: OkHttpClient
        get() {
            return mOkHttpClient
        }

    private inner class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Holds the full URL of the latest request that passed here.
            mUrl = request.url().toString()
            val requestBuilder = request.newBuilder()
            // The token header is added only when a token is set.
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.addHeader("token", token!!)
            }
            for (key in header.keys) {
                requestBuilder.addHeader(key, header[key]!!)//添加默认的header
            }
            return chain.proceed(requestBuilder.build())
        }
    }

    private inner class GetTokenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            val requestUrl = request.url().url().toString()
            var body: String? = null
            // For the two login URLs the body is read only to log its length; readBody decodes a
            // clone, so the returned response keeps its body.
            if (requestUrl.contains("login_by_pwd.json") || requestUrl.contains("login_by_sms.json")) {
                val responseBody = response.body()
                if (responseBody != null) {
                    body = readBody(responseBody)
                }

                LogUtil.i("response length = ${body?.length}")
            }
            return response
        }
    }

    private inner class TokenErrorInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            val requestUrl = request.url().url().toString()
            // accountError and isTokenExpired each buffer and read the body, and both act only on
            // HTTP 401.
            var responseBody: ResponseBody? = response.body()

            if (responseBody != null) {
                accountError(response, responseBody)
            }

            if (responseBody != null) {
                if (isTokenExpired(response, responseBody)) {
                    //走退出登录的拦截器
                    if (requestUrl.contains("refresh_token.json")) {
                        clearLoginStatus(ERROR_REFREESHTOKEN)
                    } else {
                        val refreshToken = refreshToken()
                        if (!TextUtils.isEmpty(refreshToken)) {
                            //说明拿到了
                            //重新请求
                            response.close()
                            // The retried response is returned as is; a second 401 is not
                            // refreshed again here.
                            return chain.proceed(
                                chain.request().newBuilder()
                                    .removeHeader("token")
                                    .addHeader("token", refreshToken).build()
                            )
                        }
                    }
                }
            }
            return response
        }
    }

    abstract fun clearLoginStatus(code: Int)

    //账号异常（被挤下线、refresh_token失效、账号被封）时清除登录状态
    private fun accountError(response: Response, responseBody: ResponseBody) {
        // Codes are checked in order, so a body holding several gets only the first match's code,
        // and 401 bodies with none of them are left alone.
        if (response.code() == 401) {
            val body = readBody(responseBody)
            when {
                body.contains(ERROR_REFRESH_TOKEN) -> {
                    clearLoginStatus(ERROR_REFREESHTOKEN)
                }

                body.contains(ERROR_LOGIN_KICK) -> {
                    clearLoginStatus(ERROR_LOGIN_OCCUPY)
                }

                body.contains(ERROR_ACCOUNT_FOB) -> {
                    clearLoginStatus(ERROR_FOB_ACCOUNT)
                }
            }
        }
    }

    private fun isTokenExpired(response: Response, responseBody: ResponseBody): Boolean {
        if (response.code() == 401) {
            val body = readBody(responseBody)
            if (body.contains(ERROR_ACCESS_TOKEN)) {
                return true
            }
        }
        return false
    }

    @Throws(IOException::class)
    open fun refreshToken(): String? {
        // Returns null when no refresh token is stored, on a 401, on an empty or non-JSON body, or
        // when resultCode is not 1. The call is synchronous.
        if (refreshToken != null) {
            try {
                val JSON: MediaType? =
                    MediaType.parse("application/json; charset=utf-8")
                val jo = JSONObject()
                jo.put("refreshToken", refreshToken)
                val body =
                    RequestBody.create(JSON, jo.toString())
                val request = Request.Builder()
                    .addHeader("source", NetworkConstants.SOURCE)
                    .url("$apiUrl/xlab_gateway/xlab_device_service/xlab_biz_customize/ignore_tk/user/v1/refresh_token.json")
                    .post(body)
                    .build()
                val response = okHttpClient.newCall(request).execute()
                val responseBody = response.body()
                val res = responseBody?.string()
                LogUtil.d("refreshToken response code = ${response.code()}")
                // A 401 or empty body yields null. With resultCode 1 it returns data.accessToken,
                // which optString gives as an empty string when absent; callers treat that as no
                // token.
                if (response.code() != 401 && !TextUtils.isEmpty(res)) {
                    val jsonObject = JSONObject(res)
                    if (jsonObject.optInt("resultCode") == 1) {
                        val tokenObject = jsonObject.optJSONObject("data")
                        return tokenObject.optString("accessToken")
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun readBody(responseBody: ResponseBody): String {
        // Buffers the whole body in the source and decodes a clone, so the bytes stay for later
        // readers. Returns an empty string for an unsupported charset, binary-looking content or a
        // declared length of 0; an unknown length of -1 is still decoded.
        val contentLength = responseBody.contentLength()
        val source = responseBody.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()

        // UTF-8 is used when there is no content type or it names no charset.
        var charset = Charset.forName("UTF-8")
        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                charset = contentType.charset(Charset.forName("UTF-8"))
            } catch (e: UnsupportedCharsetException) {
                return ""
            }

        }

        val isLegal = isPlaintext(buffer)
        if (!isLegal || contentLength == 0L) {
            return ""
        }
        return buffer.clone().readString(charset)
    }

    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // Looks at no more than the first 16 code points within the first 64 bytes. A body
            // starting with a NUL byte returns false, while tabs and newlines pass.
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

    }

    private fun setOkHttpClientHeader(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }

    override fun setOkHttpClientLogging(builder: OkHttpClient.Builder) {
        // Lines from a POST start line to an END HTTP line go out as one log entry, with apiUrl
        // stripped from the start line.
        val interceptorLogging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                var line = message
                if (line.startsWith("--> POST")) {
                    mMessage.setLength(0)
                    line = line.replace(apiUrl, "")
                }

                mMessage.append(line + "\n")

                if (line.startsWith("<-- END HTTP")) {
                    LogUtil.d(mMessage.toString())
                    mMessage.delete(
                        0,
                        mMessage.length
                    )
                }


            }
        })
        // Bodies are logged only when AppUtils.isDebug is true; otherwise the interceptor logs
        // nothing.
        interceptorLogging.setLevel(if (AppUtils.isDebug)
            HttpLoggingInterceptor.Level.BODY
        else
            HttpLoggingInterceptor.Level.NONE)

        builder.addInterceptor(interceptorLogging)
    }

}
