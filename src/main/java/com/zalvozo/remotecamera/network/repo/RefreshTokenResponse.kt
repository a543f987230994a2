/*
 * Carries an access token and its expiration string, with no refresh token.
 */
package com.zalvozo.remotecamera.network.repo

data class RefreshTokenResponse(
    var accessToken: String,
    var accessExpiration: String,
)
