/*
 * Runs the start-screen session work. First it launches the remote-config wait on IO and keeps
 * that job in viewModel.loadJob. Next it starts the install-referrer connection when none is
 * stored, and sends device details to the blacklist URL when no blacklist value is stored. It then
 * runs AdvertisingIdLoader synchronously and finally posts a session JSON to the tba URL. The
 * config wait runs alongside these steps and is what later triggers ad preloading.
 */
package startmodel

import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext
import app.databinding.ProgressBinding
import com.android.installreferrer.api.InstallReferrerClient
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.start.StartActivity
import device.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import locale.LocaleInfo
import bubble.CloakEmitter
import bubble.BubbleJsonBuilder
import bubble.BubbleReporter
import bubble.InstallReferrerListener
import bubble.Logger
import bubble.SessionCallback

class SessionDataLoader(
    private val viewModel: StartViewModel,
    private val activity: StartActivity,
    private val progressHolder: ProgressBinding,
    private val resultLiveData: MutableLiveData<Boolean>
) {
    fun run() {
        // The job is stored so that FirebaseConfigFetch can cancel its own coroutine once preload
        // has been triggered.
        activity.lifecycleScope.let { scope ->
            viewModel.loadJob = scope.launch(Dispatchers.IO) {
                FirebaseConfigFetch(viewModel, activity, progressHolder, resultLiveData).run()
            }
        }
        val installReferrer = App.getMmkv().decodeString("installReferrer", "")
        // Only an empty or missing stored referrer starts a connection; InstallReferrerListener
        // receives the client so it can use it.
        if (installReferrer.isNullOrEmpty()) {
            try {
                val referrerClient = InstallReferrerClient.newBuilder(activity).build()
                referrerClient.startConnection(InstallReferrerListener(referrerClient, activity))
            } catch (e: Exception) {
                // Install referrer is optional, failures are ignored
            }
        }
        val blacklistUser = App.getMmkv().decodeString("blacklistUserBa", "")
        // The request is sent only while blacklistUserBa is empty or missing, and CloakEmitter
        // receives the response. Stored values fall back to empty strings, so those entries are
        // never null. The ANDROID_ID entry is passed exactly as Settings returns it.
        if (blacklistUser.isNullOrEmpty()) {
            val params = mapOf(
                "warty" to (App.getMmkv().decodeString("uuidValueBa", null) ?: ""),
                "eternity" to (App.getMmkv().decodeString("currentIpBa", "") ?: ""),
                "lolly" to System.currentTimeMillis(),
                "closure" to (Build.MODEL?.trim() ?: ""),
                "deborah" to DeviceInfo.systemInfo(),
                "scare" to LocaleInfo.current().tag,
                "fumigant" to (App.getMmkv().decodeString("googleAdvertisingIdBa", null) ?: ""),
                "hole" to Settings.Secure.getString(AppContext.get().contentResolver, Settings.Secure.ANDROID_ID),
                "fisk" to "rinse",
                "eh" to DeviceInfo.versionInfo(),
                "bite" to DeviceInfo.versionInfo()
            )
            BubbleReporter.httpClient.handle(
                params,
                BubbleReporter.blacklistUrl,
                CloakEmitter(),
                true
            )
        }
        // runBlocking holds this thread until the launch report, the advertising ID storage and
        // the IP requests return, so the session payload is built only after them.
        runBlocking { AdvertisingIdLoader(activity).run() }
        val payload = BubbleJsonBuilder.buildJson(false, null)
        payload.put("mallory", "choral")
        val json = payload.toString()
        Logger.log(Log.WARN, "TBA", "json--session-->$json")
        BubbleReporter.httpClient.post(json, BubbleReporter.tbaUrl, SessionCallback(json))
    }
}
