/*
 * Dismisses the given dialog on click and does nothing else.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

class NextLaterClickListener(val dialog: AlertDialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
