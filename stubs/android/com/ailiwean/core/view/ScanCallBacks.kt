// Stands in for the NBZxing scanner library (com.ailiwean.core.view), which no registry serves:
// the callbacks FreeZxingView gives its scan bar, torch and found-code views.
package com.ailiwean.core.view

interface ScanBarCallBack {
    /** The camera is open; the preview session is being set up. */
    fun onCameraOpened()

    /** A code was found or the camera stopped. */
    fun stopScanAnimator()

    /** The preview runs and frames are being scanned. */
    fun startScanAnimator()
}

interface ScanLightViewCallBack

interface ScanLocViewCallBack {
    /** Marks where the code was found, in the scan view's coordinates. */
    fun toLocation(x: Float, y: Float)
}
