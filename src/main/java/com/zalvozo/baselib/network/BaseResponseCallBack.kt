package com.zalvozo.baselib.network

/** The same callback under the name the network/ and viewmodel/ code uses. */
typealias BaseResponseCallBack<T> = BaseCallback<T>
