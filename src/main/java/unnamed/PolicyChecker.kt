package unnamed

import android.app.Activity

/**
 * Asks for consent again when the privacy policy is newer than the one last presented: it then
 * stores FIRST_REMIND as true, which the consent screen sets back to false on agreement. A fresh
 * install has no presented version and no stored FIRST_REMIND, which reads as true: the splash
 * asks for consent then, so only the version is recorded here.
 */
object PolicyChecker {
    private const val POLICY_FILE = "policyFile"
    private const val POLICY_VERSION = "version"

    /** force asks again whatever version was presented before. */
    @JvmStatic
    fun checkPolicy(force: Boolean, activity: Activity, version: Int) {
        val presented = FileStore.read(POLICY_FILE, POLICY_VERSION, activity).toIntOrNull()
        if (force || (presented != null && presented < version)) {
            PrefsHelper.put("FIRST_REMIND", true)
        }
        if (force || presented == null || presented < version) {
            FileStore.write(POLICY_FILE, POLICY_VERSION, version.toString(), activity)
        }
    }
}
