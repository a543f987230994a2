/*
 * Collects an IP address and port, validates them, and on success saves the IP, builds an SRT
 * stream URL and posts a PushEvent. The constructor inflates the view, prefills the last saved IP
 * and moves focus to the port field. It also installs a watcher that clears the error look as the
 * user types, and binds both buttons. Failed input clears both fields and gives them the error
 * background.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.EventBus

import com.zalvozo.remotecamera.R
import com.zalvozo.remotecamera.event.PushEvent

class ManualIpDialog(private val mContext: Context) {
    private val ipKeyPref = "ip_key"
    private val builder = AlertDialog.Builder(mContext)
    private val view = LayoutInflater.from(mContext)
        .inflate(R.layout.dialog_manual_input_ip, null)
    private val dialog: AlertDialog
    private val ipEditText: EditText
    private val portEditText: EditText
    private val errorText: TextView

    init {
        builder.setView(view)
        dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        ipEditText = view.findViewById(R.id.et_ip)
        portEditText = view.findViewById(R.id.et_port)
        errorText = view.findViewById(R.id.tv_error_msg)
        //设置默认IP地址
        val pref: String? = PrefsHelper.getString(ipKeyPref)
        if (!TextUtils.isEmpty(pref)) {
            ipEditText.setText(pref)
            portEditText.isFocusable = true
            portEditText.requestFocus()
        }
        ipEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
                // submit clearing the fields fires this with empty text, so the length check keeps
                // the error state shown until the user types again.
                if (s?.length!! > 0) {
                    errorText.visibility = View.GONE
                    ipEditText.setBackgroundResource(R.drawable.bg_edit)
                    portEditText.setBackgroundResource(R.drawable.bg_edit)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        bindCancel()
        bindConfirm()
    }

    fun dismissDialog() {
        dialog.dismiss()
    }

    private fun submit() {
        val ipString = ipEditText.text.toString().trim()
        val portString = portEditText.text.toString().trim()
        // The port is only checked for being non-empty and at most five characters, so "8080"
        // passes and "123456" fails.
        if (TextUtils.isEmpty(ipString) || TextUtils.isEmpty(portString) ||
            !IpValidator.isValid(ipString) || portString.length > 5) {
            errorText.visibility = View.VISIBLE
            ipEditText.setText("")
            portEditText.setText("")
            //设置输入框背景颜色
            ipEditText.setBackgroundResource(R.drawable.bg_edit_error)
            portEditText.setBackgroundResource(R.drawable.bg_edit_error)
            ipEditText.isFocusable = true
            ipEditText.requestFocus()
        } else {
            PrefsHelper.put(ipKeyPref, ipString)
            // The ip and port go directly into the host part, ahead of the fixed query that
            // carries the stream id.
            val url = "srt://$ipString:$portString" +
                    "?tlpktdrop=0&maxbw=-1&streamid=cast.uplive/live/camera0"
            ScreenSize.setStreamUrl(url)
            // getStreamId is called only after setStreamUrl has stored the new URL.
            EventBus.getDefault().post(
                PushEvent(ScreenSize.getStreamId())
            )
            dismissDialog()
        }
    }

    fun bindCancel() {
        val cancelBtn = view.findViewById<TextView>(R.id.dialog_cancel)
        cancelBtn.setOnClickListener {
            dismissDialog()
        }
    }

    fun bindConfirm() {
        val confirmBtn = view.findViewById<TextView>(R.id.dialog_confirm)
        confirmBtn.setOnClickListener {
            submit()
        }
    }

    fun show() {
        dialog.show()
        // Width is fixed at 280 dp while height follows the content, so showing the error text
        // grows the dialog.
        dialog.window?.setLayout(
            DensityUtils.dpToPx(mContext, 280f), WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

}
