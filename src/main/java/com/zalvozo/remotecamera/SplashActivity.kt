/*
 * Shows the splash layout and styles the status bar, then takes one of two paths. It either starts
 * RemindDialogActivity for a result, or waits half a second, opens FirstActivity and closes
 * itself. In the first case, onActivityResult moves on to FirstActivity only when the dialog
 * returns the code it was started with; any other result leaves this screen open.
 */
package com.zalvozo.remotecamera

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvozo.remotecamera.weight.RemindDialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.PrefsHelper
import unnamed.ScreenSize as RequestCodes
import unnamed.createSupervisedScope
import unnamed.StatusBarHelper

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        StatusBarHelper.initStatusBar(this)
        showFirstRemindDialog()
    }

    fun showFirstRemindDialog() {
        // When FIRST_REMIND reads true, the dialog comes first; otherwise the splash continues on
        // its own after the delay.
        val isFirstStart = PrefsHelper.getBoolean("FIRST_REMIND")
        if (isFirstStart) {
            startActivityForResult(Intent(this, RemindDialogActivity::class.java), RequestCodes.remindDialogCode())
        } else {
            createSupervisedScope().launch(Dispatchers.Main) {
                delay(500)
                startActivity(Intent(this@SplashActivity, FirstActivity::class.java))
                // Finishing removes the splash from the back stack, so Back from FirstActivity
                // does not return here.
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The remind dialog reports acceptance with the same code it was started with
        if (resultCode == RequestCodes.remindDialogCode()) {
            startActivity(Intent(this, FirstActivity::class.java))
            finish()
        }
    }
}
