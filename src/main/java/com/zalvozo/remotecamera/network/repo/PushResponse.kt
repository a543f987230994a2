/*
 * Pairs a push identifier with its URL; both properties are mutable and non-null.
 */
package com.zalvozo.remotecamera.network.repo

data class PushResponse(var pushId: String, var pushUrl: String)
