/*
 * Reports upload progress, then either the uploaded file's URL or a failure.
 */
package com.zalvozo.baselib.cos

interface CosCallBack {
    fun upLoadSuccess(fileUrl: String)
    fun upLoadProcess(complete: Long, target: Long)
    fun upLoadFail()
}
