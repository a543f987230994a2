package unnamed

import android.view.View

/**
 * Only closes the dialog. Nothing is stored, so the same version is offered next time.
 */
class NextLaterClickListener(val dialog: AlertDialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
