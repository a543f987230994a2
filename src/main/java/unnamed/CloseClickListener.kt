package unnamed

import android.view.View

/**
 * Only dismisses the dialog. No state is written.
 */
class CloseClickListener(val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
