/*
 * Shows a consent screen that the user cannot leave with the back key. Agreeing records the
 * choice, starts crash reporting and finishes with a result; declining opens a second dialog
 * offering to close the app or read the privacy policy. The privacy-policy title inside the
 * reminder text becomes a clickable link through applyColoredSpans, and both that link and the
 * dialog's confirm button open AgreementActivity with the same address.
 */
package com.zalvozo.remotecamera.weight

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalvozo.remotecamera.AgreementActivity
import com.zalvozo.remotecamera.MainActivity
import com.zalvozo.remotecamera.R
import com.tencent.bugly.crashreport.CrashReport
import unnamed.AppManager
import unnamed.CommonDialog
import unnamed.PrefsHelper
import unnamed.ScreenSize

class RemindDialogActivity : AppCompatActivity(),View.OnClickListener{
    /**
     * Created only in showAgreementDialog; onClick reads it, and onClick is reached only from that
     * dialog's buttons.
     */
    lateinit var dialog: CommonDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind)
        // Registers this activity with AppManager, whose exitApp is what the close-app button
        // calls.
        AppManager.addActivity(this)
        val tvNoAgree= findViewById<TextView>(R.id.tv_no_agree)
        tvNoAgree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showAgreementDialog()
            }

        })
        val tvAgree=findViewById<TextView>(R.id.tv_agree)

        tvAgree.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Storing false under FIRST_REMIND records consent; the result intent names
                // MainActivity and carries the code from ScreenSize.getResultCode.
                PrefsHelper.put(
                    "FIRST_REMIND",
                    false
                )
                val intent = Intent(this@RemindDialogActivity, MainActivity::class.java)
                setResult(ScreenSize.getResultCode(), intent)
                // Crash reporting is started only after consent, just before the activity
                // finishes.
                CrashReport.initCrashReport(this@RemindDialogActivity, "YOUR_BUGLY_APP_ID", false)
               finish()
            }

        })
        val privacyTitles: MutableList<String> =
            java.util.ArrayList()
        privacyTitles.add(getString(R.string.privacy_policy))
        val privacySpans: MutableList<ClickableSpan> =
            java.util.ArrayList()
        privacySpans.add(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@RemindDialogActivity,
                        AgreementActivity::class.java
                    )
                        .putExtra(
                            AgreementActivity.EXTRA_WEB_URL,
                                "https://www.company.example/legal/privacy/index.html"
                        )
                )
            }

            // Not calling super skips the default link styling, so the span is drawn in
            // color_456CE6 with no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.color_456CE6)
            }
        })
        applyColoredSpans(
            findViewById(R.id.tv_remind),
            getString(R.string.remind_text1),
            privacyTitles,
            privacySpans
        )
    }
    /**
     * Back is consumed, so the screen can only be left through the agree or decline paths; other
     * keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Links each non-empty title in colorStringList to the span at the same index in
     * clickableSpanList, which must have at least as many entries or the lookup throws. Only the
     * first occurrence of a title is linked, and a title not found in str is skipped; for example,
     * the title "Privacy" in "Read Privacy" spans characters 5 to 12.
     */
    fun applyColoredSpans(
        tv: TextView, str: String, colorStringList: List<String>,
        clickableSpanList: List<ClickableSpan>
    ) {
        val style = SpannableString(str)
        colorStringList.forEachIndexed { index, text ->
            val clickableSpan = clickableSpanList[index]
            if (!TextUtils.isEmpty(text)) {
                val start = str.indexOf(text)
                if (start >= 0) {
                    style.setSpan(
                        clickableSpan,
                        start,
                        start + text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        tv.text = style
        // LinkMovementMethod is required for the spans to receive clicks.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun showAgreementDialog(){
        val builder= CommonDialog.Builder()
        builder.setCancelButton(
                    getString(R.string.close_app),
                    this
                )
        builder.setConfirmButton(
                    getString(R.string.check_agreement),
                    this
                )
        builder.setTitle(getString(R.string.remind_text3))
         dialog = builder.create(this)
        dialog.setCancelable(true)
        dialog.show(120f)

    }

    /**
     * Cancel dismisses the dialog and exits the app, confirm opens the privacy page and then
     * dismisses, and any other ID does nothing.
     */
    override fun onClick(v: View) {
       when(v.id){
           R.id.dialog_cancel->{
               dialog.dismiss()
               AppManager.exitApp()
           }
           R.id.dialog_confirm->{
               startActivity(Intent(this, AgreementActivity::class.java)
                   .putExtra(
                       AgreementActivity.EXTRA_WEB_URL, "https://www.company.example/legal/privacy/index.html"
                   ))
               dialog.dismiss()
           }

       }
    }
}
