package config

/**
 * Settings of the heartbeat sent every 60 s while the VPN is connected (ServerConnectCoroutine).
 */
object HeartbeatConfig {
    /** Turns the heartbeat off without stopping its loop. */
    var enabled: Boolean = true

    /** Where the heartbeat GET goes; runs and tests point it at the local backend stand-in. */
    var url: String = "https://heartbeat.app-service.example/saw/pom/"

    fun isEnabled(): Boolean = enabled
}
