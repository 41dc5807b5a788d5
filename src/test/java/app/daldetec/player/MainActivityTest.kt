/*
 * Drives MainActivity under Robolectric and checks each bridge method's effect on the WebView, the
 * window, started intents and stored values. The @Before method builds a fresh activity and takes
 * its WebView and bridge. Several tests call start() again to stand in for a relaunch, and they
 * expect stored values to survive into the new activity and bridge.
 */
package app.daldetec.player

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities as Caps
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import java.util.UUID
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Every call goes through the bridge that MainActivity registered, as the page's calls do. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var webView: WebView
    private lateinit var bridge: BrandCastBridge

    @Before
    fun start() {
        // setup() runs the activity through creation and resume, so onCreate has already added the
        // WebView and applied keep-awake.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The WebView is the only view passed to setContentView, so it is child 0 of the content
        // frame.
        webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // Tests call the same object registered under the page's name, not a separately built
        // bridge.
        bridge = shadowOf(webView).getJavascriptInterface("BrandCastBridge") as BrandCastBridge
    }

    /**
     * Kotlin's infix `and` binds tighter than `!=`, so this masks the flags before comparing with
     * zero.
     */
    private fun keptAwake() =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun startLoadsThePlayerPageWithTheBridge() {
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("https://player.example.com/", shadowOf(webView).lastLoadedUrl)
        // Keep-awake starts on because the stored value defaults to "true".
        assertTrue(keptAwake())
    }

    @Test
    fun installationIdStaysTheSame() {
        val id = bridge.getInstallationId()
        // Parsing and printing the id must give back the same text, so the id must be a UUID in
        // canonical form.
        assertEquals(id, UUID.fromString(id).toString())
        // After start() the bridge belongs to a new activity, so an equal id shows that the id is
        // stored and not generated again.
        start()
        assertEquals(id, bridge.getInstallationId())
    }

    @Test
    fun deviceInfoDescribesThisDevice() {
        val info = JSONObject(bridge.getDeviceInfo())
        assertEquals(Build.MODEL, info.getString("model"))
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"))
        assertEquals(Build.VERSION.RELEASE, info.getString("androidVersion"))
        assertFalse(info.getBoolean("isTelevision"))
    }

    @Test
    @Config(qualifiers = "television-night")
    fun deviceInfoTellsTelevisionAtNight() =
        assertTrue(JSONObject(bridge.getDeviceInfo()).getBoolean("isTelevision"))

    @Test
    fun networkStateNamesTheTransportOnlyWhileOnline() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        // Installs fresh capabilities with the given transports and optional INTERNET for the
        // active network, then returns the bridge's JSON.
        fun state(internet: Boolean, vararg transports: Int): String {
            val caps = ShadowNetworkCapabilities.newInstance()
            transports.forEach { shadowOf(caps).addTransportType(it) }
            if (internet) shadowOf(caps).addCapability(Caps.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
            return bridge.getNetworkState()
        }
        val offline = """{"online":false,"type":null}"""
        // With no capabilities at all, the state is offline with a null type.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        assertEquals(offline, bridge.getNetworkState())
        assertEquals("""{"online":true,"type":"wifi"}""",
            state(true, Caps.TRANSPORT_ETHERNET, Caps.TRANSPORT_WIFI))
        assertEquals("""{"online":true,"type":"cellular"}""", state(true, Caps.TRANSPORT_CELLULAR))
        // A transport without the INTERNET capability still counts as offline.
        assertEquals(offline, state(false, Caps.TRANSPORT_WIFI))
    }

    @Test
    fun pageValuesAreKeptApartFromTheAppsOwn() {
        // This stores installation_id first, so the last assertion shows that the page cannot read
        // the app's own key.
        bridge.getInstallationId()
        bridge.secureSet("token", "a")
        bridge.secureSet("screen", "b")
        assertEquals("a", bridge.secureGet("token"))
        bridge.secureRemove("token")
        // The test expects a missing or removed key to read as an empty string.
        assertEquals("", bridge.secureGet("token"))
        assertEquals("b", bridge.secureGet("screen"))
        assertEquals("", bridge.secureGet("installation_id"))
    }

    @Test
    fun securePrefsStoresReadsAndRemovesValues() {
        val prefs = SecurePrefs(activity)
        assertEquals("none", prefs.get("key", "none"))
        prefs.set("key", "value")
        // A new SecurePrefs instance reads the value, so it must be kept in storage and not only
        // in the object.
        assertEquals("value", SecurePrefs(activity).get("key"))
        prefs.remove("key")
        // With no default given, an absent key reads as "".
        assertEquals("", prefs.get("key"))
    }

    @Test
    fun restartPlaybackReloadsThePage() {
        bridge.restartPlayback()
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun restartAppRelaunchesInAFreshTask() {
        bridge.restartApp()
        val launch = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val fresh = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // Masking to the two flags lets any other flags on the intent pass.
        assertEquals(fresh, launch.flags and fresh)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun clearWebViewCacheClearsDiskCacheAndHistory() {
        bridge.clearWebViewCache()
        assertTrue(shadowOf(webView).didClearCacheIncludeDiskFiles())
        assertTrue(shadowOf(webView).wasClearHistoryCalled())
    }

    @Test
    fun keepAwakeIsStoredAppliedAndRestoredAtStart() {
        assertEquals("true", bridge.getKeepAwake())
        // Any value other than "true" is stored as off, so "yes" reads back as "false".
        bridge.setKeepAwake("yes")
        assertEquals("false", bridge.getKeepAwake())
        assertFalse(keptAwake())
        bridge.setKeepAwake("true")
        assertTrue(keptAwake())
        bridge.setKeepAwake("false")
        // The relaunched activity must apply the stored "false" during onCreate.
        start()
        assertFalse(keptAwake())
    }

    @Test
    fun autoStartIsStoredAndHonouredAtBoot() {
        val app = activity.application
        fun boot(): Intent? {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            // The broadcast reaches BootReceiver through the main looper, so the looper must be
            // idled before checking for a started activity.
            ShadowLooper.idleMainLooper()
            return shadowOf(app).nextStartedActivity
        }
        assertEquals("true", bridge.getAutoStart())
        assertEquals(MainActivity::class.java.name, boot()!!.component!!.className)
        bridge.setAutoStart("false")
        assertEquals("false", bridge.getAutoStart())
        // The receiver reads the value that setAutoStart wrote, and here it starts nothing.
        assertNull(boot())
    }

    @Test
    fun appVersionIsTheManifestsVersionName() = assertEquals("1.0", bridge.getAppVersion())

    @Test
    fun loadPlayerLoadsOnlyHttpsPagesOfThePlatform() {
        // Plain http, another host, an empty string and an unparseable URL are all refused.
        for (url in listOf("http://player.example.com/", "https://other.example.com/", "", "::no url")) {
            assertEquals("false", bridge.loadPlayer(url))
        }
        // Refused calls load nothing, so the start page stays the last loaded URL.
        assertEquals("https://player.example.com/", shadowOf(webView).lastLoadedUrl)
        assertEquals("true", bridge.loadPlayer("https://player.example.com/show"))
        assertEquals("https://player.example.com/show", shadowOf(webView).lastLoadedUrl)
    }
}
