// Stand-in for shadowsocks-android's StartService: asks the user for VPN permission when the system needs
// it (VpnService.prepare); its result is true when permission was denied.
package com.github.shadowsocks.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract

class StartService : ActivityResultContract<Void?, Boolean>() {
    private var cachedIntent: Intent? = null

    /** Permission already held: not denied, without showing anything. */
    override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Boolean>? {
        val intent = VpnService.prepare(context) ?: return SynchronousResult(false)
        cachedIntent = intent
        return null
    }

    override fun createIntent(context: Context, input: Void?): Intent =
        (cachedIntent ?: VpnService.prepare(context)!!).also { cachedIntent = null }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode != Activity.RESULT_OK
}
