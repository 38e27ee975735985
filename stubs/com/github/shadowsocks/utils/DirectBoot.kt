// Stand-in for shadowsocks-android's DirectBoot: keeps the running profile's traffic statistics readable
// before the user unlocks the device.
package com.github.shadowsocks.utils

object DirectBoot {
    /** The stand-in core moves no traffic, so it has no statistics to write. */
    fun flushTrafficStats() {
    }
}
