/*
 * Shows one fixed web page in a WebView, with a toolbar back button handled by BackClickListener.
 * The back key walks the page history before falling back to the default behaviour. onDestroy
 * tears the WebView down: it blanks the content, clears history, detaches the view from its parent
 * and destroys it before the activity's own teardown.
 */
package com.jalrolio.bubbleapp.ui.web

import android.view.KeyEvent
import android.view.ViewGroup
import app.state.BaseBindingActivity
import com.bubble.fast.connection.tool.R
import app.databinding.WebViewBinding
import webview.BackClickListener
import webview.PageWebViewClient

class WebActivity :
    BaseBindingActivity<WebViewBinding>() {
    companion object { const val DEFAULT_FLAG = 0 }


    override fun getLayoutId(): Int =
        R.layout.activity_web_ba

    override fun initData() {
        binding.toolbarBinding.backButton.setOnClickListener(BackClickListener(
            this
        ))
        binding.webView.loadUrl("https://site.example/privacy-policy")
        binding.webView.webViewClient =
            PageWebViewClient()

    }


    override fun onDestroy() {
        // Loading empty content stops the current page before history is cleared.
        binding.webView.loadDataWithBaseURL(
            null,
            "",
            "text/html",
            "utf-8",
            null
        )
        binding.webView.clearHistory()
        (binding.webView.parent as ViewGroup).removeView(binding.webView)
        // The view is removed from its parent first, because WebView.destroy is meant for a view
        // that is no longer attached; it runs before super.onDestroy while binding still refers to
        // it.
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through page history first, and the default handling runs only once there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return super.onKeyDown(
            keyCode,
            event
        )
    }
}
