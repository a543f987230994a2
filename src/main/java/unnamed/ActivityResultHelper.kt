package unnamed

import android.app.Activity
import android.content.Intent
import com.zalvozo.baselib.utils.LogUtil

/**
 * Sees each activity result before the page handles it and writes it to the log.
 */
object ActivityResultHelper {
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("${activity.javaClass.simpleName} result: request $requestCode, result $resultCode, data $data")
    }
}
