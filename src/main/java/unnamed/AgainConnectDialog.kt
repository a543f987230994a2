/*
 * Shows a reconnect dialog: a custom layout with a cause line and cancel/confirm buttons, inside
 * an AlertDialog. The init block inflates the layout and creates the dialog at once, so the
 * setters change views that already exist. The nested Builder stores the button text and
 * listeners, then passes them to a new instance in create. Callers configure the dialog first and
 * call show last; show also sizes the window.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvozo.remotecamera.R

class AgainConnectDialog(private val context: Context) {
    private val builder: AlertDialog.Builder
    private val dialog: AlertDialog
    private val view: View
    private val causeView:TextView?
    init {
        builder = AlertDialog.Builder(context)
        view = LayoutInflater.from(context).inflate(R.layout.dialog_again_connect, null)
        builder.setView(view)
        causeView = view.findViewById(R.id.tv_cause)
        dialog = builder.create()
        // Touches outside the dialog do not close it, so it can only be dismissed through the
        // buttons or dismiss().
        dialog.setCanceledOnTouchOutside(false)
    }



    fun dismiss(){
        dialog.dismiss()
    }

    fun setCancelable(cancelable:Boolean){
        builder.setCancelable(cancelable)
    }
    fun setCause(causeText:String){
        // If the text is empty, the cause view keeps whatever text it already shows.
        if(TextUtils.isEmpty(causeText))return
        causeView?.text = causeText
    }
    fun setCancelButton(text:CharSequence?,listener: View.OnClickListener?){
        val cancelView = view.findViewById<TextView>(R.id.dialog_cancel)
        // The cancel button is hidden when its text is null or empty. A Builder that never calls
        // cancelButton passes null here, so the dialog has only a confirm button.
        if(TextUtils.isEmpty(text)){
            cancelView.visibility = View.GONE
        }else{
            cancelView.visibility = View.VISIBLE
        }
        cancelView.text = text
        cancelView.setOnClickListener(listener)
    }
    fun setConfirmButton(text:CharSequence?,listener: View.OnClickListener?){
        val confirmView = view.findViewById<TextView>(R.id.dialog_confirm)
        confirmView.text = text
        confirmView.setOnClickListener(listener)
    }
    /**
     * The width is fixed at 280 dp and the height defaults to 248 dp. The window is sized and
     * given its background only after show().
     */
    fun show(height: Float = 248f){
        dialog.show()
        dialog.window?.setLayout(
            DensityUtils.dpToPx(context, 280f),
            DensityUtils.dpToPx(context, height)
        )
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }
    class Builder(){
        private var cancelText:CharSequence?= null
        private var confirmText:CharSequence?= null
        private var cancelListener:View.OnClickListener?= null
        private var confirmListener:View.OnClickListener?= null
        fun cancelButton(text:CharSequence,listener: View.OnClickListener):Builder{
            this.cancelText = text
            this.cancelListener = listener
            return this
        }
        fun confirmButton(text:CharSequence,listener: View.OnClickListener):Builder{
            this.confirmText = text
            this.confirmListener = listener
            return this
        }
        fun create(context: Context):AgainConnectDialog{
            val dialog = AgainConnectDialog(context)
            // Both setters always run, even when the Builder has no values and passes nulls.
            dialog.setCancelButton(cancelText,cancelListener)
            dialog.setConfirmButton(confirmText,confirmListener)
            return dialog;
        }
    }
}
