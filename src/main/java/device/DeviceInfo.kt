package device

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import appcontext.AppContext

/**
 * Device facts sent with the reports.
 */
object DeviceInfo {
    /** The Android release, e.g. "14". */
    fun systemInfo(): String = Build.VERSION.RELEASE

    /** The app's version name. */
    fun versionInfo(): String =
        AppContext.get().packageManager.getPackageInfo(AppContext.get().packageName, 0).versionName ?: ""

    fun fingerprint(): String = Build.FINGERPRINT

    /** The device's id (Settings.Secure.ANDROID_ID). */
    @SuppressLint("HardwareIds")
    fun serialNumber(): String =
        Settings.Secure.getString(AppContext.get().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
