/*
 * Bundles the phone, push name, device id and device model into one mutable data class.
 */
package com.zalvozo.remotecamera.network.req

data class PushUrlRequest(
    var phone: String,
    var pushName: String,
    var deviceId: String,
    var deviceModel: String,
)
