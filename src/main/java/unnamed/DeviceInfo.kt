/*
 * Reads device identifiers. The serial number is read through reflection on
 * android.os.SystemProperties for the ro.serialno property, and the model comes from Build.MODEL.
 * Both getters log their value and are recomputed on every access.
 */
package unnamed

import android.os.Build
import android.text.TextUtils
import com.zalvozo.baselib.utils.LogUtil

internal object DeviceInfo {

    /**
     * 获取设备Serial Number
     */
    val serialNumber: String
        get() {
            var serialNumber = ""
            try {
                val systemProperties = Class.forName("android.os.SystemProperties")
                val get = systemProperties.getMethod("get", String::class.java)
                serialNumber = get.invoke(systemProperties, "ro.serialno") as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Covers both a failed reflection call, where serialNumber is still empty, and an
            // empty property value.
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = "123456"
            }
            LogUtil.d("serial = $serialNumber")
            return serialNumber
        }

    val model: String
        get() {
            val model = Build.MODEL
            LogUtil.d("model = $model")
            return model
        }
}
