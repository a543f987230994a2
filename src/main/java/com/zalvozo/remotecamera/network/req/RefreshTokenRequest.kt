/*
 * Carries only the refresh token string, so data class equality compares that one value.
 */
package com.zalvozo.remotecamera.network.req

data class RefreshTokenRequest(
    var refreshToken: String,
)
