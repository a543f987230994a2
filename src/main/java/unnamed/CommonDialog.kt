/*
 * Builds a custom AlertDialog from an inflated layout and fills in its title and two button views.
 * The nested Builder collects texts and listeners, then create makes a CommonDialog and pushes
 * every collected value into it, null ones included. The AlertDialog is created in init, so the
 * setters work on the views before show is called. show displays the dialog and then sizes its
 * window and sets its background.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvozo.remotecamera.R

class CommonDialog(val context: Context) {
    val builder = AlertDialog.Builder(context)
    /**
     * With a null parent, the root's layout params are not applied, so the window size set in show
     * decides the dialog width.
     */
    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null)
    val dialog:AlertDialog

    init {
        builder.setView(dialogView)
        dialog=builder.create()
    }
    fun dismiss(){
        dialog.dismiss()
    }
    class Builder {
        var title: CharSequence? = null
        var confirmText: CharSequence? = null
        var confirmListener: View.OnClickListener? = null
        var cancelText: CharSequence? = null
        var cancelListener: View.OnClickListener? = null

        fun setConfirmButton(text: CharSequence, listener: View.OnClickListener): Builder {
            confirmText = text
            confirmListener = listener
            return this
        }

        fun setCancelButton(text: CharSequence, listener: View.OnClickListener): Builder {
            cancelText = text
            cancelListener=listener
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            this.title=title
            return this
        }
        /**
         * Fields that were never set stay null and are passed on as null, so a Builder without
         * setCancelButton produces a hidden cancel button.
         */
        fun create(context:Context):CommonDialog{
            val commonDialog=CommonDialog(context)
            commonDialog.setCancelButton(cancelText,cancelListener)
            commonDialog.setConfirmButton(confirmText,confirmListener)
            commonDialog.setTitle(title)
            return commonDialog
        }
    }

    fun setCancelable(flag: Boolean) {
        dialog.setCancelable(flag)
    }

    fun setCancelButton(text: CharSequence?, listener: View.OnClickListener?) {
        val cancel = dialogView.findViewById<TextView>(R.id.dialog_cancel)
        // TextUtils.isEmpty is true for both null and "", so either one hides the cancel button
        // with GONE, which also frees its space.
        if (TextUtils.isEmpty(text)) {
            cancel.setVisibility(View.GONE)
        } else {
            cancel.setVisibility(View.VISIBLE)
        }
        cancel.text = text
        cancel.setOnClickListener(listener)
    }

    /**
     * Unlike the cancel button, this method never changes the confirm button's visibility.
     */
    fun setConfirmButton(text: CharSequence?, listener: View.OnClickListener?) {
        val confirm = dialogView.findViewById<TextView>(R.id.dialog_confirm)
        confirm.text = text
        confirm.setOnClickListener(listener)
    }

    fun setTitle(title: CharSequence?) {
        val titleTv = dialogView.findViewById<TextView>(R.id.dialog_title)
        titleTv.text = title
    }

    fun show(height:Float=100f) {
           dialog.show ()
        // The width is 280 dp converted to pixels, and the height wraps the content.
        dialog.window?.setLayout(DensityUtils.dpToPx(context,280f), ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }
}
