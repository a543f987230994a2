/*
 * Holds profile fields plus access and refresh tokens with string expirations; as a plain class,
 * instances compare by identity.
 */
package com.zalvozo.remotecamera.network.repo

class LoginResponse(
    var customName: String,
    var phone: String,
    var nickname: String,
    var avatar: String,
    var accessToken: String,
    var accessExpiration: String,
    var refreshToken: String,
    var refreshExpiration: String,
)
