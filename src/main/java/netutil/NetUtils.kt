package netutil

import java.lang.reflect.Method
import java.net.InetAddress

object NetUtils {
    /** InetAddress.parseNumericAddress(String), hidden on Android; IpPrefix calls it below API 29. */
    @JvmStatic
    val parseNumericAddress: Method by lazy {
        InetAddress::class.java.getDeclaredMethod("parseNumericAddress", String::class.java)
            .apply { isAccessible = true }
    }
}
