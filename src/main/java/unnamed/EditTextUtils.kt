package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.util.WeakHashMap

/**
 * Small helpers for input fields, the keyboard, clicks, the status bar and the device's network.
 */
object EditTextUtils {

    private val lastClickTimes = WeakHashMap<View, Long>()

    /** Calls action with the field's text after each change. */
    @JvmStatic
    fun afterTextChanged(editText: EditText, action: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                action(s?.toString() ?: "")
            }
        })
    }

    /** Calls action with the field's text as it changes. */
    @JvmStatic
    fun onTextChanged(editText: EditText, action: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                action(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    @JvmStatic
    fun isPhoneNumber(text: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(text)

    @JvmStatic
    fun textString(editText: EditText): String = editText.text.toString()

    @JvmStatic
    fun getText(editText: EditText): String = editText.text.toString()

    /** Keeps typed text to letters, digits, spaces, '_' and '-'; other characters are dropped. */
    @JvmStatic
    fun setupInput(editText: EditText) {
        val filter = InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-') {
                    kept.append(c)
                }
            }
            if (kept.length == end - start) null else kept.toString()
        }
        editText.filters = editText.filters + filter
    }

    @JvmStatic
    fun hideKeyboard(context: Context, windowToken: IBinder?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    @JvmStatic
    @JvmOverloads
    fun setStatusBarColor(window: Window, color: Int, lightIcons: Boolean = false) {
        StatusBarHelper.setStatusBar(window, color, lightIcons)
    }

    @JvmStatic
    fun orDefault(value: String?, defValue: String): String = if (value.isNullOrEmpty()) defValue else value

    /** True when the same view was clicked less than intervalMs ago; the click is then ignored. */
    @JvmStatic
    fun isFastClick(view: View, intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[view]
        if (last != null && now - last < intervalMs) {
            return true
        }
        lastClickTimes[view] = now
        return false
    }

    @JvmStatic
    fun getDeviceName(): String = Build.MODEL

    /** The phone's IPv4 address, "" when it has none. */
    @JvmStatic
    fun getIpAddress(context: Context): String? = NetworkUtils.getLocalIpAddress(context)

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
