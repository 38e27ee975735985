// Stand-in for shadowsocks-android's IShadowsocksService (the service's binder interface): what a
// connected ShadowsocksConnection hands its callback; state is a BaseService.State ordinal.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}
