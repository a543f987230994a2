/*
 * Hosts a scanning view and takes scan results from the default EventBus, registering in onCreate
 * and unregistering in onDestroy. A result whose tag is not "FileServer.local.connecting" shows a
 * toast and closes the page. A matching result shows the loading dialog and checks off the main
 * thread whether the scanned ip shares the phone's network. It then either opens
 * QrcodeSuccessActivity with the ip and port and finishes, or shows a dialog comparing the two
 * addresses.
 */
package com.zalvozo.remotecamera

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalvozo.remotecamera.data.IpAndPortData
import com.zalvozo.remotecamera.weight.FileScanView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.IpDifferentDialog
import unnamed.LoadingDialog
import unnamed.NetworkUtils
import unnamed.ScreenSize

/**
 * 扫码文件传输助手
 * */
class QrcodeTransmissionFileActivity : AppCompatActivity() {

    /**
     * Created once in onCreate; the show and dismiss helpers still guard against null.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun initLoadingDialog() {
        // The dialog is cancelable, so the user can close it while the network check keeps
        // running.
        loadingDialog = LoadingDialog.Builder(this)
            .setMessage(resources.getString(R.string.loading_wait))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window setup comes before super.onCreate and setContentView, since requestWindowFeature
        // must precede adding content. On API 21+ the layout extends under a transparent status
        // bar, and on API 19–20 the status bar is made translucent instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Pairs with unregister in onDestroy, so events are only received while the activity
        // exists.
        EventBus.getDefault().register(this)
        initLoadingDialog()
        setContentView(R.layout.activity_qrcode_transmission_file)

        findViewById<FileScanView>(R.id.cusScanView).bindActivity(this)

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileHelperScanned(event: IpAndPortData) {
        // Any other tag means a different QR code was scanned.
        if ("FileServer.local.connecting" != event.tag) {
            Toast.makeText(this, "请扫描文件助手二维码进行文件传输", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        showLoadingDialog()
        // The network check runs on IO, and its result is handled on Main unless the page is gone.
        lifecycleScope.launch(Dispatchers.IO) {
            val isMatched = isSameNetwork(event.ip)
            withContext(Dispatchers.Main) {
                if (isMatched) {
                    val intent = Intent(this@QrcodeTransmissionFileActivity, QrcodeSuccessActivity::class.java)
                    intent.putExtra("ip", event.ip)
                    intent.putExtra("port", event.port)
                    // The success page is started, then this page finishes and leaves the back
                    // stack.
                    startActivityForResult(intent, ScreenSize.transferRequestCode())
                    finish()
                } else {
                    // On a mismatch the page stays open behind the dialog until the dialog's
                    // listener finishes it.
                    IpDifferentDialog.IpDifferentBuilder()
                        .setFacilityIp(event.ip)
                        .setPhoneIp(NetworkUtils.getLocalIpAddress(this@QrcodeTransmissionFileActivity))
                        .setListener { finish() }
                        .build(this@QrcodeTransmissionFileActivity).show()
                }
                // The loading dialog is dismissed in both outcomes.
                dismissLoadingDialog()
            }
        }
    }

    private fun isSameNetwork(ip: String): Boolean {
        return NetworkUtils.isSameNetwork(ip)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun showLoadingDialog() {
        // Checking isShowing makes repeated show or dismiss calls harmless.
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }
}
