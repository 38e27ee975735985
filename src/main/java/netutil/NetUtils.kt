package netutil

import java.lang.reflect.Method
import java.net.InetAddress

object NetUtils {
    /**
     * InetAddress.parseNumericAddress(String) where the platform has it (hidden on Android); on a
     * plain JVM, where it is missing, [parseNumeric] with the same signature.
     */
    @JvmStatic
    val parseNumericAddress: Method by lazy {
        try {
            InetAddress::class.java.getDeclaredMethod("parseNumericAddress", String::class.java)
                .apply { isAccessible = true }
        } catch (e: ReflectiveOperationException) {
            NetUtils::class.java.getDeclaredMethod("parseNumeric", String::class.java)
        }
    }

    /**
     * Parses an IPv4 or IPv6 literal (brackets allowed) without any name lookup; anything else
     * throws IllegalArgumentException.
     */
    @JvmStatic
    fun parseNumeric(address: String): InetAddress {
        val literal = address.removeSurrounding("[", "]")
        val isIpv4 = literal.split('.').let { parts ->
            parts.size == 4 && parts.all { it.isNotEmpty() && it.length <= 3 && it.all(Char::isDigit) && it.toInt() <= 255 }
        }
        val isIpv6 = ':' in literal && literal.all { it.isLetterOrDigit() || it == ':' || it == '.' || it == '%' }
        require(isIpv4 || isIpv6) { "Not a numeric address: $address" }
        // A literal is parsed by getByName itself, so no lookup happens.
        return InetAddress.getByName(literal)
    }
}
