/*
 * Wraps a single mutable, non-null code string in a data class.
 */
package com.zalvozo.remotecamera.network.repo

data class SMSResponse(var code: String)
