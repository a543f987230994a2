package unnamed

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * DownloadService
 * 
 * Retrofit接口定义
 * 支持HTTP Range请求
 */
interface DownloadService {
    /**
     * 普通Range请求（无缓存验证）
     */
    @Streaming
    @GET
    fun downloadRange(
        @Url url: String,
        @Header("Range") range: String
    ): Call<ResponseBody>
    
    /**
     * 带缓存验证的Range请求
     * If-Range确保资源未改变时才返回部分内容
     */
    @Streaming
    @GET
    fun downloadRangeIfRange(
        @Url url: String,
        @Header("If-Range") ifRange: String,
        @Header("Range") range: String
    ): Call<ResponseBody>
    
    /**
     * Range请求
     */
    @Streaming
    @GET
    fun downloadRangeChunk(
        @Url url: String,
        @Header("Range") range: String
    ): Call<ResponseBody>
}
