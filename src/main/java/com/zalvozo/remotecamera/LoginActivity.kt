/*
 * Runs a login screen with two routes: a phone number plus SMS code, or WeChat authorization.
 * onCreate registers with EventBus and the WeChat API, inflates the layout, and then wires the
 * listeners, the agreement links and the login observer. The WeChat route sends an auth request
 * and later receives the resulting code as a WXCodeEvent, which goes to loginByCode. Both routes
 * report through viewModel.loginState. On success the observer copies the stored tokens, returns
 * RESULT_OK and finishes.
 */
package com.zalvozo.remotecamera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zalvozo.remotecamera.event.WXCodeEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountStore
import com.zalvozo.remotecamera.databinding.ActivityLoginBinding
import com.zalvozo.baselib.network.BaseNetWorkApi
import com.zalvozo.baselib.utils.ToastUtil
import unnamed.CommonDialog
import unnamed.EditTextUtils
import unnamed.LoginViewModel
import unnamed.SpanUtils
import unnamed.StreamManager

class LoginActivity : AppCompatActivity() {

  private lateinit var binding: ActivityLoginBinding
  /**
   * viewModels() scopes the model to this activity, so its loginState survives configuration
   * changes.
   */
  private val viewModel: LoginViewModel by viewModels()
  /**
   * Assigned before the confirm lambda can run, so the dismiss call inside that lambda sees an
   * initialized value.
   */
  private lateinit var dialog: CommonDialog

  /**
   * Keeps the API object in StreamManager, where the WeChat button reads it. onCreate calls this
   * before bindListeners, so the object exists before any click.
   */
  private fun registerWxApi() {
    StreamManager.wxApi = WXAPIFactory.createWXAPI(this, StreamManager.wxAppId, true)
    StreamManager.wxApi?.registerApp(StreamManager.wxAppId)
  }

  private fun initAgreementText() {
    val agreementText =
        listOf(resources.getString(R.string.privacy_policy),
            resources.getString(R.string.user_agreement))
    // The spans are listed in the same order as agreementText: privacy policy first, then user
    // agreement.
    val clickableList = listOf(object : ClickableSpan() {
      override fun onClick(widget: View) {
        startActivity(Intent(this@LoginActivity,
            AgreementActivity::class.java).putExtra(AgreementActivity.EXTRA_WEB_URL,
            "https://www.legal-docs.example/embed/legal/privacy/index.html"))
      }

      // Sets only the colour and skips super, so ClickableSpan's default link styling, including
      // the underline, is not applied.
      override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF566AFF")
      }
    }, object : ClickableSpan() {
      override fun onClick(widget: View) {
        startActivity(Intent(this@LoginActivity,
            AgreementActivity::class.java).putExtra(AgreementActivity.EXTRA_WEB_URL,
            "https://www.legal-docs.example/embed/legal/eula/index.html"))
      }

      override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF566AFF")
      }
    })
    SpanUtils.setClickableSpans(binding.signNotifyText,
        resources.getString(R.string.sign_notify),
        agreementText,
        clickableList)
  }

  private fun bindListeners() {
    binding.wechatBtn.setOnClickListener {
      // Neither login route may start until the agreement checkbox is ticked.
      if (!binding.checkbox.isChecked) {
        Toast.makeText(this, resources.getString(R.string.check_agreements), Toast.LENGTH_SHORT)
            .show()
        return@setOnClickListener
      }

      val req = SendAuth.Req()
      req.scope = "snsapi_userinfo"
      // WeChat echoes this state value back in its auth response.
      req.state = "wechat_remoter"
      val success = StreamManager.wxApi?.sendReq(req)

      // A false result from sendReq is shown as the "WeChat not installed" message.
      if (!success!!) {
        Toast.makeText(this, resources.getString(R.string.uninstalled_weixin), Toast.LENGTH_SHORT)
            .show()
      }
    }


    // The rule for enabling login (valid phone, non-empty code, box checked) is repeated in three
    // listeners. A change to it must be made in all three.
    EditTextUtils.afterTextChanged(binding.phoneEdit) {
      // 刷新手机验证码按钮状态
      binding.smsBtn.isEnabled = EditTextUtils.isPhoneNumber(it)
      // 刷新登录按钮状态
      binding.login.isEnabled = EditTextUtils.isPhoneNumber(it) && EditTextUtils.textString(
          binding.codeEdit).isNotEmpty() && binding.checkbox.isChecked
    }

    EditTextUtils.afterTextChanged(binding.codeEdit) {
      // 刷新登录按钮
      binding.login.isEnabled = EditTextUtils.isPhoneNumber(EditTextUtils.textString(
          binding.phoneEdit)) && it.isNotEmpty() && binding.checkbox.isChecked
    }

    // Uses the isChecked argument, because this callback runs when the checkbox state changes.
    binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
      binding.login.isEnabled = EditTextUtils.isPhoneNumber(EditTextUtils.textString(
          binding.phoneEdit)) && EditTextUtils.textString(binding.codeEdit).isNotEmpty() && isChecked
    }

    binding.smsBtn.setOnClickListener {
      binding.smsBtn.startCountdown()
      binding.smsBtn.listenerView = binding.phoneEdit
      // Disabled at once so that a second tap cannot send another code while the countdown runs.
      binding.smsBtn.isEnabled = false
      viewModel.sendCode(EditTextUtils.textString(binding.phoneEdit))
    }

    binding.login.setOnClickListener {
      viewModel.login(EditTextUtils.textString(binding.phoneEdit), EditTextUtils.textString(binding.codeEdit))
    }

    binding.toolbar.setNavigationOnClickListener {
      finish()
    }
  }

  private fun observeLoginState() {
    // The observer is bound to this activity's lifecycle, so results are delivered only while it
    // is started.
    viewModel.loginState.observe(this) {
      if (it.result) {
        // The stored tokens are copied into BaseNetWorkApi before RESULT_OK is reported to the caller.
        BaseNetWorkApi.apply {
          token = AccountStore.instance.getAccessToken(this@LoginActivity)
          refreshToken = AccountStore.instance.getRefreshToken(this@LoginActivity)
        }
        ToastUtil.showTextShort(resources.getString(R.string.login_success))
        setResult(Activity.RESULT_OK)
        finish()
      } else if (it.errorCode == "XLAB-XUA-000170") {
        dialog = CommonDialog.Builder().apply {
          setConfirmButton(getString(R.string.i_know1)) {
            dialog.dismiss()
          }
          setTitle(it.errorDesc)
        }.create(this)
        dialog.setCancelable(true)
        dialog.show(116f)
      } else {
        ToastUtil.showTextShort(resources.getString(R.string.login_failure))
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    supportActionBar?.hide()
    EditTextUtils.setStatusBarColor(window, Color.WHITE, false)
    // Registered here and unregistered in onDestroy, so WXCodeEvent is received for the activity's
    // whole life.
    EventBus.getDefault().register(this)

    registerWxApi()

    // Must be assigned before the three setup calls below, because each of them reads binding.
    binding = DataBindingUtil.setContentView(this, R.layout.activity_login)

    // 绑定事件
    bindListeners()

    // 初始化协议文本
    initAgreementText()

    // 观察登录状态
    observeLoginState()
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
    // Stops the countdown so it does not keep running after the activity is destroyed.
    binding.smsBtn.stopCountdown()
  }

  /**
   * The event may be posted from another thread; MAIN delivers it on the UI thread before the view
   * model is called.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun wxCode(event: WXCodeEvent) {
    viewModel.loginByCode(event.code)
  }

}
