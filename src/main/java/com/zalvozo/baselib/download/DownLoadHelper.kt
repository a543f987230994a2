/*
 * Gives one shared downloader built on the Retrofit instance of a BaseNetWorkApi. startDownLoad
 * creates a streaming GET call and hands it, wrapped in a DownTask, to a single background thread.
 * Downloads therefore run one after another in submission order, and listener callbacks arrive on
 * that thread.
 */
package com.zalvozo.baselib.download

import com.zalvozo.baselib.network.BaseNetWorkApi
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DownLoadHelper private constructor(private val netWorkApi: BaseNetWorkApi) {
    private val downService: DownService = netWorkApi.getRetrofit().create(DownService::class.java)
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun startDownLoad(url: String, saveFile: File, listener: DownLoadListener) {
        val call: Call<ResponseBody> = downService.downloadFile(url)

        executor.execute(DownTask(call, saveFile, listener));
    }

    companion object {
        @Volatile
        private var helper: DownLoadHelper? = null

        /**
         * Double-checked locking on the volatile field. Only the first call's netWorkApi is used;
         * later arguments are ignored.
         */
        fun getInstance(netWorkApi: BaseNetWorkApi): DownLoadHelper {
            if (helper == null) {
                synchronized(DownLoadHelper::class) {
                    if (helper == null) {
                        helper = DownLoadHelper(netWorkApi)
                    }
                }
            }
            return helper ?: throw NullPointerException()
        }
    }
}
