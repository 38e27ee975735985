// Stand-in for shadowsocks-android's core (com.github.shadowsocks.Core): the VPN device the app drives.
// It keeps the service state in this process: startService() goes Connecting -> Connected for the stored
// profile, the "com.github.shadowsocks.CLOSE" broadcast goes Stopping -> Stopped, each step
// on the main looper and told to every connected ShadowsocksConnection callback.
package com.github.shadowsocks

import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.UserManager
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import kotlin.reflect.KClass

object Core {
    private const val ACTION_CLOSE = "com.github.shadowsocks.CLOSE"

    // Everything below follows the latest init, so a new Application (a new test) gets a fresh core.
    lateinit var app: Application
    lateinit var deviceStorage: Context
    val packageInfo: PackageInfo get() = app.packageManager.getPackageInfo(app.packageName, 0)
    val user get() = app.getSystemService<UserManager>()!!
    val notification get() = app.getSystemService<NotificationManager>()!!

    internal val handler get() = Handler(Looper.getMainLooper())
    private var state = BaseService.State.Idle
    private var profileName: String? = null
    internal val callbacks = LinkedHashSet<ShadowsocksConnection.Callback>()

    /** What a ShadowsocksConnection is handed once connected. */
    internal val service = object : IShadowsocksService {
        override val state: Int get() = this@Core.state.ordinal
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (state.canStop) stop(null)
        }
    }

    /** configureClass is the activity the VPN notification opens; the stand-in shows no notification. */
    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        deviceStorage = if (Build.VERSION.SDK_INT < 24) app else app.createDeviceProtectedStorageContext()
        state = BaseService.State.Idle
        profileName = null
        callbacks.clear()
        ContextCompat.registerReceiver(app, closeReceiver, IntentFilter(ACTION_CLOSE),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /** Connects to the profile DataStore.profileId names; does nothing while connecting or connected. */
    fun startService() {
        handler.post {
            if (state.canStop) return@post
            val profile = ProfileManager.getProfile(DataStore.profileId)
            profileName = profile?.name
            changeState(BaseService.State.Connecting)
            if (profile == null) {
                stop("No profile selected")
                return@post
            }
            handler.post {
                if (state != BaseService.State.Connecting) return@post
                changeState(BaseService.State.Connected)
            }
        }
    }

    private fun stop(msg: String?) {
        changeState(BaseService.State.Stopping)
        handler.post { changeState(BaseService.State.Stopped, msg) }
    }

    private fun changeState(s: BaseService.State, msg: String? = null) {
        state = s
        for (callback in callbacks.toList()) callback.stateChanged(s, profileName, msg)
    }
}
