package signing

import yd.m_2
import yd.o_2
import yd.x_2

class CookieStore : o_2 {
    @JvmField
    val cookiesList = mutableListOf<m_2>()

    override fun a(url: x_2): MutableList<m_2> {
        val invalidCookies = arrayListOf<m_2>()
        val validCookies = arrayListOf<m_2>()

        cookiesList.forEach { cookie ->
            if (cookie.c < System.currentTimeMillis()) {
                invalidCookies.add(cookie)
            } else {
                val domainMatches = if (cookie.i) url.e_4 == cookie.d else m_2.n.b(url.e_4, cookie.d)
                if (domainMatches) {
                    val cookiePath = cookie.e
                    // Example: cookie path /a matches /a and /a/b but not /ab. Indexing is in
                    // range because a longer urlPath starts with cookiePath.
                    val urlPath = url.b()
                    // 路径相同，或 cookie 路径是请求路径的前缀目录
                    val pathMatches = urlPath == cookiePath ||
                        urlPath.startsWith(cookiePath) &&
                        (cookiePath.endsWith("/") || urlPath[cookiePath.length] == '/')
                    // A cookie with f set is returned only when url.a is true.
                    if (pathMatches && (!cookie.f || url.a)) {
                        validCookies.add(cookie)
                    }
                }
            }
        }
        // Expired cookies are removed after the loop rather than while iterating the list.
        cookiesList.removeAll(invalidCookies)
        return validCookies
    }

    override fun b(url: x_2, cookies: List<m_2>) {
        // Appends without replacing cookies of the same name, so duplicates accumulate.
        cookiesList.addAll(cookies)
    }
}
