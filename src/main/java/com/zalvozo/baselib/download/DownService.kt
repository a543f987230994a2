/*
 * Retrofit interface for a GET to any full URL, streaming the body instead of buffering it.
 */
package com.zalvozo.baselib.download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownService {
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
}
