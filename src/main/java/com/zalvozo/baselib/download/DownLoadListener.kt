/*
 * Callbacks a DownTask reports progress, success and failure through.
 */
package com.zalvozo.baselib.download

/*
 * 文件下载部分
 * */
interface DownLoadListener {
    fun downSuccess()
    fun downFail(error: String)
    fun downProgress(progress: Long, size: Long)
}
