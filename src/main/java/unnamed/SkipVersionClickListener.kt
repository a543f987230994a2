/*
 * Writes the offered version name to the versionFile store and then closes the dialog.
 * UpdateChecker compares against this value and skips the normal dialog for that version; a null
 * name is stored as an empty string.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvozo.update.data.UpdateResponse

class SkipVersionClickListener(val info: UpdateResponse, val ctx: Context,val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        FileStore.write("versionFile", "version", info.versionName ?: "", ctx)
        dialog.dismiss()
    }
}
