/*
 * Shared preference keys, the WeChat app id and a shared WeChat API handle.
 */
package com.zalvozo.remotecamera

import com.tencent.mm.opensdk.openapi.IWXAPI

const val USERINFO = "userInfo"
const val ACCOUNT_FILE_NAME = "accountFile"

val APP_ID = "YOUR_WECHAT_APP_ID"

var wxApi: IWXAPI? = null
