package unnamed

import android.widget.SeekBar

/**
 * The controls of the push screen (BasePushActivity). The base calls the first group when a
 * control is used; by default each one hands over to the hook the screen overrides: the local
 * push screen (MainActivity) overrides the on...Changed / on...Mode / on...Click hooks, the cloud
 * push screen (CloudPushActivity) the on...Selected / on...Toggled / onZoomIn/Out ones.
 */
interface PushControls {
    /** The push button, while nothing is pushed. */
    fun startPush() {
        onPushClick()
    }

    /** Ends the push (the stop dialog's confirm). */
    fun stopPush() {}

    /** The record button while the camera is shown: starts pushing the screen. */
    fun startRecord() {
        onProjectionClick()
    }

    /** The record button while the screen is pushed: back to the camera. */
    fun stopRecord() {
        stopProjection()
    }

    fun switchMic(micOn: Boolean) {
        onMicChanged(micOn)
        onMicToggled(micOn)
    }

    fun switchFlashlight(flashlightOn: Boolean) {
        onLightChanged(flashlightOn)
        setFlashEnabled(flashlightOn)
    }

    /** front is true when the front camera is to be used. */
    fun switchCamera(front: Boolean) {}

    fun zoomIn() {
        onZoomIn()
    }

    fun zoomOut() {
        onZoomOut()
    }

    fun onZoomProgressChanged(progress: Int, seekBar: SeekBar) {
        onZoomChanged(progress.toFloat(), seekBar)
    }

    /**
     * The phone is held sideways: the push turns to landscape (mode 1) while the screen stays as it
     * is, its controls turned a quarter (BasePushActivity.rotateControls).
     */
    fun rotateToLandscape() {
        onScreenMode()
    }

    /** The phone is held upright again: the push turns back to portrait (mode 0). */
    fun rotateToPortrait() {
        onCameraMode()
    }

    /** Shows the fragment of the current record mode (camera or screen). */
    fun setupFragment() {
        initCamera()
    }

    // Hooks of the local push screen.
    fun onPushClick() {}
    fun onProjectionClick() {
        startProjection()
    }
    fun stopProjection() {
        onRecordRequested()
    }
    fun onMicChanged(micOn: Boolean) {}
    fun onLightChanged(flashlightOn: Boolean) {}
    fun onZoomChanged(progress: Float, seekBar: SeekBar) {}
    fun onExposureChanged(value: Int) {}
    fun onCameraMode() {}
    fun onScreenMode() {}

    // Hooks of the cloud push screen.
    fun initCamera() {}
    fun startProjection() {}
    fun onRecordRequested() {}
    fun onRecordRefused(resultCode: Int) {}
    fun onMicToggled(isChecked: Boolean) {}
    fun setFlashEnabled(isChecked: Boolean) {}
    fun onZoomIn() {}
    fun onZoomOut() {}
    fun onHomeClicked() {}
    fun onCameraSelected() {}
    fun onProjectionSelected() {}
    fun onResolutionSelected(resolution: Int) {}
    fun onLoginRequested() {}
    fun onFlipChanged(which: Int) {}
}
