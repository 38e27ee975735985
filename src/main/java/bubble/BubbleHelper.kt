/*
 * Shared helpers backed by MMKV key-value storage. They load the ad config and remote config from
 * stored JSON, with bundled assets as the fallback. They also read and write the public-IP lookup
 * result, map country names to flag drawables, classify the stored install referrer and keep click
 * and show counters. Ad limits come from comparing the counters bumped by incrementClicksCount and
 * incrementShowCount with the bubble_c and bubble_s thresholds that loadAdConfig returns. Stored
 * values are written through the multi-process "Bubble" MMKV instance and read through
 * App.getMmkv(). Events go both to BubbleReporter and to Firebase Analytics.
 */
package bubble

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.bubble.fast.connection.tool.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaAdBean
import com.jalrolio.bubbleapp.bean.BaDetailBean
import com.jalrolio.bubbleapp.bean.BaIpBean
import com.jalrolio.bubbleapp.bean.BubbleRemoteBean
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import config.AppConfig

object BubbleHelper {

    /**
     * Set by InstallReferrerListener together with the stored installReferrer key; the referrer
     * checks below read the stored key, not this field.
     */
    @JvmField
    var installReferrer: String = ""

    /** The geo-IP lookup tried first by fetchAndSaveIp (stored as "ipInformation"). */
    var geoIpUrl: String = "https://ip.seeip.org/geoip/"

    /** The lookup tried when the first answers nothing (stored as "ipInformation2"). */
    var geoIpUrl2: String = "https://api.myip.com/"

    /**
     * Puts the IP and city to show into bean: while AppConfig.vpnConnected, the stored
     * post-connection values (empty when absent); otherwise the looked-up IP, with the literal
     * text null as the city. The string template also turns a null ip into the text null. A null
     * bean comes back as null.
     */
    fun fillShowIpCity(bean: BaDetailBean?): BaDetailBean? {
        val iPAfterVpnLink = App.getMmkv().decodeString("iPAfterVpnLinkBa", "")
        val iPAfterVpnCity = App.getMmkv().decodeString("iPAfterVpnCityBa", "")
        if (AppConfig.vpnConnected) {
            bean?.bubble_show_ip = iPAfterVpnLink.orEmpty()
            bean?.bubble_show_city = iPAfterVpnCity.orEmpty()
        } else {
            bean?.bubble_show_ip = "${getIpInfo().ip}"
            bean?.bubble_show_city = "null"
        }
        return bean
    }

    /**
     * Same choice as fillShowIpCity, written to the load fields instead of the show fields.
     */
    fun fillLoadIpCity(bean: BaDetailBean?): BaDetailBean? {
        val iPAfterVpnLink = App.getMmkv().decodeString("iPAfterVpnLinkBa", "")
        val iPAfterVpnCity = App.getMmkv().decodeString("iPAfterVpnCityBa", "")
        if (AppConfig.vpnConnected) {
            bean?.bubble_load_ip = iPAfterVpnLink.orEmpty()
            bean?.bubble_load_city = iPAfterVpnCity.orEmpty()
        } else {
            bean?.bubble_load_ip = "${getIpInfo().ip}"
            bean?.bubble_load_city = "null"
        }
        return bean
    }

    /**
     * Falls back to the bundled baAdData.json when the stored advertisingBaData is missing or
     * fails to parse, then returns a fresh copy. isClickOrShowLimitReached calls this on every
     * check, so each check parses the JSON again.
     */
    fun loadAdConfig(): BaAdBean {
        // Stored config first, bundled asset as fallback
        val bean: BaAdBean = runCatching<BaAdBean> {
            GsonUtils.fromJson(App.getMmkv().decodeString("advertisingBaData"), BaAdBean::class.java)
        }.getOrNull() ?: GsonUtils.fromJson(
            ResourceUtils.readAssets2String("baAdData.json"),
            object : TypeToken<BaAdBean>() {}.type
        )

        val fixedData = BaAdBean().apply {
            // Example: entries with bubble_op 1, 5, 3 come out as 5, 3, 1; equal weights keep
            // their stored order because the sort is stable.
            bubble_act = bean.bubble_act.sortedByKey { it.bubble_weight }.toMutableList()
            bubble_page = bean.bubble_page.sortedByKey { it.bubble_weight }.toMutableList()
            bubble_part = bean.bubble_part.sortedByKey { it.bubble_weight }.toMutableList()
            bubble_dis = bean.bubble_dis.sortedByKey { it.bubble_weight }.toMutableList()
            bubble_first = bean.bubble_first.sortedByKey { it.bubble_weight }.toMutableList()
            // The show and click limits are copied unchanged; isClickOrShowLimitReached compares
            // the counters against them.
            bubble_s = bean.bubble_s
            bubble_c = bean.bubble_c
        }

        return fixedData
    }

