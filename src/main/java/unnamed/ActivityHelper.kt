package unnamed

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalvozo.remotecamera.weight.BasePushActivity

/**
 * Sets up what a push screen needs from the system: the battery level shown on the screen, kept
 * current by a BatteryChangeReceiver from creation to destruction.
 */
object ActivityHelper {

    fun setup(activity: Activity) {
        if (activity !is BasePushActivity) return
        val receiver = activity.BatteryChangeReceiver()
        // The battery broadcast is sticky, so the level is shown at once.
        activity.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        (activity as LifecycleOwner).lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                activity.unregisterReceiver(receiver)
            }
        })
    }
}
