package app.daldetec.player

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient

class MainActivity : Activity() {
    companion object {
        // The hosts whose pages loadPlayer may load; a placeholder until the platform's are known.
        val PLATFORM_HOSTS = setOf("player.example.com")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // A plain client keeps the page's own navigation inside the app.
        webView.webViewClient = WebViewClient()
        val bridge = BrandCastBridge(this, webView)
        webView.addJavascriptInterface(bridge, "BrandCastBridge")
        setContentView(webView)
        applyKeepAwake(bridge.getKeepAwake() == "true")
        webView.loadUrl("https://player.example.com/")
    }

    fun applyKeepAwake(on: Boolean) {
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
