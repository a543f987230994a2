/*
 * Contract for querying, starting and stopping a push.
 */
package com.zalvozo.remotecamera.weight

interface PushController {
    fun isPush(): Boolean
    fun startPush()
    fun stopPush()
}
