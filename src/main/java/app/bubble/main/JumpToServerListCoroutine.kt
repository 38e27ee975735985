/*
 * Opens the server list screen from the main activity and passes two extras: whether the VPN is
 * connected, and the stored current server text.
 */
package app.bubble.main

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.list.BubbleListActivity
import com.jalrolio.bubbleapp.ui.main.MainActivity

class JumpToServerListCoroutine(
    private val activity: MainActivity,
) {

    suspend operator fun invoke() {
        if (!activity.lifecycle.currentState.equals(Lifecycle.State.RESUMED)) return

        val bundle = Bundle()
        var whetherBaConnected = false
        // This is true only when the state's name is exactly "Connected"; any other state gives
        // false.
        if (App.vpnState.name == "Connected") {
            whetherBaConnected = true
        }
        bundle.putBoolean("whetherBaConnected", whetherBaConnected)
        val currentBaService =
            App.getMmkv().decodeString("currentServerData", "")
        // If the key is absent, the empty default is passed on as the extra.
        bundle.putString("currentBaService", currentBaService.toString())
        val intent = Intent(activity, BubbleListActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }
}
