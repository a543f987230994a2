package com.zalvozo.baselib.network

/**
 * The error fields of a non-2xx answer body.
 */
class ErrorRes(val errorCode: String?, val errorDesc: String?)
