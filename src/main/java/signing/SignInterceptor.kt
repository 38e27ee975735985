/*
 * Signs each request passing through this OkHttp interceptor and copies a set of device and app
 * parameters into its headers. intercept gathers the timestamp, brand, model, a cached device id,
 * a network code and an optional stored token into params. It copies them into preSignParams and
 * adds the GET query parameters or the top-level fields of a JSON POST body. The list is sorted by
 * NameComparator, joined by NameValueTransform with an appkey suffix, hashed with MD5 and written
 * as uppercase hex into the sign header. The rebuilt request skips the cache and goes on down the
 * chain; the companion's udid is the only state kept between calls.
 */
package signing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.DeviceUtils
import okhttp3.CacheControl
import okhttp3.Response
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType

/**
 * The query as alternating names and values (name, value, name, value, ...), or null when the URL
 * has no query.
 */
private val HttpUrl.queryNamesAndValues: List<String?>?
    get() = query?.let { (0 until querySize).flatMap { listOf(queryParameterName(it), queryParameterValue(it)) } }

class SignInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The timestamp is read once, so the header and the signed string carry the same
        // millisecond value.
        val timestamp = System.currentTimeMillis().toString()
        val brand = Build.MANUFACTURER
        // Removes all whitespace, so a model of "SM G 960" becomes "SMG960"; a null model gives an
        // empty string.
        val model = Build.MODEL?.trim()?.replace(Regex("\\s*"), "") ?: ""

        // 设备唯一标识，优先读取已保存的值
        val uuid = run {
            // Double-checked under a class lock: a saved KEY_UDID is cached once; otherwise the
            // value comes from DeviceUtils.getUniqueDeviceId("", false).
            if (udid == null) {
                synchronized(SignInterceptor::class.java) {
                    if (udid == null) {
                        val savedId = SPUtils.getInstance("Utils").getString("KEY_UDID", null)
                        if (savedId != null) {
                            udid = savedId
                            return@run udid
                        }
                        // This branch returns without writing udid, so the next request takes the
                        // lock and reads the store again.
                        return@run DeviceUtils.getUniqueDeviceId("", false)
                    }
                }
            }
            udid
        }

        // 当前网络类型
        var networkType = 3
        // Ethernet being connected or connecting takes priority and gives 1, whatever the active
        // network is.
        val connectivityManager = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val ethernetState = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)?.state
        if (ethernetState == NetworkInfo.State.CONNECTED || ethernetState == NetworkInfo.State.CONNECTING) {
            networkType = 1
        } else {
            val activeManager = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = activeManager?.activeNetworkInfo
            if (info != null && info.isAvailable) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    networkType = 2
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to codes 6, 5 and 4 by group; for example, HSPA gives 5
                    // and LTE gives 4.
                    when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> networkType = 6
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> networkType = 5
                        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> networkType = 4
                        // NR leaves the initial value 3.
                        TelephonyManager.NETWORK_TYPE_NR -> {}
                        else -> {
                            // An unlisted subtype gives 5 only when its name is TD-SCDMA, WCDMA or
                            // CDMA2000 in any letter case, and 7 otherwise.
                            val subtypeName: String = info.subtypeName
                            networkType = if (!subtypeName.equals("TD-SCDMA", ignoreCase = true) &&
                                !subtypeName.equals("WCDMA", ignoreCase = true) &&
                                !subtypeName.equals("CDMA2000", ignoreCase = true)
                            ) 7 else 5
                        }
                    }
                } else {
                    // A usable network that is neither Wi-Fi nor mobile gives 7.
                    networkType = 7
                }
            } else {
                // No active network, or one that is not available, gives 8.
                networkType = 8
            }
        }

        // network turns the 1-based code into a library enum entry: code 2 picks values()[1] and
        // code 8 picks values()[7]. Each pair in params later becomes a header and is also signed.
        val params = mutableListOf(
            "appid" to "xxxxxx",
            "platform" to "android",
            "timestamp" to timestamp,
            "brand" to brand,
            "model" to model,
            "uuid" to uuid,
            "network" to com.blankj.utilcode.util.NetworkUtils.NetworkType.values()[networkType - 1].name,
            "system" to Build.VERSION.RELEASE,
            "version" to com.blankj.utilcode.util.AppUtils.getAppVersionName(),
            "AWMD" to "ZZ",
            "ASN" to "com.example.app"
        )

        /**
         * 网络请求携带token
         */
        val localToken: String = SPUtils.getInstance("", 0).getString("sp_key_user_token", "")!!

        // An empty stored token adds neither a token header nor a token term to the signed string.
        if (localToken.isNotEmpty()) {
            params += "token" to localToken
        }

        // 初始签名信息
        val preSignParams = mutableListOf<Pair<String, String>>().apply { addAll(params) }

        // 网络请求数据中参数信息，参与签名
        when (request.method) {
            // get 请求将所有的参数合并签名
            "GET" -> {
                // Query and body pairs go only into preSignParams, which is a copy, so they are
                // signed but never sent as headers.
                val url = request.url
                val queryNamesAndValues = url.queryNamesAndValues
                // Collects each distinct query name in first-seen order; a URL with no query gives
                // no names.
                val queryNames: Set<String> = if (queryNamesAndValues == null) {
                    emptySet()
                } else {
                    val names = LinkedHashSet<String>()
                    for (index in 0 until queryNamesAndValues.size step 2) {
                        names.add(queryNamesAndValues[index]!!)
                    }
                    Collections.unmodifiableSet(names)
                }
                // Each name is signed with its first value: ?a=1&a=2&b gives a=1 and b= because a
                // missing value becomes empty.
                queryNames.forEach { name ->
                    var value: String? = null
                    val namesAndValues = url.queryNamesAndValues
                    if (namesAndValues != null) {
                        for (index in 0 until namesAndValues.size step 2) {
                            if (name == namesAndValues[index]) {
                                value = namesAndValues[index + 1]
                                break
                            }
                        }
                    }
                    preSignParams += (name to value.orEmpty())
                }
            }

            // post 请求的 Json 参数合并签名
            "POST" -> {
                // Only bodies whose media type equals application/json contribute. FormBody bodies add
                // nothing. Nested values are signed in their toString form.
                request.body?.let { body ->
                    when (body) {
                        is FormBody -> {

                        }

                        else -> {
                            // MediaType equality compares the whole type string, so a body typed
                            // "application/json; charset=utf-8" is not equal and adds nothing.
                            if (body.contentType() == "application/json".toMediaType()) {
                                val bodyString = okio.Buffer().use { buf ->
                                    body.writeTo(buf)
                                    buf.readUtf8()
                                }

                                // Only top-level keys are added, and Gson reads JSON numbers into
                                // Double here, so {"n":1} is signed as n=1.0.
                                GSON.fromJson<Map<String, Any>>(bodyString, MAP_TYPE).forEach { (name, value) ->
                                    preSignParams += (name to value.toString())
                                }
                            }
                        }
                    }
                }
            }
        }

        // 用于签名的字符串，参数排序
        val signString = preSignParams.sortedWith(NameComparator())
            .joinToString(separator = "&", prefix = "", postfix = "", transform = NameValueTransform()) + "&appkey=xxxxxx"

        // Headers are later set with header(), which replaces any existing header of the same
        // name.
        val newRequestBuilder = request.newBuilder()
        // FORCE_NETWORK makes OkHttp skip any cached response for this request.
        newRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK)

        // 在请求头中加入公参
        params.forEach { (name, value) -> newRequestBuilder.header(name, value) }

        // 签名字符串的 MD5 十六进制值
        var sign = ""
        if (signString.isNotEmpty()) {
            val bytes = signString.toByteArray(Charset.defaultCharset())
            val digest: ByteArray? = if (bytes.isNotEmpty()) {
                try {
                    val md5 = MessageDigest.getInstance("MD5")
                    md5.update(bytes)
                    md5.digest()
                } catch (e: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the digest is null and the sign header is sent as an
                    // empty string.
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (digest != null) {
                val hexDigits = "0123456789ABCDEF".toCharArray()
                if (digest.isNotEmpty()) {
                    // Each digest byte becomes two hex characters, so the 16-byte MD5 digest gives
                    // a 32-character sign.
                    val chars = CharArray(digest.size shl 1)
                    var charIndex = 0
                    for (b in digest) {
                        // The high nibble is masked after the shift so that negative bytes still
                        // index 0..15. For example, byte 0xA7 is -89, -89 shr 4 is -6, and -6 and
                        // 0xf is 10, giving 'A'; the low nibble 7 gives '7'.
                        chars[charIndex++] = hexDigits[b.toInt() shr 4 and 0xf]
                        chars[charIndex++] = hexDigits[b.toInt() and 0xf]
                    }
                    sign = String(chars)
                }
            }
        }
        // 将签名结果加入请求头
        newRequestBuilder.header("sign", sign)

        val requestBody = request.body
        // POST keeps its original body and GET is rebuilt with no body; other methods keep what
        // newBuilder copied.
        if (request.method == "POST" && requestBody != null) {
            newRequestBuilder.method("POST", requestBody)
        } else if (request.method == "GET") {
            newRequestBuilder.method("GET", null)
        }
        val rebuildRequest = newRequestBuilder.build()

        return chain.proceed(rebuildRequest)
    }

    /**
     * Orders by name only with String.compareTo, which compares UTF-16 code units, so "ASN" and
     * "AWMD" sort before "appid". sortedWith is stable, so equal names keep their insertion order.
     */
    class NameComparator : Comparator<Pair<String, String>> {
        override fun compare(first: Pair<String, String>, second: Pair<String, String>): Int {
            return first.first.compareTo(second.first)
        }
    }

    /**
     * Joins name and value with '=' and applies no encoding, so a value containing '&' or '=' is
     * signed as it stands.
     */
    class NameValueTransform : (Pair<String, String>) -> CharSequence {
        override fun invoke(pair: Pair<String, String>): CharSequence {
            return "${pair.first}=${pair.second}"
        }
    }

    /**
     * Shared by all instances. udid is volatile so that the unlocked first check in intercept sees
     * a value written under the lock.
     */
    companion object {
        /** The device id once read from the utility library's store (its "KEY_UDID"). */
        @Volatile
        private var udid: String? = null

        /**
         * The lenient parser is reused for each JSON POST body, and MAP_TYPE makes it return a
         * Map<String, Any>.
         */
        @JvmField
        val GSON: Gson = GsonBuilder().setLenient().create()

        @JvmField
        val MAP_TYPE: Type = object : com.google.gson.reflect.TypeToken<Map<String, Any>>() {}.type
    }
}
