package unnamed

import android.app.Application
import com.zalvozo.baselib.AppUtils
import com.zalvozo.remotecamera.BuildConfig

/**
 * Application start-up: the app-wide values in AppUtils and whether logs are printed.
 */
object AppInitializer {

    @JvmStatic
    fun init(application: Application) {
        AppUtils.initSdk(application, BuildConfig.DEBUG, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE.toString())
        AppUtils.printLog(BuildConfig.DEBUG)
    }
}
