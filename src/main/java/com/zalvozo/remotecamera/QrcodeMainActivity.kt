/*
 * Scan screen that hosts RimoScanView and a row of account and stream info labels, and closes when
 * EventBus delivers a push outcome. onCreate sets window flags before super.onCreate, registers
 * with EventBus (unregistered in onDestroy), binds the scan view to the activity and fills the
 * labels. Tapping the account label opens LoginActivity when no display name is stored and
 * LogoutActivity otherwise, each with its own request code; onActivityResult updates the label
 * only on RESULT_OK. A PushEvent returns the receiver's address to the caller and finishes, and a
 * FailurePushEvent just finishes.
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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalvozo.remotecamera.event.FailurePushEvent
import com.zalvozo.remotecamera.event.PushEvent
import com.zalvozo.remotecamera.weight.RimoScanView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountStore
import unnamed.ManualIpDialog
import unnamed.ScreenSize
import unnamed.EditTextUtils.orDefault

class QrcodeMainActivity : AppCompatActivity() {
    lateinit var account : TextView
    lateinit var switchMode : TextView
    lateinit var resolutionTv : TextView
    lateinit var bitrateTv : TextView
    lateinit var speedTv : TextView
    lateinit var lossTv : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set. On Lollipop and later, content
        // draws behind a transparent status bar; on KitKat, the status bar is only made
        // translucent; older versions are left unchanged.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // From here until onDestroy, the two @Subscribe methods receive events on the main thread.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_qrcode_main)
        val scanView = findViewById<RimoScanView>(R.id.cusScanView)
        scanView.bindActivity(this)

        account = findViewById(R.id.account)
        switchMode = findViewById(R.id.switch_mode)
        resolutionTv = findViewById(R.id.resolution_tv)
        bitrateTv = findViewById(R.id.bitrate_tv)
        speedTv = findViewById(R.id.speed_tv)
        lossTv = findViewById(R.id.loss_tv)

        // Initialize account display and performance info
        updateInfoLabels()

        // Account click handler
        account.setOnClickListener {
            val displayName = AccountStore.instance.getDisplayName(this)
            // A null or empty display name counts as logged out.
            if (displayName.isNullOrEmpty()) {
                val intent = Intent(this, LoginActivity::class.java)
                startActivityForResult(intent, loginRequestCode)
            } else {
                val intent = Intent(this, LogoutActivity::class.java)
                startActivityForResult(intent, logoutRequestCode)
            }
        }

        switchMode.setOnClickListener {
        }

        findViewById<ImageView>(R.id.iv_keyboard).setOnClickListener {
            ManualIpDialog(this).show()
        }

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
    }

    private fun updateInfoLabels() {
        // orDefault shows the placeholder when no display name is stored. Resolution and bitrate
        // are fixed text, and speed and loss start as dashes that nothing in this class updates.
        account.text = orDefault(AccountStore.instance.getDisplayName(this), "未登录")

        resolutionTv.text = "分辨率：1920x1080"
        bitrateTv.text = "码率：4000kbps"

        speedTv.text = "网速：--"
        lossTv.text = "丢包：--"
    }

    /**
     * Property initializers run at construction, before onCreate. If the two codes were equal,
     * every RESULT_OK would take the login branch below.
     */
    val loginRequestCode = ScreenSize.getLoginRequestCode()
    val logoutRequestCode = ScreenSize.getLogoutRequestCode()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results leave the label as it is. A login reloads the name, while a
        // logout shows the placeholder without reading the store, which LogoutActivity has already
        // cleared.
        if (resultCode != RESULT_OK) return
        if (requestCode == loginRequestCode) {
            account.text = AccountStore.instance.getDisplayName(this)
        } else if (requestCode == logoutRequestCode) {
            account.text = "未登录"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without unregistering, the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverScanned(event: PushEvent) {
        // The intent is never started; it only carries the result data, which is the pushed ip and
        // port2 under "testNetworkPort", with the result code from ScreenSize.resultOk().
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isPushSuccess", true)
        intent.putExtra("ip", event.ip)
        intent.putExtra("testNetworkPort", event.port2)
        setResult(ScreenSize.resultOk(), intent)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushFailure(failurePushEvent: FailurePushEvent) {
        // Finishes without calling setResult, so the caller gets the default RESULT_CANCELED and
        // no data.
        finish()
    }
}
