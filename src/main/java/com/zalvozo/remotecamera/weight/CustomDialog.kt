/*
 * Builds a non-cancelable dialog from R.layout.dialog_layout, with a title and two clickable text
 * views standing in for cancel and confirm buttons. The constructor is private, so instances come
 * only from Builder.create, which copies the stored title, texts and listeners into the inflated
 * view. The init block must create the AlertDialog and the view before any setter runs, because
 * every setter looks its TextView up in that view.
 */
package com.zalvozo.remotecamera.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zalvozo.remotecamera.R
import unnamed.DensityUtils

class CustomDialog private constructor(private val context: Context) {
    private val dialog: AlertDialog
    private val view: View

    class Builder {
        private var dialogTitle: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var mNegativeListener: View.OnClickListener? = null
        private var mPositiveListener: View.OnClickListener? = null
        private var mDialog: CustomDialog? = null
        fun setTitle(title: CharSequence): Builder {
            this.dialogTitle = title
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: View.OnClickListener): Builder {
            this.positiveText = text
            this.mPositiveListener = listener
            return this
        }

        fun setNegativeButton(text: CharSequence, listener: View.OnClickListener): Builder {
            this.negativeText = text
            this.mNegativeListener = listener
            return this
        }

        /**
         * Texts and listeners that were never set are passed as null, which leaves that view's
         * text empty and clears its click listener.
         */
        fun create(context: Context): CustomDialog {
            val dialog = CustomDialog(context)
            dialog.setNegativeButton(negativeText, mNegativeListener)
            dialog.setPositiveButton(positiveText, mPositiveListener)
            dialog.setTitle(dialogTitle)

            mDialog = dialog

            return dialog
        }

        /**
         * Does nothing unless create has been called, and it shows the dialog from the most recent
         * create call.
         */
        fun show() {
            mDialog?.show()
        }
    }

    /**
     * The text views are not dialog buttons, so clicking one does not close the dialog; the
     * listener has to call dismiss.
     */
    fun setNegativeButton(text: CharSequence?, clickListener: View.OnClickListener?) {
        val view: TextView = view.findViewById(R.id.dialog_cancel)
        view.text = text
        view.setOnClickListener(clickListener)
    }

    fun setPositiveButton(text: CharSequence?, clickListener: View.OnClickListener?) {
        val view: TextView = view.findViewById(R.id.dialog_confirm)
        view.text = text
        view.setOnClickListener(clickListener)
    }

    fun setTitle(text: CharSequence?) {
        val view: TextView = view.findViewById(R.id.dialog_title)
        view.text = text
    }

    /**
     * The window is sized to DensityUtils.dp2px of 280 by 108 and given its background only after
     * the dialog is shown.
     */
    fun show() {
        dialog.show()
        dialog.window?.setLayout(
            DensityUtils.dp2px(context, 280f),
            DensityUtils.dp2px(context, 108f)
        )
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    init {
        val builder = AlertDialog.Builder(context)
        // Back presses and touches outside the dialog do not close it.
        builder.setCancelable(false)
        view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null)
        builder.setView(view)
        dialog = builder.create()
    }
}
