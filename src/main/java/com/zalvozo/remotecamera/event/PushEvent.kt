/*
 * Value-compared event holding an ip; other fields default to zero or empty.
 */
package com.zalvozo.remotecamera.event

data class PushEvent(var ip:String,var port1:Int=0,
                     var port2:Int=0,
                     var SSID:String="",
                     var v:Int=0)
