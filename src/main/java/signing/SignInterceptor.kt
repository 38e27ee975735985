package signing

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import na.j_2
import na.k_2
import v2.n_2
import v2.q_2
import v2.s_2
import yd.c0_2
import yd.f0_2
import yd.t_2
import yd.y_2
import yd.z_2

class SignInterceptor : y_2 {

    override fun a(chain: y_2.a_2): f0_2 {
        // Assumes the chain is a de.g_2; any other chain type throws ClassCastException here.
        val realChain = chain as de.g_2
        val request = realChain.f

        val timestamp = System.currentTimeMillis().toString()
        val brand = Build.MANUFACTURER
        // Strips all whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro"; a null model becomes "".
        val model = Build.MODEL?.trim()?.replace(Regex("\\s*"), "") ?: ""

        // 设备唯一标识，优先读取已保存的值
        val uuid = run {
            // Double-checked under a class lock: a saved KEY_UDID is cached once; otherwise the
            // value comes from v2.e_2.a("").
            if (v2.e_2.a == null) {
                synchronized(v2.e_2::class.java) {
                    if (v2.e_2.a == null) {
                        val savedId = s_2.a().a.getString("KEY_UDID", null)
                        if (savedId != null) {
                            v2.e_2.a = savedId
                            return@run v2.e_2.a
                        }
                        return@run v2.e_2.a("")
                    }
                }
            }
            v2.e_2.a
        }

        // 当前网络类型
        var networkType = 3
        // Network 9 being connected or connecting takes priority and gives 1, whatever the active
        // network is.
        val connectivityManager = q_2.a().getSystemService("connectivity") as ConnectivityManager?
        val ethernetState = connectivityManager?.getNetworkInfo(9)?.state
        if (ethernetState == NetworkInfo.State.CONNECTED || ethernetState == NetworkInfo.State.CONNECTING) {
            networkType = 1
        } else {
            val activeManager = q_2.a().getSystemService("connectivity") as ConnectivityManager?
            val info = activeManager?.activeNetworkInfo
            if (info != null && info.isAvailable) {
                if (info.type == 1) {
                    networkType = 2
                } else if (info.type == 0) {
                    when (info.subtype) {
                        1, 2, 4, 7, 11, 16 -> networkType = 6
                        3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> networkType = 5
                        13, 18 -> networkType = 4
                        // Subtype 20 leaves the initial value 3.
                        20 -> {}
                        else -> {
                            val subtypeName: String = info.subtypeName
                            networkType = if (!subtypeName.equals("TD-SCDMA", ignoreCase = true) &&
                                !subtypeName.equals("WCDMA", ignoreCase = true) &&
                                !subtypeName.equals("CDMA2000", ignoreCase = true)
                            ) 7 else 5
                        }
                    }
                } else {
                    networkType = 7
                }
            } else {
                // No active or available network gives 8.
                networkType = 8
            }
        }

        // These go out as headers and are also signed, in this order.
        val params = mutableListOf(
            "appid" to "xxxxxx",
            "platform" to "android",
            "timestamp" to timestamp,
            "brand" to brand,
            "model" to model,
            "uuid" to uuid,
            "network" to t.g_2.l(networkType),
            "system" to Build.VERSION.RELEASE,
            "version" to v2.c_2.a(),
            "AWMD" to "ZZ",
            "ASN" to "com.example.app"
        )

        /**
         * 网络请求携带token
         */
        val localToken: String = n_2.a("", 0).a.getString("sp_key_user_token", "")!!

        // The token is added only when non-empty, so it is only signed then.
        if (localToken.isNotEmpty()) {
            params += "token" to localToken
        }

        // 初始签名信息
        val preSignParams = mutableListOf<Pair<String, String>>().apply { addAll(params) }

        // 网络请求数据中参数信息，参与签名
        when (request.c) {
            // get 请求将所有的参数合并签名
            "GET" -> {
                val url = request.b
                val queryNamesAndValues = url.h
                // Names go into a set and each lookup takes the first match, so ?a=1&a=2&b signs
                // only a=1 and b=.
                val queryNames: Set<String> = if (queryNamesAndValues == null) {
                    emptySet()
                } else {
                    val names = LinkedHashSet<String>()
                    for (index in 0 until queryNamesAndValues.size step 2) {
                        names.add(queryNamesAndValues[index]!!)
                    }
                    Collections.unmodifiableSet(names)
                }
                queryNames.forEach { name ->
                    var value: String? = null
                    val namesAndValues = url.h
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
                // Only bodies whose media type equals application/json contribute. t_2 bodies add
                // nothing. Nested values are signed in their toString form.
                request.e_4?.let { body ->
                    when (body) {
                        is t_2 -> {

                        }

                        else -> {
                            if (body.b() == z_2.c("application/json")) {
                                val bodyString = le.g_2().use { buf ->
                                    body.c(buf)
                                    buf.i()
                                }

                                GSON.c<Map<String, Any>>(bodyString, MAP_TYPE).forEach { (name, value) ->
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

        val newRequestBuilder = c0_2.a_2(request)
        newRequestBuilder.b(yd.e_2.n)

        // 在请求头中加入公参
        params.forEach { (name, value) -> newRequestBuilder.c(name, value) }

        // 签名字符串的 MD5 十六进制值
        var sign = ""
        if (signString.isNotEmpty()) {
            // Digests the platform default charset bytes, so the verifier must encode the same
            // way.
            val bytes = signString.toByteArray(Charset.defaultCharset())
            val digest: ByteArray? = if (bytes.isNotEmpty()) {
                try {
                    val md5 = MessageDigest.getInstance("MD5")
                    md5.update(bytes)
                    md5.digest()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (digest != null) {
                val hexDigits = v2.d_2.a
                if (digest.isNotEmpty()) {
                    // Two hex digits per byte: 16 MD5 bytes give 32 chars. Masking with 0xf drops
                    // sign extension, so byte 0xAB gives indices 10 and 11.
                    val chars = CharArray(digest.size shl 1)
                    var charIndex = 0
                    for (b in digest) {
                        chars[charIndex++] = hexDigits[b.toInt() shr 4 and 0xf]
                        chars[charIndex++] = hexDigits[b.toInt() and 0xf]
                    }
                    sign = String(chars)
                }
            }
        }
        // 将签名结果加入请求头
        newRequestBuilder.c("sign", sign)

        val requestBody = request.e_4
        // Only GET, and POST with a body, are rebuilt with an explicit method.
        if (request.c == "POST" && requestBody != null) {
            newRequestBuilder.d("POST", requestBody)
        } else if (request.c == "GET") {
            newRequestBuilder.d("GET", null)
        }
        val rebuildRequest = newRequestBuilder.a()

        return realChain.c(rebuildRequest)
    }

    class NameComparator : Comparator<Pair<String, String>> {
        override fun compare(other: Pair<String, String>, another: Pair<String, String>): Int {
            return other.first.compareTo(another.first)
        }
    }

    class NameValueTransform : (Pair<String, String>) -> CharSequence {
        override fun invoke(p1: Pair<String, String>): CharSequence {
            return "${p1.first}=${p1.second}"
        }
    }

    companion object {
        @JvmField
        val GSON: j_2 = k_2().apply { j = true }.a()

        @JvmField
        val MAP_TYPE: Type = object : ta.a_2<Map<String, Any>>() {}.b
    }
}
