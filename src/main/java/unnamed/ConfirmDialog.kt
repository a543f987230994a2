/*
 * Builds a two-button question whose texts travel in the fragment's arguments, so it must be
 * created through newInstance before it is shown. The listener is a plain field: it is set by the
 * caller and is not part of the arguments.
 */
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
 * A question with a cancel and a confirm button (layout dialog_layout), shown as a fragment of the
 * activity's FragmentManager. Each button reports to the OnDialogClickListener, which dismisses.
 */
@Suppress("DEPRECATION")
class ConfirmDialog : DialogFragment() {
    private var listener: OnDialogClickListener? = null

    interface OnDialogClickListener {
        fun onConfirm()
        fun onCancel()
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_CANCEL = "cancel"
        private const val KEY_CONFIRM = "confirm"

        /**
         * Stores the three texts under their keys in a Bundle. onCreateView reads them back from
         * there, and the framework keeps arguments across fragment recreation, unlike fields.
         */
        fun newInstance(title: String, cancelText: String, confirmText: String): ConfirmDialog {
            val dialog = ConfirmDialog()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_CANCEL, cancelText)
            args.putString(KEY_CONFIRM, confirmText)
            dialog.arguments = args
            return dialog
        }
    }

    fun setOnDialogClickListener(listener: OnDialogClickListener) {
        this.listener = listener
    }

    /** style is a DialogFragment style (1 = STYLE_NO_TITLE), with the default theme. */
    fun setStyle(style: Int) {
        setStyle(style, 0)
    }

    fun show(manager: FragmentManager, tag: Int) {
        // The int tag is shown under its decimal string, e.g. 7 becomes tag "7".
        show(manager, tag.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_layout, container, false)
        // Requires arguments to be set, as newInstance does.
        view.findViewById<TextView>(R.id.dialog_title).text = arguments.getString(KEY_TITLE)
        val cancel = view.findViewById<TextView>(R.id.dialog_cancel)
        cancel.text = arguments.getString(KEY_CANCEL)
        // With no listener set, a tap does nothing and the dialog stays open.
        cancel.setOnClickListener { listener?.onCancel() }
        val confirm = view.findViewById<TextView>(R.id.dialog_confirm)
        confirm.text = arguments.getString(KEY_CONFIRM)
        confirm.setOnClickListener { listener?.onConfirm() }
        return view
    }
}
