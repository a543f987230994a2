/*
 * Temporary credential response with timing fields, bucket, region, credentials, directories and
 * domain; only the last two are non-null.
 */
package com.zalvozo.baselib.cos

data class CredentialRes(
    var expiration: String?,
    var startTime: String?,
    var expiredTime: String?,
    var requestId: String?,
    var appId: String?,
    var bucket: String?,
    var region: String?,
    var credentials: Credentials?,
    var directory: Directory,
    var domain: String
)
