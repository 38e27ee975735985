// Stand-in for shadowsocks-android's Profile: a server the VPN core connects to (kept by ProfileManager).
package com.github.shadowsocks.database

class Profile(
    var id: Long = 0,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 8388,
    var password: String = "",
    var method: String = "aes-256-cfb",
)
