/*
 * Holds the source header value and the server base URLs, which are mutable vars.
 */
package com.zalvozo.baselib.network

object NetworkConstants {
    const val SOURCE = "XLAB_CLIENT"
    var SERVER_URL = "https://api.appserver.example"
    var DEBUG_URL_TEST = "https://api-test.appserver.example"
    var DEBUG_URL_DEV = "https://api-dev.appserver.example"
    var DEBUG_URL = "https://console-dev.appserver.example"
}
