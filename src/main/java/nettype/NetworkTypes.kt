package nettype

/**
 * Names of the network codes of BubbleJsonBuilder: 1 no network, 2..5 2G..5G, 6 Wi-Fi,
 * 7 ethernet, 8 unknown.
 */
object NetworkTypes {
    fun nameOf(code: Int): String = when (code) {
        1 -> "NET_NO"
        2 -> "NET_2G"
        3 -> "NET_3G"
        4 -> "NET_4G"
        5 -> "NET_5G"
        6 -> "NET_WIFI"
        7 -> "NET_ETHERNET"
        else -> "NET_UNKNOWN"
    }
}
