/*
 * Builds the shared JSONObject sent with every report. It first reduces the current connection to
 * a numeric code and turns that code into a lowercase name through NetworkTypes. It then fills a
 * flat set of device, locale, battery, time and stored-identifier fields, all read fresh on each
 * call. Values stored under MMKV keys such as "uuidValueBa", "currentIpBa" and
 * "googleAdvertisingIdBa" are only read here, so those fields stay empty or absent until other
 * code stores them. When isTbaEvent is true, a nested object with the bean's load and show cities
 * is appended.
 */
package bubble

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import appcontext.AppContext
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.bean.BaDetailBean
import connectivity.ConnectivityProvider
import device.DeviceInfo
import nettype.NetworkTypes
import org.json.JSONObject
import resources.ResourceProvider
import util.AppInfo
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Responsible for assembling the common JSON payload used by all TBA helpers.
 */
object BubbleJsonBuilder {

    /**
     * Returns a new object on every call, with a fresh random UUID and the current timestamp, so
     * repeated calls differ in those fields. The bean is read only when isTbaEvent is true.
     */
    fun buildJson(
        isTbaEvent: Boolean,
        bean: BaDetailBean?
    ): JSONObject {
        // 网络类型编码：1 无网络，2~5 对应 2G~5G（3 为默认值），6 WiFi，7 以太网，8 未知
        var networkCode = 3
        val manager = ConnectivityProvider.get()
        // Ethernet is checked first and separately, so a wired link that is connected or still
        // connecting gives 7 even when Wi-Fi is also up. A null manager or missing ethernet info
        // falls through to the active-network checks.
        val ethernetState = manager?.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)?.state
        val isEthernet = ethernetState != null &&
                (ethernetState == NetworkInfo.State.CONNECTED || ethernetState == NetworkInfo.State.CONNECTING)
        if (isEthernet) {
            networkCode = 7
        } else {
            // No active network, or one reported as unavailable, gives code 1.
            val info = ConnectivityProvider.get()?.activeNetworkInfo
            if (info != null && info.isAvailable) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    networkCode = 6
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> networkCode = 2
                        // These 3G subtypes leave the default code 3 in place.
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> {
                        }
                        // IWLAN is counted together with LTE as code 4.
                        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> networkCode = 4
                        TelephonyManager.NETWORK_TYPE_NR -> networkCode = 5
                        else -> {
                            // For an unlisted subtype, a subtype name matching one of the three
                            // names below (ignoring case) keeps 3. Any other name, including null,
                            // gives 8.
                            val subtypeName = info.subtypeName
                            if (!subtypeName.equals("TD-SCDMA", ignoreCase = true)
                                && !subtypeName.equals("WCDMA", ignoreCase = true)
                                && !subtypeName.equals("CDMA2000", ignoreCase = true)
                            ) {
                                networkCode = 8
                            }
                        }
                    }
                } else {
                    // An active network that is neither Wi-Fi nor mobile gives code 8.
                    networkCode = 8
                }
            } else {
                networkCode = 1
            }
        }

        var network = NetworkTypes.nameOf(networkCode)
        // Only the first "NET_" is removed, wherever it occurs: "NET_ABC" becomes "ABC" and then
        // "abc". A name without it is just lowercased.
        val suffixIndex = network.indexOf("NET_")
        if (suffixIndex >= 0) {
            val start = suffixIndex + "NET_".length
            network = network.removeRange(suffixIndex, start)
        }
        val adNetwork = network.lowercase(Locale.getDefault())

        return JSONObject().apply {
            put("iraq", UUID.randomUUID().toString())             // 动态生成
            put("bite", DeviceInfo.fingerprint())          // 调用工具类函数
            // With a null default, a missing stored value puts null, which org.json treats as
            // removing the key, so "warty" is left out rather than sent empty.
            put("warty", App.getMmkv().decodeString("uuidValueBa", null))
            // Registering a null receiver for the sticky battery broadcast returns its last Intent
            // without subscribing. A null Intent or a missing level extra both give -1.
            put("rear", AppContext.get().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
                addAction(Intent.ACTION_BATTERY_CHANGED)
            })?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1) // 获取电池电量
            put("eternity", App.getMmkv().decodeString("currentIpBa", "")) // 获取当前IP
            put("phobic", adNetwork)
            put("meiji", Build.VERSION.RELEASE)                // 安卓系统版本
            // The offset is taken for the current instant, so daylight saving applies. Integer
            // division truncates toward zero: +5:30 is 19800000 / 3600000 = 5, and -3:30 gives -3.
            put("assent", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000) // 获取时差
            put("eh", "ghastly")
            put("abe", "")                            // 空字符串
            put(
                "scare", AppInfo.get().value ?: ""
            )
            put("deadhead", Build.MANUFACTURER)                 // 手机厂商
            put("deborah", DeviceInfo.serialNumber())
            put("florist", Locale.getDefault().country)        // 国家/地区
            // Strips leading and trailing spaces and control characters (any char up to ' ') from
            // the model name.
            put("closure", Build.MODEL?.trim { it <= ' ' } ?: "")     // 设备型号
            // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
            put("ca", Build.SUPPORTED_ABIS[0])                // CPU架构
            put(
                "valhalla",
                (AppContext.get().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?).let {
                    if (it != null) it.networkOperatorName else ""
                }
            )                  // 手机运营商
            put("hole", App.getMmkv().decodeString("googleAdvertisingIdBa", null))  // 获取Google广告ID
            // Density is sent as text, e.g. 2.75f becomes "2.75".
            put(
                "aliquot",
                ResourceProvider.get().displayMetrics.density.toString()
            )// 获取屏幕密度
            // English in the US gives "en_US"; an empty country gives "en_".
            put(
                "castrate",
                Locale.getDefault().language + "_" + Locale.getDefault().country
            ) // 语言_国家
            put("lolly", System.currentTimeMillis())           // 获取当前时间戳

            // Both cities fall back to the literal string "null" when the bean or its field is
            // null, so the nested keys are always present.
            if (isTbaEvent) {
                val loadCity = bean?.bubble_load_city ?: "null"
                val showCity = bean?.bubble_show_city ?: "null"
                val stingy = JSONObject().apply {
                    put("r_city", loadCity)
                    put("s_city", showCity)
                }
                put("stingy", stingy)
            }
        }
    }
}
