/*
 * On click, closes the dialog and starts UpdateService with the icon and update response extras.
 * It then clears justInstall, so checkUpdate queries the server instead of replaying the saved
 * response.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvozo.update.data.UpdateResponse
import com.zalvozo.update.ui.UpdateService

class UpdateNowClickListener(val dialog: AlertDialog, val ctx: Context, val icon: Int, val info: UpdateResponse): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        val intent = Intent(ctx, UpdateService::class.java)
        intent.putExtra("icon", icon)
        intent.putExtra("response", info)
        ctx.startService(intent)
        PrefsHelper.putValue("justInstall",false)
    }
}
