/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.zalvozo.remotecamera.event

class FailurePushEvent
