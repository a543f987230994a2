/*
 * Receives a message and an integer type so the implementer can show a dialog.
 */
package com.zalvozo.baselib.utils

interface DialogDelegate {
    fun onDialogShow(msg: String, type: Int)
}
