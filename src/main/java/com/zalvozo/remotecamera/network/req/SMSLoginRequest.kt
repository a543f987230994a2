/*
 * Groups the phone, SMS code and sub-type strings; all three are required and non-null.
 */
package com.zalvozo.remotecamera.network.req

data class SMSLoginRequest(
    var phone: String,
    var smsCode: String,
    var subType: String,
)
