package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvozo.remotecamera.R

/**
 * Asks what to send (layout dialog_choose_type): position 0 images and videos, 1 files.
 * Cancelling (the cancel row, back or a touch outside) reports onCancel.
 */
class ChooseTypeDialog(private val context: Context, private val listener: OnChooseListener) {

    interface OnChooseListener {
        fun onChoose(position: Int)
        fun onCancel()
    }

    fun showDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_type, null)
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setOnCancelListener { listener.onCancel() }
            .create()
        choose(view.findViewById(R.id.rb_from_photo), dialog, 0)
        choose(view.findViewById(R.id.rb_transfer_file), dialog, 1)
        view.findViewById<View>(R.id.dialog_cancel).setOnClickListener { dialog.cancel() }
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun choose(row: View, dialog: AlertDialog, position: Int) {
        row.setOnClickListener {
            dialog.dismiss()
            listener.onChoose(position)
        }
    }
}
