/*
 * Handles the close button of the retry dialog: when upgradeType is "2" it ends the app's own
 * process, and otherwise it only dismisses the dialog.
 */
package unnamed

import android.os.Process
import android.view.View
import androidx.appcompat.app.AlertDialog

import com.zalvozo.baselib.network.ApiResponse
import com.zalvozo.update.data.UpdateResponse
import retrofit2.Response

/**
 * 重试的时候关闭事件
 */
internal class ForceExitListener(
    private val response: Response<ApiResponse<UpdateResponse>>,
    private val dialog: AlertDialog
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the response has no body; null data falls through to the dismiss branch.
        val body = response.body()!!
        val update = body.data
        if ("2" == update?.upgradeType) {
            Process.killProcess(Process.myPid())
        } else {
            dialog.dismiss()
        }
    }
}
