package unnamed

import com.zalvozo.baselib.network.NetworkConstants
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Range requests for the file downloader (blocking: call them off the main thread). Urls are
 * absolute, so the base url is only a placeholder Retrofit requires.
 */
class DownloadRepository private constructor() {

    private val service: DownloadService = Retrofit.Builder()
        .baseUrl(NetworkConstants.SERVER_URL + "/")
        .client(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        )
        .build()
        .create(DownloadService::class.java)

    /**
     * Probes the first byte, valid only while the file still has the given Last-Modified: 206 when
     * it is unchanged, 200 when it changed.
     */
    fun probeIfUnchanged(url: String, lastModify: String): Response<ResponseBody>? =
        service.downloadRangeIfRange(url, lastModify, PROBE_RANGE).execute()

    /** Probes the first byte with no condition. */
    fun probe(url: String): Response<ResponseBody>? =
        service.downloadRange(url, PROBE_RANGE).execute()

    /** Fetches a byte range ("bytes=a-b"), with If-Range when lastModify is known. */
    fun downloadChunk(url: String, lastModify: String, range: String): Response<ResponseBody>? =
        if (lastModify.isEmpty()) service.downloadRangeChunk(url, range).execute()
        else service.downloadRangeIfRange(url, lastModify, range).execute()

    companion object {
        private const val PROBE_RANGE = "bytes=0-0"

        val instance: DownloadRepository by lazy { DownloadRepository() }
    }
}
