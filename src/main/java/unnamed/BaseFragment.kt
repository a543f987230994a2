package unnamed

import androidx.fragment.app.Fragment

/**
 * A fragment of the push screen. The screen passes the mic, camera and flash controls to the
 * fragment shown; one that has no camera or mic of its own leaves them as they are.
 */
open class BaseFragment : Fragment() {
    open fun setMicEnabled(enabled: Boolean) {}

    open fun toggleCamera() {}

    open fun setFlashlight(on: Boolean) {}
}
