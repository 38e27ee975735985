package config

/**
 * Settings of the heartbeat sent every 60 s while the VPN is connected (ServerConnectCoroutine).
 */
object HeartbeatConfig {
    /** Turns the heartbeat off without stopping its loop. */
    var enabled: Boolean = true

    /** Where the heartbeat GET goes. */
    var url: String = "https://203.0.113.10/saw/pom/"

    fun isEnabled(): Boolean = enabled
}
