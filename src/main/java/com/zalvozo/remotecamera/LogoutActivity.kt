/*
 * Shows the stored account's phone, nickname and editable custom name from AccountStore, and lets
 * the user rename it, open the agreement pages, check for updates, cancel the account or log out.
 * onCreate inflates the data-binding layout first, then bindViews wires the views and
 * setupLogoutButton wires logout; both read binding, so they must run after it is set. Both ways
 * of leaving with a result, a successful return from CancelAccountActivity and logout, set
 * RESULT_OK before finishing, so the caller can refresh its account display.
 */
package com.zalvozo.remotecamera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zalvozo.baselib.utils.ToastUtil
import unnamed.AccountStore
import com.zalvozo.remotecamera.databinding.ActivityLogoutBinding
import unnamed.LoginViewModel
import unnamed.SpanUtils
import unnamed.EditTextUtils.afterTextChanged
import unnamed.EditTextUtils.getText
import unnamed.EditTextUtils.hideKeyboard
import unnamed.UpdateChecker
import unnamed.StatusBarHelper.setStatusBar

class LogoutActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any handler is wired; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var binding: ActivityLogoutBinding
    private val viewModel by viewModels<LoginViewModel>()

    /**
     * Only the cancel-account screen is started for a result here, so any RESULT_OK is taken as
     * the account having been cancelled, whatever the request code; the OK is passed on to the
     * caller and this screen closes. Other results leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            ToastUtil.showTextShort(resources.getString(R.string.logout_success))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setStatusBar(window, Color.WHITE)
        supportActionBar?.hide()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_logout)
        bindViews()
        setupLogoutButton()
    }

    fun bindViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        val phone = AccountStore.instance.getPhone(this)
        // A null or empty value shows a placeholder string instead of a blank field.
        binding.phoneText.text = if (TextUtils.isEmpty(phone)) {
            resources.getString(R.string.no)
        } else phone
        val nickname = AccountStore.instance.getNickname(this)
        binding.wxText.text = if (TextUtils.isEmpty(nickname)) {
            resources.getString(R.string.no)
        } else nickname
        val custom = AccountStore.instance.getCustomName(this)
        binding.nameText.setText(if (TextUtils.isEmpty(custom)) {
            resources.getString(R.string.not_set)
        } else {
            custom
        })
        binding.versionText.text = "V3.4.13"
        binding.versionText.setOnClickListener { UpdateChecker.checkUpdate(getString(R.string.app_name), R.mipmap.ic_launcher, this, 1, true, "com.zalvozo.remote.FileProvider") }
        // The listener is attached after the field is filled above, so the initial text does not
        // reveal the change button; only a later edit does.
        afterTextChanged(binding.nameText) {
            binding.change.visibility = View.VISIBLE
        }
        binding.change.setOnClickListener {
            // Saves the field's current text, then hides the button again and drops focus and
            // keyboard, so the next edit reveals the button anew.
            AccountStore.instance.setCustomName(this, getText(binding.nameText))
            binding.change.visibility = View.GONE
            binding.nameText.clearFocus()
            hideKeyboard(this, window.decorView.windowToken)
            ToastUtil.showTextShort(resources.getString(R.string.update_success))
        }
        val titles = listOf(resources.getString(R.string.privacy_policy),
            resources.getString(R.string.user_agreement))
        // Titles and spans are paired by position: the first title (privacy policy) gets the first
        // span, and the second title (user agreement) gets the second. Both lists must keep the
        // same order.
        SpanUtils.setClickableSpans(binding.agreementText, resources.getString(R.string.agreement_txt),
            titles, listOf(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(this@LogoutActivity, AgreementActivity::class.java)
                        .putExtra(AgreementActivity.EXTRA_WEB_URL, "https://www.vendor.example/embed/legal/privacy/index.html"))
                }

                // super is not called, so the default link colour and underline are not applied;
                // only this colour is set.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF566AFF")
                }
            }, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(this@LogoutActivity, AgreementActivity::class.java)
                        .putExtra(AgreementActivity.EXTRA_WEB_URL, "https://www.vendor.example/embed/legal/eula/index.html"))
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF566AFF")
                }
            }))
        // The phone extra falls back to the nickname when no phone is stored. Request code 0 is
        // not checked in onActivityResult.
        binding.cancelAccount.setOnClickListener {
            startActivityForResult(Intent(this, CancelAccountActivity::class.java)
                .putExtra("phone", if (TextUtils.isEmpty(phone)) nickname else phone), 0)
        }
    }

    fun setupLogoutButton() {
        binding.logoutButton.setOnClickListener {
            // The logout request goes first, so it carries the token of the stored account; the
            // account is then cleared whatever the request returns. The screen does not wait.
            viewModel.requestLogout()
            AccountStore.instance.clearAccount()
            // The caller reads RESULT_OK as logged out; QrcodeMainActivity resets its account
            // label on it.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
