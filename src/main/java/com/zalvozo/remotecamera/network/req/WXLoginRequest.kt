/*
 * Wraps one code string in a plain class, so instances compare by identity.
 */
package com.zalvozo.remotecamera.network.req

class WXLoginRequest(
     var code: String,
)
