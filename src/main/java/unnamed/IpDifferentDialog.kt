/*
 * Shows a dialog reporting a facility IP and a phone IP, with the phone IP highlighted inside its
 * sentence. The nested builder collects both addresses and an optional click listener. build
 * creates the dialog, fills both text views and wires the confirm button to run the listener and
 * then dismiss. Callers call show afterwards, which fixes the window size and background.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.zalvozo.remotecamera.R

/**
 *  设备IP与手机IP不一致时弹出的对话框
 */
class IpDifferentDialog private constructor(private val context: Context) {

    private val builder = AlertDialog.Builder(context)
    private val dialogView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_ip_different, null)
    private val dialog: AlertDialog

    init {
        builder.setView(dialogView)
        dialog = builder.create()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setFacilityIp(ip: String) {
        val facilityIpTv = dialogView.findViewById<TextView>(R.id.tv_facility_ip)
        facilityIpTv.text = context.resources.getString(R.string.facility_ip, ip)
    }

    fun setPhoneIp(ip: String) {
        val fullText = context.resources.getString(R.string.phone_ip, ip)
        val phoneIpTv = dialogView.findViewById<TextView>(R.id.tv_phone_ip)
        // The full formatted sentence is built first so the ip can be highlighted within it, not
        // shown alone.
        phoneIpTv.text = SpanUtils.highlight(
            fullText,
            ip,
            context.getColor(R.color.btn_stop_push)
        )
    }

    fun show() {
        dialog.show()
        // Size is fixed at 280 by 220 dp after showing, converted to pixels by DensityUtils.dpToPx.
        dialog.window?.setLayout(
            DensityUtils.dpToPx(context, 280f), DensityUtils.dpToPx(context, 220f)
        )
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

    fun setPositiveButton(listener: View.OnClickListener) {
        dialogView.findViewById<TextView>(R.id.dialog_confirm)
            .setOnClickListener(listener)
    }

    class IpDifferentBuilder {

        private var facilityIp: String? = null
        private var phoneIp: String? = null
        private var listener: View.OnClickListener? = null

        fun setFacilityIp(facilityIp: String) = apply { this.facilityIp = facilityIp }
        fun setPhoneIp(phoneIp: String) = apply { this.phoneIp = phoneIp }
        fun setListener(listener: View.OnClickListener) = apply { this.listener = listener }
        fun build(context: Context): IpDifferentDialog {
            val dialog = IpDifferentDialog(context)
            dialog.setPositiveButton(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The listener is optional; the dialog is dismissed whether or not one was
                    // given.
                    listener?.onClick(v)
                    dialog.dismiss()
                }
            })
            // Both addresses must be set before build; a missing one throws NullPointerException
            // from !! after the dialog has been created.
            dialog.setFacilityIp(facilityIp!!)
            dialog.setPhoneIp(phoneIp!!)
            return dialog
        }
    }

}
