/*
 * Stores string key-value pairs in an encrypted SharedPreferences file keyed by an AES256-GCM
 * master key, or in a plain private preferences file if that cannot be created. Every access is
 * synchronized on the instance.
 */
package app.daldetec.player

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class SecurePrefs(context: Context) {
    // Falls back to plain preferences when the encrypted store cannot be opened.
    private val prefs = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(
            context,
            "brandcast_secure",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: Exception) {
        context.getSharedPreferences("brandcast_fallback", Context.MODE_PRIVATE)
    }

    @Synchronized
    fun get(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    @Synchronized
    fun set(key: String, value: String) { prefs.edit().putString(key, value).commit() }

    @Synchronized
    fun remove(key: String) { prefs.edit().remove(key).commit() }
}
