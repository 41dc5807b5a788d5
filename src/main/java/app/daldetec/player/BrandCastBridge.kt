/*
 * Exposes a set of string-returning methods to the JavaScript running in the WebView, so the page
 * can read device and network details, persist values through SecurePrefs and trigger reloads,
 * restarts or player navigation. Bridge calls arrive off the UI thread, so every action touching
 * the WebView or activity is posted with runOnUiThread and the method returns before that work
 * runs. Results are JSON text for info queries and "true"/"false" strings for actions, and the
 * keep-awake and auto-start settings are stored as "true"/"false" text.
 */
package app.daldetec.player

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView

import java.util.UUID
import org.json.JSONObject

class BrandCastBridge(
    private val activity: MainActivity,
    private val webView: WebView
) {
    /**
     * One store shared by every bridge method, including the installation ID and the settings.
     */
    private val prefs = SecurePrefs(activity)

    @JavascriptInterface
    @Synchronized
    fun getInstallationId(): String {
        // Synchronized so two concurrent first calls cannot each generate and store a different
        // ID; an absent key reads back as "", so the ID is created once and reused afterwards.
        var id = prefs.get("installation_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            prefs.set("installation_id", id)
        }
        return id
    }

    @JavascriptInterface
    fun getDeviceInfo(): String {
        val info = JSONObject()
        info.put("model", Build.MODEL)
        info.put("manufacturer", Build.MANUFACTURER)
        info.put("androidVersion", Build.VERSION.RELEASE)
        // Masking uiMode isolates the device-type bits, which are then compared to the television
        // type.
        info.put("isTelevision", (activity.resources.configuration.uiMode and
                    Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION)
        return info.toString()
    }

    @JavascriptInterface
    fun getNetworkState(): String {
        val cm = activity.getSystemService(
            Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        // With no default network both activeNetwork and caps are null, which reports offline.
        val caps = if (network != null) cm.getNetworkCapabilities(network) else null
        val online = caps?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        // Checks run in order, so a network with both Wi-Fi and cellular transports reports
        // "wifi".
        val type = when {
            caps == null -> null
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "unknown"
        }
        // The type is only reported while the network is online.
        return JSONObject().put("online", online)
            .put("type", if (online) type ?: JSONObject.NULL else JSONObject.NULL).toString()
    }

    // Keys set from the web page get a "web_" prefix so they stay apart
    // from the keys the app itself keeps in SecurePrefs.
    @JavascriptInterface
    fun secureGet(key: String): String = prefs.get("web_" + key)

    @JavascriptInterface
    fun secureSet(key: String, value: String): String {
        prefs.set("web_" + key, value)
        return "true"
    }

    @JavascriptInterface
    fun secureRemove(key: String): String {
        prefs.remove("web_" + key)
        return "true"
    }

    @JavascriptInterface
    fun restartPlayback(): String {
        // Returns "true" as soon as the reload is posted, not when it finishes.
        activity.runOnUiThread { webView.reload() }
        return "true"
    }

    @JavascriptInterface
    fun restartApp(): String {
        activity.runOnUiThread {
            // If the package has no launch intent, nothing restarts, yet the method still returns
            // "true".
            val launch = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            if (launch != null) {
                // CLEAR_TASK with NEW_TASK starts a fresh task, and finish closes the current
                // activity.
                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(launch)
                activity.finish()
            }
        }
        return "true"
    }

    @JavascriptInterface
    fun clearWebViewCache(): String {
        activity.runOnUiThread {
            // Passing true also removes the on-disk cache files.
            webView.clearCache(true)
            webView.clearHistory()
        }
        return "true"
    }

    @JavascriptInterface
    fun setKeepAwake(enabled: String): String {
        // Only the exact text "true" enables it; "TRUE" or "1" disable it. The value is stored
        // first, then applied on the UI thread.
        val on = enabled == "true"
        prefs.set("keep_awake", on.toString())
        activity.runOnUiThread { activity.applyKeepAwake(on) }
        return "true"
    }

    @JavascriptInterface
    fun getKeepAwake(): String = prefs.get("keep_awake", "true")

    @JavascriptInterface
    fun setAutoStart(enabled: String): String {
        val on = enabled == "true"
        // Only stored here; nothing in this class acts on it.
        prefs.set("auto_start", on.toString())
        return "true"
    }

    @JavascriptInterface
    fun getAutoStart(): String = prefs.get("auto_start", "true")

    @JavascriptInterface
    fun getAppVersion(): String =
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""

    @JavascriptInterface
    fun loadPlayer(url: String): String {
        val parsed = try { Uri.parse(url) } catch (e: Exception) { return "false" }
        if (parsed.scheme == "https" && MainActivity.PLATFORM_HOSTS.contains(parsed.host)) {
            activity.runOnUiThread { webView.loadUrl(url) }
            return "true"
        }
        return "false"
    }
}
