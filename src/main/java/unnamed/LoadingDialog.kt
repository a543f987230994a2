/*
 * Builds a LoadingDialog from settings gathered by Builder. create inflates dialog_loading, fills
 * in its tip text, then sets up the window and the cancel behaviour in one step. Setters called
 * after create do not change a dialog that was already created.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.zalvozo.remotecamera.R

/**
 * A small box with a spinner and a message (layout dialog_loading), shown while work is running.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var message: String = ""
        private var cancelable = true
        private var canceledOnTouchOutside = true

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setCancelable(flag: Boolean): Builder {
            cancelable = flag
            return this
        }

        fun setCanceledOnTouchOutside(flag: Boolean): Builder {
            canceledOnTouchOutside = flag
            return this
        }

        fun create(): LoadingDialog {
            val dialog = LoadingDialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            // With an empty message, tipTextView keeps whatever text the layout itself holds.
            if (message.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tipTextView).text = message
            }
            // The window feature must be requested before setContentView, or the dialog throws.
            // The transparent background then lets only the inflated layout show, without the
            // default dialog frame.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialog
        }
    }
}
