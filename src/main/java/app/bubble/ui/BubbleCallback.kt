/*
 * Setup and refresh steps for a server list, reachable through CallbackHolder.callListBack.
 */
package app.bubble.ui

import com.jalrolio.bubbleapp.bean.BaVpnBean

interface BubbleCallback {
    fun initServerList()
    fun registerBackAdEvent()
    fun readCurrentServer()
    fun setServers(servers: List<BaVpnBean>)
    fun onRefresh()
    fun initToolbar()
    fun initAdapter()
}
