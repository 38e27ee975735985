// Stand-in for shadowsocks-android's BaseService: its service State (ordinals as IShadowsocksService.state).
package com.github.shadowsocks.bg

object BaseService {
    /** canStop: the service is connecting or connected, so it can be stopped. */
    enum class State(val canStop: Boolean = false) {
        Idle, Connecting(true), Connected(true), Stopping, Stopped,
    }
}
