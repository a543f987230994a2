package com.zalvozo.baselib.network

import com.zalvozo.baselib.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Splits a Retrofit answer: an HTTP success whose body has resultCode 1 goes to onResponseSuccess,
 * any other answer to onResponseFailure, a transport error to onFailure.
 */
open class BaseCallback<T> : Callback<ApiResponse<T>> {
    open fun onStart() {
    }

    open fun onResponseSuccess(response: Response<ApiResponse<T>>) {
    }

    open fun onResponseFailure(response: Response<ApiResponse<T>>) {
    }

    open fun onFailure(t: Throwable) {
        LogUtil.e(t.toString())
    }

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        if (response.isSuccessful && response.body()?.resultCode == 1) {
            onResponseSuccess(response)
        } else {
            onResponseFailure(response)
        }
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        onFailure(t)
    }
}
