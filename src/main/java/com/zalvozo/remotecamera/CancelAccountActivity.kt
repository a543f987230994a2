package com.zalvozo.remotecamera

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zalvozo.baselib.network.ApiResponse
import org.json.JSONObject
import retrofit2.Response
import unnamed.AccountStore
import unnamed.NetworkCallback
import unnamed.UserRepository

/**
 * Asks to cancel the account named by the "phone" extra. Applying deletes it on the server (logoff),
 * clears the stored account and returns RESULT_OK.
 */
class CancelAccountActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_cancel_account)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.subtitle = intent.getStringExtra("phone")
        toolbar.setNavigationOnClickListener { finish() }
        val apply = findViewById<Button>(R.id.apply_cancel_account)
        apply.setOnClickListener {
            // Off until the server answers, so the request goes out once.
            apply.isEnabled = false
            UserRepository.instance.logoff(object : NetworkCallback<JSONObject>() {
                override fun onResponseSuccess(response: Response<ApiResponse<JSONObject>>) {
                    AccountStore.instance.clearAccount()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onResponseFailure(response: Response<ApiResponse<JSONObject>>) {
                    super.onResponseFailure(response)
                    apply.isEnabled = true
                }

                override fun onFailure(t: Throwable) {
                    super.onFailure(t)
                    apply.isEnabled = true
                }
            })
        }
    }
}
