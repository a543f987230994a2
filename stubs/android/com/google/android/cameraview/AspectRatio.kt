// Stands in for the cameraview AspectRatio class bundled with the NBZxing scanner library, which
// no registry serves.
package com.google.android.cameraview

class AspectRatio private constructor(val x: Int, val y: Int) {

    fun matches(width: Int, height: Int): Boolean = width * y == height * x

    companion object {
        @JvmStatic
        fun of(x: Int, y: Int): AspectRatio = AspectRatio(x, y)
    }
}
