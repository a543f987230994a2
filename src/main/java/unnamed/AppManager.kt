package unnamed

import android.app.Activity
import android.os.Process

/**
 * The activities that are alive, oldest first, so the whole app can be closed at once.
 */
object AppManager {
    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every activity, newest first, then ends the process. */
    @JvmStatic
    fun exitApp() {
        for (activity in activities.reversed()) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
        Process.killProcess(Process.myPid())
    }
}
