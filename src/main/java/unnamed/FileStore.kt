package unnamed

import android.content.Context

/**
 * Values kept under a key in a named preferences file (for example "accountFile"/"userInfo",
 * "versionFile"/"version"). A missing value reads as an empty string.
 */
object FileStore {

    @JvmStatic
    fun read(file: String, key: String, context: Context): String =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "") ?: ""

    @JvmStatic
    fun write(file: String, key: String, value: String, context: Context) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** read and write under the names UserInfoManager calls. */
    @JvmStatic
    fun getString(file: String, key: String, context: Context): String = read(file, key, context)

    @JvmStatic
    fun putString(file: String, key: String, value: String, context: Context) {
        write(file, key, value, context)
    }
}
