/*
 * Reads the cached server JSON under "sendServerData" from the app's MMKV and turns it into
 * BaVpnBean lists. NuNqSa entries become plain servers and wo_Al entries become best servers, both
 * through the same field mapping. Callers can load the full list, pick one random best server
 * labelled as the fast service, or check that a list exists.
 */
package bubble

import com.bubble.fast.connection.tool.R
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaVpnBean
import com.jalrolio.bubbleapp.bean.BubbleVpnBean
import com.blankj.utilcode.util.GsonUtils
import appcontext.AppContext

/**
 * The !! throws if NuNqSa is null; loadServerList only calls this after checking the list is
 * non-empty.
 */
fun BubbleVpnBean.toServerBeans(): List<BaVpnBean> =
    data.NuNqSa!!.map { s ->
        BaVpnBean().apply {
            bubble_check = false; bubble_best = false
            bubble_country = s.Fyiw; bubble_city = s.wrmzgAbBw
            bubble_ip = s.HRaqW; bubble_cc = s.kEe
            bubble_port = s.XAYCIu; bubble_password = s.IDbmlNdb
        }
    }.toMutableList()

/**
 * Uses the same field mapping as toServerBeans, but reads wo_Al and sets bubble_best to true.
 */
fun BubbleVpnBean.toSmartBeans(): List<BaVpnBean> =
    data.wo_Al!!.map { s ->
        BaVpnBean().apply {
            bubble_check = false; bubble_best = true
            bubble_country = s.Fyiw; bubble_city = s.wrmzgAbBw
            bubble_ip = s.HRaqW; bubble_cc = s.kEe
            bubble_port = s.XAYCIu; bubble_password = s.IDbmlNdb
        }
    }.toMutableList()

object VpnServers {
// Returns null when nothing is cached or the cached data cannot be parsed
fun loadServerList(): MutableList<BaVpnBean>? = runCatching {
    val raw = App.getMmkv().decodeString("sendServerData")
    val vpn = GsonUtils.fromJson(raw, BubbleVpnBean::class.java)
    if (vpn.data.NuNqSa.orEmpty().isEmpty()) null else vpn.toServerBeans().toMutableList()
}.getOrNull()

fun pickFastServer(): BaVpnBean {
    // Placeholder entry used when no smart servers are cached
    val fallback = listOf(BaVpnBean("", "", "", "", 0, "", false, true)).toMutableList()
    val list = runCatching {
        val raw = App.getMmkv().decodeString("sendServerData")
        val vpn = GsonUtils.fromJson(raw, BubbleVpnBean::class.java)
        // Any parse failure or empty wo_Al list falls through to the fallback.
        if (vpn.data.wo_Al.orEmpty().isEmpty()) null else vpn.toSmartBeans()
    }.getOrNull() ?: fallback

    // The chosen bean is changed in place, so its country always becomes the fast_service string.
    val picked = list.shuffled().first().apply {
        bubble_best = true
        bubble_country = AppContext.getContext().resources.getString(R.string.fast_service)
    }
    return picked
}

fun hasServerList(): Boolean {
    val servers = loadServerList()
    if (servers == null) {
        // The whole list is parsed just for this check, and VpnStateHelper is notified before
        // false is returned.
        VpnStateHelper.onServerListMissing()
        return false
    }
    return true
}
}
