package unnamed

import android.Manifest

/**
 * The permissions the push screen needs: index 0 the camera, index 1 the microphone.
 */
object PermissionList {
    fun getPermissions(): Array<String> =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
}
