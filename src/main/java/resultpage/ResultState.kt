package resultpage

import com.jalrolio.bubbleapp.bean.BaVpnBean

/**
 * What the result page shows: whether the VPN is connected and the server it was for. Set from the
 * page's extras.
 */
object ResultState {
    var connected: Boolean = false
    var currentServerBean: BaVpnBean = BaVpnBean()
}