    /** While true the open ad is neither shown nor waited for (AppConfig.isBlocked). */
    fun isAdBlocked(): Boolean = AppConfig.isBlocked

    /**
     * Matches the exact, case-sensitive server name; any name not listed gets the same fast icon
     * as Faster server.
     */
    fun getCountryFlagRes(country: String): Int {
        return when (country) {
            "United States" -> R.drawable.ic_unitedstates
            "Russianfederation" -> R.drawable.ic_russianfederation
            "Norway" -> R.drawable.ic_norway
            "Sweden" -> R.drawable.ic_sweden
            "United Kingdom" -> R.drawable.ic_unitedkingdom
            "Switzerland" -> R.drawable.ic_switzerland
            "SouthKorea" -> R.drawable.ic_koreasouth
            "Australia" -> R.drawable.ic_australia
            "Romania" -> R.drawable.ic_romania
            "Netherlands" -> R.drawable.ic_netherlands
            "Ireland" -> R.drawable.ic_ireland
            "Faster server" -> R.drawable.ic_fast
            "India" -> R.drawable.ic_india
            "Italy" -> R.drawable.ic_italy
            "Japan" -> R.drawable.ic_japan
            "Singapore" -> R.drawable.ic_singapore
            "Newzealand" -> R.drawable.ic_newzealand
            "Belgium" -> R.drawable.ic_belgium
            "Germany" -> R.drawable.ic_germany
            "Brazil" -> R.drawable.ic_brazil
            "Canada" -> R.drawable.ic_canada
            "France" -> R.drawable.ic_france
            else -> R.drawable.ic_fast
        }
    }

    /**
     * Parses the stored ipInformation JSON. If parsing throws, it returns a bean whose ip is the
     * stored currentIpBa value, which becomes the text null when that key is absent.
     */
    fun getIpInfo(): BaIpBean {
        val json = App.getMmkv().decodeString("ipInformation")
        val bean = runCatching<BaIpBean> {
            GsonUtils.fromJson(json, BaIpBean::class.java)
        }.getOrElse {
            BaIpBean().apply {
                ip = "${App.getMmkv().decodeString("currentIpBa")}"
            }
        }
        return bean
    }

