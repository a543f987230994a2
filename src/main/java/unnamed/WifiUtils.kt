package unnamed

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The Wi-Fi network the phone is connected to.
 */
object WifiUtils {

    /** The SSID without its quotes, "" when not connected or unknown. */
    @JvmStatic
    fun currentSSID(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = wifi?.connectionInfo?.ssid ?: return ""
        if (ssid == "<unknown ssid>") {
            return ""
        }
        return ssid.removeSurrounding("\"")
    }
}
