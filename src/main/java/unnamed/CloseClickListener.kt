/*
 * Dismisses the given dialog when the view it is attached to is clicked.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

class CloseClickListener(val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
