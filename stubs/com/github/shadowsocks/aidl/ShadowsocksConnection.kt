// Stand-in for shadowsocks-android's ShadowsocksConnection: connects a Callback to the VPN core
// (com.github.shadowsocks.Core), which then tells it each state change.
package com.github.shadowsocks.aidl

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

/**
 * listenForDeath asks to hear of the service dying; the stand-in's service lives in the app's own
 * process and cannot die apart from it, so there is nothing to hear.
 */
class ShadowsocksConnection(listenForDeath: Boolean = false) {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onServiceConnected(service: IShadowsocksService)
    }

    private var connectionActive = false
    private var callback: Callback? = null

    /** The interval of traffic updates; the stand-in moves no traffic, so it sends none. */
    var bandwidthTimeout = 0L

    /** onServiceConnected follows on the main looper, as a bound service's connection does. */
    fun connect(context: Context, callback: Callback) {
        if (connectionActive) return
        connectionActive = true
        this.callback = callback
        Core.handler.post {
            if (this.callback !== callback) return@post
            Core.callbacks += callback
            callback.onServiceConnected(Core.service)
        }
    }

    fun disconnect(context: Context) {
        callback?.let { Core.callbacks -= it }
        connectionActive = false
        callback = null
    }
}