    /**
     * Performs a blocking GET and returns the body only on HTTP 200. Any other status or any
     * exception yields an empty string, which callers treat as failure; that includes the
     * exception Android throws for network use on the main thread.
     */
    fun fetchUrlText(url: String): String {
        val sb = StringBuffer()
        try {

            val con = URL(url).openConnection() as HttpURLConnection

            con.requestMethod = "GET"
            // Only connecting is capped at ten seconds; reading the body uses the connection's
            // default read timeout.
            con.connectTimeout = 10000

            val responseCode = con.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // A reader decodes the whole stream, so a character split across two reads stays whole.
                val inputStream = con.inputStream.reader(Charset.forName("UTF-8"))
                val buffer = CharArray(1024)
                var bytesRead: Int
                try {
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        sb.append(buffer, 0, bytesRead)
                    }
                } finally {
                    // These close calls run even if a read throws; the exception then reaches the
                    // outer catch and the method returns an empty string.
                    inputStream.close()
                    con.disconnect()
                }
                Logger.log(Log.WARN, "tab-ip", "sb==$sb")
                return sb.toString()
            } else {
                con.disconnect()
                Logger.log(Log.WARN, "tab-ip", "code==$responseCode")
            }
        } catch (e: Exception) {
            Logger.log(Log.WARN, "tab-ip", "Exception==${e.message}")
        }
        return ""
    }

    /**
     * Tries geoIpUrl and, only when it returns nothing, geoIpUrl2. Each non-empty answer is stored
     * under its own key, and nothing is written when both fail. Called from the main thread, both
     * requests fail.
     */
    fun fetchAndSaveIp() {
        val firstUrl = geoIpUrl
        val firstResponse = fetchUrlText(firstUrl)
        if (firstResponse.isNotEmpty()) {
            MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("ipInformation", firstResponse)
        } else {
            val secondUrl = geoIpUrl2
            val secondResponse = fetchUrlText(secondUrl)
            if (secondResponse.isNotEmpty()) {
                MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("ipInformation2", secondResponse)
            } else {
                Logger.log(Log.WARN, "tab-ip", "Failed to retrieve IP information from the second URL")
            }
        }
    }

    /**
     * Same stored-then-bundled order as loadAdConfig, using the bubble_config key and
     * bubble_remote.json; the result is returned unsorted.
     */
    fun loadBubbleRemoteConfig(): BubbleRemoteBean {
        val type = object : TypeToken<BubbleRemoteBean>() {}.type
        return runCatching {
            GsonUtils.fromJson<BubbleRemoteBean>(App.getMmkv().decodeString("bubble_config"), type)
        }.getOrNull()
            ?: GsonUtils.fromJson<BubbleRemoteBean>(
                ResourceUtils.readAssets2String("bubble_remote.json"),
                object : TypeToken<BubbleRemoteBean?>() {}.type
            )
    }

    /**
     * Maps a config code to whether the referrer passes: 1 and unknown codes pass, 4 never does, 2
     * needs a non-organic referrer and 3 needs the fb4a or facebook marker. Example: code 3 with
     * an empty referrer gives false.
     */
    fun checkBubbleRef(bubbleRef: String): Boolean {
        return when (bubbleRef) {
            "1" -> true
            "2" -> isNonOrganicReferrer()
            "3" -> isFacebookReferrer()
            "4" -> false
            else -> true
        }
    }

    /**
     * Case-insensitive substring match on the stored installReferrer, which stays empty until
     * InstallReferrerListener has saved it.
     */
    fun isFacebookReferrer(): Boolean {
        val referrer = App.getMmkv().decodeString("installReferrer") ?: ""
        return referrer.contains("fb4a", true) || referrer.contains("facebook", true)
    }

    /**
     * True once either counter reaches its limit. Example: with bubble_c 3 and 3 stored clicks
     * this gives true even with no shows. A limit of 0 counts as reached at once.
     */
    fun isClickOrShowLimitReached(): Boolean {
        val clicksCount = App.getMmkv().decodeInt("clicksBaCount", 0)
        val showCount = App.getMmkv().decodeInt("showBaCount", 0)
        val adConfig = loadAdConfig()
        return clicksCount >= adConfig.bubble_c ||
                showCount >= adConfig.bubble_s
    }

    /**
     * Returns an empty string for an index outside the list or for an entry without an id.
     */
    fun getBubbleIdAt(index: Int, details: List<BaDetailBean>): String {
        return details.getOrNull(index)?.bubble_id ?: ""
    }

    /**
     * Any one marker is enough, including the ones isFacebookReferrer checks, and matching ignores
     * case.
     */
    fun isNonOrganicReferrer(): Boolean {
        val referrer = App.getMmkv().decodeString("installReferrer") ?: ""
        Logger.log(Log.WARN, "state", "referrer==$referrer")
        return isFacebookReferrer() ||
                referrer.contains("gclid", true) ||
                referrer.contains("not%20set", true) ||
                referrer.contains("youtubeads", true) ||
                referrer.contains("%7B%22", true)
    }

    fun logFirebaseEvent(event: String, params: Bundle? = null) {
        Firebase.analytics.logEvent(event, params)
    }

    fun incrementClicksCount() {
        // An absent key counts as 0, so the first call stores 1.
        val count = App.getMmkv().decodeInt("clicksBaCount", 0) + 1
        MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("clicksBaCount", count)
    }

    fun incrementShowCount() {
        // Same counting as incrementClicksCount, applied to showBaCount.
        val count = App.getMmkv().decodeInt("showBaCount", 0) + 1
        MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("showBaCount", count)
    }

    // Sorts by the selected key, highest first
    fun <T> List<T>.sortedByKey(selector: (T) -> Int): List<T> {
        return sortedWith(compareByDescending(selector))
    }

    /** An entry's sort weight is its bubble_op. */
    private val BaDetailBean.bubble_weight: Int get() = bubble_op

    /**
     * Reports to BubbleReporter with the timed flag off and 0 minutes, then logs the same name to
     * Firebase with no parameters.
     */
    fun logEventNoParams(eventName: String) {
        BubbleReporter.reportData(false, 0, eventName)
        logFirebaseEvent(eventName, null)
    }

    /**
     * Sends timeMin to BubbleReporter and also as the Firebase parameter named time.
     */
    fun logEventWithTime(eventName: String, timeMin: Int) {
        BubbleReporter.reportData(true, timeMin, eventName)
        logFirebaseEvent(eventName, bundleOf("time" to timeMin))
    }
}
