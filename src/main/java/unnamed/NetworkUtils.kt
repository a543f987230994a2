package unnamed

import android.content.Context
import android.net.wifi.WifiManager
import com.zalvozo.baselib.AppUtils
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The phone's local IPv4 address and whether another address is on the same network.
 */
object NetworkUtils {

    /** The Wi-Fi address, else the first non-loopback IPv4 address of any interface, else "". */
    @JvmStatic
    fun getLocalIpAddress(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ip = wifi?.connectionInfo?.ipAddress ?: 0
        if (ip != 0) {
            return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
        }
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                for (address in networkInterface.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: continue
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /** Same network means the same first three parts of the address (a /24 subnet). */
    @JvmStatic
    fun isSameNetwork(ip: String): Boolean {
        val remote = ip.trim().split(".")
        val local = getLocalIpAddress(AppUtils.application).split(".")
        if (remote.size < 4 || local.size < 4) {
            return false
        }
        return remote[0] == local[0] && remote[1] == local[1] && remote[2] == local[2]
    }
}
