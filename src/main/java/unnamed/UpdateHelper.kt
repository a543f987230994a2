package unnamed

import android.content.Context
import android.os.Build

/**
 * Install permission check for the downloaded APK, and the FileProvider authority the installer
 * shares it through.
 */
class UpdateHelper(private val context: Context, authority: String) {

    init {
        // An empty authority keeps the one checkUpdate set.
        if (authority.isNotEmpty()) authorities = authority
    }

    /** Whether this app may ask the system to install packages (always, before Android 8). */
    fun canInstall(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()

    companion object {
        @JvmStatic
        var authorities: String = ""
    }
}
