/*
 * Mutable holder for one file's path, name, integer state and timestamp.
 */
package com.zalvozo.remotecamera.data

class FileTransmissionStateData(var path:String,var state:Int,var name:String,var time:Long)
