/*
 * Builds a non-cancelable AlertDialog that lists the given titles as radio buttons and records
 * which one is checked. createEnvDialog must run before show or disMiss, since both do nothing
 * until the dialog exists. The confirm listener can read checkPosition to learn which entry was
 * chosen.
 */
package com.zalvozo.baselib.utils

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog

import com.zalvozo.baselib.R

class EnvSelectDialog {
    lateinit var dialog: AlertDialog
    /**
     * Child index of the checked button, and 0 until the user picks one; for titles ["dev",
     * "test"] with no other children in the group, checking "test" sets it to 1.
     */
    var checkPosition = 0

    /**
     * 创建弹框
     */
    fun createEnvDialog(
        context: Context,
        titles: Array<String>,
        confirmListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val ab = AlertDialog.Builder(context)
        ab.setTitle("请选择环境")

        // Inflated without a parent, because the builder attaches the view to the dialog later.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_env_select, null, false)

        val radioGroup = view.findViewById<RadioGroup>(R.id.env_group)
        for (indexTitle in titles) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            // Margins in LayoutParams are raw pixels, so this gap does not scale with screen
            // density.
            params.topMargin = 10
            val radioButton = RadioButton(context)
            radioButton.id
            radioButton.text = indexTitle
            radioGroup.addView(radioButton, params)
        }
        // Turns the checked view id back into a position by scanning the children in order and
        // stopping at the first matching id.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0..radioGroup.childCount) {
                val child: View = radioGroup.getChildAt(i)
                if (child.id == checkedId) {
                    checkPosition = i
                    break
                }
            }
        }

        ab.setView(view)
        ab.setPositiveButton("确定", confirmListener)
        // The back key and outside taps cannot close the dialog, so it closes only through the
        // positive button or disMiss.
        ab.setCancelable(false)
        dialog = ab.create()
        return dialog
    }

    fun show() {
        if (::dialog.isInitialized) {
            dialog.show()
        }
    }

    fun disMiss() {
        if (::dialog.isInitialized) {
            dialog.dismiss()
        }
    }
}
