package webview

import android.webkit.WebViewClient

/**
 * A plain WebViewClient: pages open inside the WebView rather than in a browser.
 */
class DefaultWebViewClient : WebViewClient()
