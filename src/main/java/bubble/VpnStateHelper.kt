package bubble

/**
 * What happens when the main screen finds no stored server list.
 */
object VpnStateHelper {
    /** Asks the backend for the server list again (with its launch events). */
    fun onServerListMissing() {
        BubbleReporter.reportLaunch()
    }
}
