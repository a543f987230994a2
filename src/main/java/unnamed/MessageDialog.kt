package unnamed

import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvozo.remotecamera.R

/**
 * The "push dropped" message as a fragment dialog (layout dialog_again_connect): the cause, and
 * the buttons stop push (onCancel) and resume push (onConfirm).
 */
@Suppress("DEPRECATION")
class MessageDialog : DialogFragment() {
    private var message = ""
    private var listener: Listener? = null

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setOnDialogClickListener(listener: Listener) {
        this.listener = listener
    }

    /** style is a DialogFragment style (1 = STYLE_NO_TITLE), with the default theme. */
    fun setDialogStyle(style: Int) {
        setStyle(style, 0)
    }

    fun showDialog(dialog: DialogFragment, manager: FragmentManager, tag: Int) {
        dialog.show(manager, tag.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_again_connect, container, false)
        if (message.isNotEmpty()) {
            view.findViewById<TextView>(R.id.tv_cause).text = message
        }
        view.findViewById<View>(R.id.dialog_cancel).setOnClickListener { listener?.onCancel() }
        view.findViewById<View>(R.id.dialog_confirm).setOnClickListener { listener?.onConfirm() }
        return view
    }
}
