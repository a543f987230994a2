package com.zalvozo.remotecamera

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Shows the legal page (privacy policy, user agreement) whose URL comes in EXTRA_WEB_URL.
 */
class AgreementActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_WEB_URL = "web_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        // Links inside the page open in this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(EXTRA_WEB_URL) ?: "")
    }
}
