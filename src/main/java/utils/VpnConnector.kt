package utils

import com.github.shadowsocks.Core

/**
 * Starts the VPN core for the profile DataStore.profileId names (ConnectCoroutine).
 */
object VpnConnector {
    suspend fun connect() {
        Core.startService()
    }
}
