/*
 * Carries just a push id, matching the type of PushResponse's pushId field.
 */
package com.zalvozo.remotecamera.network.req

data class StopPushReq(var pushId: String)
