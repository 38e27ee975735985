/*
 * Reports a launch and stores the Google advertising ID in the multi-process "Bubble" MMKV store.
 * It then requests the IP URL and refreshes the saved IP. SessionDataLoader runs it inside
 * runBlocking, so its caller waits until all of it returns.
 */
package startmodel

import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tencent.mmkv.MMKV
import com.jalrolio.bubbleapp.ui.start.StartActivity
import bubble.BubbleHelper
import bubble.BubbleReporter
import utils.IpCallback
import bubble.Logger

class AdvertisingIdLoader(private val activity: StartActivity) {
    suspend fun run() {
        BubbleReporter.reportLaunch()
        // runCatching absorbs any failure from getAdvertisingIdInfo or the store, so the IP steps
        // below still run when no ID can be read.
        runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(activity).also { info ->
                val mmkv: MMKV = MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE)
                // info.id is a nullable String, so only the String branch can match. A null ID
                // writes nothing and leaves any earlier stored value in place.
                when (val advertisingId: Any? = info.id) {
                    is Int -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                    is Long -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                    is Float -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                    is Double -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                    is Boolean -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                    is String -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                    is ByteArray -> mmkv.encode("googleAdvertisingIdBa", advertisingId)
                }
                Logger.log(Log.WARN, "TBA", "googleAdId---->${info.id}")
            }
        }
        val callback = IpCallback()
        BubbleReporter.httpClient.handle(emptyMap(), BubbleReporter.ipUrl, callback)
        BubbleHelper.fetchAndSaveIp()
    }
}
