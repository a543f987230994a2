package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zalvozo.baselib.AppUtils

/**
 * Keeps AppUtils.currentActivity on the activity in front and AppManager's list of live
 * activities.
 */
class ActivityLifecycleHelper private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        @JvmStatic
        val instance = ActivityLifecycleHelper()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        AppUtils.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        AppManager.removeActivity(activity)
        if (AppUtils.currentActivity === activity) {
            AppUtils.currentActivity = null
        }
    }
}
