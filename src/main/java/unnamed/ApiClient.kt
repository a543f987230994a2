/*
 * Builds a Retrofit setup whose OkHttp client is created lazily and shared. Interceptors are added
 * in the order logging, configureInterceptors, headers, login-response logging and token refresh,
 * so the refresh interceptor sits closest to the network. The constructor fills the header map
 * from device and app config, and the header interceptor copies that map and the shared token onto
 * each request. On the way back, 401 bodies are read without being consumed, either to report auth
 * errors or to refresh the token and retry once. Subclasses decide which URLs get a token, how to
 * refresh it and how to handle auth errors.
 */
package unnamed

import android.text.TextUtils
import com.zalvozo.baselib.utils.LogUtil
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ApiClient : BaseRetrofitClient {

    fun getOkHttpClient(): OkHttpClient {
        return clientInstance
    }

    private val clientInstance: OkHttpClient
        get() = clientLazy.value
    /**
     * A single buffer shared by all requests. The logger fills it line by line and flushes it when
     * a response ends.
     */
    private var logBuffer : StringBuffer = StringBuffer()
    private var currentUrl : String?=null
    /**
     * PUBLICATION mode lets concurrent first callers each run this block, so the configure hooks
     * may run more than once, but only one built client is kept. Application interceptors run in
     * the order added, so the logger sees each request before HeaderInterceptor adds its headers.
     */
    private val clientLazy: Lazy<OkHttpClient> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        val builder = OkHttpClient.Builder()
        configureClient(builder)
        addLoggingInterceptor(builder)
        configureInterceptors(builder)
        addHeaderInterceptor(builder)
        builder.addInterceptor(LoginResponseInterceptor())
        builder.addInterceptor(TokenRefreshInterceptor())
        builder.build()
    }

    abstract fun onAuthError(code: Int)

    abstract fun shouldAttachToken(request: String?): Boolean
    abstract fun refreshToken(): String?

    constructor(baseUrl:String) {
        setBaseUrl(baseUrl)
        setHeader(HashMap<String, String>())
        header["source"] = "XLAB_CLIENT"
        header["snCode"] = DeviceInfo.serialNumber
        val instance = AppConfig
        header["versionCode"] = instance.versionCode
        header["versionName"] = instance.versionName
        setDebug(instance.debug)
    }

    /**
     * Attaching clientInstance routes every Retrofit call through the interceptor chain, and
     * reading it here triggers the lazy build.
     */
    override fun newRetrofitBuilder(): Retrofit.Builder {
        val builder = Retrofit.Builder()
        builder.baseUrl(apiUrl)
        builder.addConverterFactory(GsonConverterFactory.create(GsonFactory.builder().create()))
        builder.client(clientInstance )
        return builder
    }

    override fun getRetrofit() : Retrofit {
        return super.getRetrofit()
    }

   open fun addLoggingInterceptor(builder: OkHttpClient.Builder) {
        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(
            HttpLoggingInterceptor.Logger { message ->
                var printMessage = message
                if (message.startsWith("--> POST")) {
                    logBuffer.setLength(0)
                    val api = apiUrl
                    printMessage = message.replace(api, "")
                }
                logBuffer.append(printMessage + "\n")
                if (message.startsWith("<-- END HTTP")) {
                    HttpLogPrinter.print(logBuffer.toString())
                    logBuffer.delete(0, logBuffer.length)
                }
            })
        // Lines and bodies are logged only when AppConfig.debug is set; with Level.NONE the logger
        // receives nothing.
        loggingInterceptor.level = if (AppConfig.debug) HttpLoggingInterceptor.Level.BODY
        else HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(loggingInterceptor)
    }

    protected fun addHeaderInterceptor(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }

    /**
     * Runs after the logger, so the token and fixed headers it adds do not appear in logged
     * request lines. addHeader appends rather than replaces, and the token is added only when it
     * is non-empty and shouldAttachToken accepts the URL.
     */
    internal inner class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Kept on the instance and passed to shouldAttachToken for this request.
            currentUrl = request.url().toString()
            val builder = request.newBuilder()
            if (!TextUtils.isEmpty(token)) {
                if (shouldAttachToken(currentUrl)) {
                    builder.addHeader("token", token)
                }
            }
            for (key in header.keys) {
                builder.addHeader(key, header.get(key))
            }
            val proceed = chain.proceed(builder.build())
            return proceed
        }
    }

    /**
     * As the innermost interceptor, chain.request() already carries the headers from
     * HeaderInterceptor, which is why the retry removes the old token before adding the new one.
     */
    internal inner class TokenRefreshInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var originalRequest = chain.request()
            var response = chain.proceed(originalRequest)
            val url = originalRequest.url().url().toString()
            val responseBody = response.body()
            if (responseBody != null) {
                // Runs first so any 401 gateway code is reported before the expiry check reads the
                // same buffered body again.
                handleUnauthorized(response, responseBody)
            }
            if (responseBody != null) {
                if (isTokenExpired(response, responseBody)) {
                    // If the refresh request itself comes back expired, it is reported as a
                    // low-level auth error instead of triggering another refresh.
                    if (url.contains("refresh_token.json")) {
                        onAuthError(PriorityLevels.lowLevel)
                    } else {
                        val newToken = refreshToken()
                        // The refreshed value replaces the shared token even when it is null or
                        // empty, and in that case later requests skip the token header. The retry
                        // happens once, and its response is returned as is.
                        token = newToken
                        if (!TextUtils.isEmpty(newToken)) {
                            val newRequest = chain.request()
                                .newBuilder()
                                .removeHeader("token")
                                .addHeader("token", newToken)
                                .build()
                            response = chain.proceed(newRequest)
                        }
                    }
                }
            }
            return response
        }
    }

    /**
     * Only 401 responses are inspected. The first code found in the body picks the level passed to
     * onAuthError, and a 401 with none of these codes reports nothing.
     */
    private fun handleUnauthorized(response: Response, responseBody: ResponseBody) {
        if (response.code() == 401) {
            val contentText = readBody(responseBody)
            if (contentText.contains("XLAB-GATEWAY-000003")) {
                onAuthError(PriorityLevels.lowLevel)
            } else if (contentText.contains("XLAB-GATEWAY-000009")) {
                onAuthError(PriorityLevels.mediumLevel)
            } else if (contentText.contains("NF-AUTH-0024")) {
                onAuthError(PriorityLevels.highLevel)
            }
        }
    }

    /**
     * Expiry means a 401 whose body holds this gateway code. Reading the body again works because
     * readBody decodes a clone and leaves the buffer intact.
     */
    private fun isTokenExpired(response: Response, responseBody: ResponseBody): Boolean {
        return response.code() == 401 && readBody(responseBody).contains("XLAB-GATEWAY-000004")
    }

    /**
     * Treats a body as text if its first 64 bytes at most decode to at most 16 code points with no
     * control characters other than whitespace. For a 10-byte body, the loop reaches exhaustion
     * and returns true.
     */
    private fun isPrintableBody(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            val byteCount: Long = if (buffer.size() < 64) buffer.size() else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    return true
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    /**
     * Loads the whole body into the source buffer and decodes a clone, so interceptors further out
     * can still read the body. UTF-8 is used when the content type names no charset. An empty
     * string is returned for an unsupported charset, non-text content or a declared length of
     * zero, while an unknown length of -1 is still read.
     */
    private fun readBody(responseBody: ResponseBody): String {
        val contentLength = responseBody.contentLength()
        val source = responseBody.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()
        var charset: Charset = Charset.forName("UTF-8")
        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                charset = contentType.charset(Charset.forName("UTF-8"))
            } catch (e: UnsupportedCharsetException) {
             return ""
            }
        }
        if (!isPrintableBody(buffer) || contentLength == 0L) return ""
        return buffer.clone().readString(charset)
    }


    internal inner class LoginResponseInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            val requestUrl = request.url().url().toString()
            // Matches the two login endpoints by substring on the full URL.
            if (requestUrl.contains("login_by_pwd.json") || requestUrl.contains("login_by_sms.json")) {
                val responseBody = response.body()
                var body: String? = null
                if (responseBody != null) {
                    body = readBody(responseBody)
                }
                // Login responses hold credentials; only the size is logged.
                LogUtil.d("response length = ${body?.length}")
            }
            return response
        }
    }

    /**
     * Shared by every ApiClient instance: HeaderInterceptor reads token, and
     * TokenRefreshInterceptor overwrites it.
     */
    companion object {
        var sessionKey:String?=null
        var token:String?=null
    }
}
