/*
 * Event without fields, so only its type carries meaning.
 */
package com.zalvozo.remotecamera.event

class InitVideoSuccessEvent
