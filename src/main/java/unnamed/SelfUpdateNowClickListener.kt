/*
 * On click, closes the dialog, clears the stored justInstall flag, and starts UpdateService with
 * the icon and the update response as extras.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvozo.update.data.UpdateResponse
import com.zalvozo.update.ui.UpdateService

class SelfUpdateNowClickListener(val dialog: AlertDialog, val ctx: Context, val icon: Int, val info: UpdateResponse): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // With the flag cleared, the next UpdateChecker.checkUpdate queries the server instead of
        // replaying the saved response.
        PrefsHelper.putValue("justInstall",false)
        val intent = Intent(ctx, UpdateService::class.java)
        intent.putExtra("icon", icon)
        intent.putExtra("response", info)
        ctx.startService(intent)
    }
}
