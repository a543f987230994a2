/*
 * Groups the phone and sub-type strings, the same pair SMSLoginRequest holds but without the code.
 */
package com.zalvozo.remotecamera.network.req

data class SMSRequest(
    var phone: String,
    var subType: String,
)
