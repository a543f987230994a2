package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zalvozo.baselib.AppUtils

/**
 * The app's one preferences file (the default one), so every caller shares its keys:
 * FIRST_REMIND, BITRATE_*, TRANSFER_FILE_RECORD, ip_key, justInstall, updateResponse.
 */
object PrefsHelper {

    private val prefs: SharedPreferences
        get() = AppUtils.application.getSharedPreferences(
            AppUtils.application.packageName + "_preferences", Context.MODE_PRIVATE
        )

    /** A flag never stored reads as true: FIRST_REMIND is due on a fresh install. */
    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = true): Boolean = prefs.getBoolean(key, defValue)

    @JvmStatic
    fun put(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /** An absent key reads as an empty string. */
    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /** The stored value as it is kept (Boolean, Int, String; putObject values are JSON strings). */
    @JvmStatic
    fun getValue(key: String): Any? = prefs.all[key]

    @JvmStatic
    fun putValue(key: String, value: Boolean) {
        put(key, value)
    }

    /** Keeps the object as its Gson JSON text. */
    @JvmStatic
    fun putObject(key: String, value: Any) {
        prefs.edit().putString(key, Gson().toJson(value)).apply()
    }
}
