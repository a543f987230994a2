package com.zalvozo.baselib.network

/**
 * The backend's answer envelope: resultCode 1 is success; otherwise errorCode/errorDesc say why.
 */
class ApiResponse<T>(
    val resultCode: Int,
    val data: T?,
    val errorCode: String,
    val errorDesc: String,
)
