/*
 * Callback for the latest-version request that UpdateChecker.checkUpdate enqueues. On failure it
 * shows a short toast before the base handling. On success it runs the base handling first, then
 * passes the response and the captured mode, context, app name, icon and silent flag to
 * UpdateChecker.handleUpdateResponse.
 */
package unnamed

import android.content.Context
import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.baselib.utils.ToastUtil
import com.zalvozo.remotecamera.R
import com.zalvozo.update.data.UpdateResponse
import retrofit2.Response

class UpdateCallback(
    private val mode: Int,
    private val context: Context,
    private val appName: String,
    private val icon: Int,
    private val silent:Boolean
) :
    NetworkCallback<UpdateResponse>() {
    override fun onFailure(t: Throwable) {
        val str = context.getString(R.string.update_info_fail)
        ToastUtil.showTextShort(str)
        super.onFailure(t)
    }

    override fun onResponseSuccess(response: Response<ApiResponse<UpdateResponse>>) {
        super.onResponseSuccess(response)
        UpdateChecker.handleUpdateResponse(response, mode,context,appName,icon,silent)
    }
}
