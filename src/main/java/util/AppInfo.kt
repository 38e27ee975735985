package util

import device.DeviceInfo

/**
 * The app's version name, read once.
 */
object AppInfo {
    private val versionName: Lazy<String?> = lazy { DeviceInfo.versionInfo() }

    fun get(): Lazy<String?> = versionName
}
