/*
 * Frame size, per-plane strides, rotation and format code, compared by value.
 */
package com.zalvozo.remotecamera.data

data class NdiCameraConfig(
    var width: Int,
    var height: Int,
    var yStride: Int,
    var uStride: Int,
    var vStride: Int,
    var rotation: Int,
    var format: Int
)
