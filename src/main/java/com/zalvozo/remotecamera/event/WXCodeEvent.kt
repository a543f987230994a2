/*
 * Value-compared event carrying one code string.
 */
package com.zalvozo.remotecamera.event

data class WXCodeEvent(var code: String)
