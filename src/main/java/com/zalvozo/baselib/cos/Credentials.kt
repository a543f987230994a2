/*
 * Holds a temporary secret id and key plus a session token, each nullable.
 */
package com.zalvozo.baselib.cos

data class Credentials(
    var tmpSecretId: String?,
    var tmpSecretKey: String?,
    var sessionToken: String?
)
