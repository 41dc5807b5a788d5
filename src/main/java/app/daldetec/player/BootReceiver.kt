package app.daldetec.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Starts the player when the device boots, unless the page turned auto-start off.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED &&
            SecurePrefs(context).get("auto_start", "true") == "true") {
            context.startActivity(
                Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
