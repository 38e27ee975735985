/*
 * Keeps cookies in one in-memory list: saveFromResponse drops stored entries with the same name,
 * domain and path and appends the new ones, while loadForRequest returns the live cookies that
 * match the request and removes expired ones from the list.
 */
package signing

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieStore : CookieJar {
    @JvmField
    val cookiesList = mutableListOf<Cookie>()

    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        val invalidCookies = arrayListOf<Cookie>()
        val validCookies = arrayListOf<Cookie>()

        cookiesList.forEach { cookie ->
            if (cookie.expiresAt < System.currentTimeMillis()) {
                invalidCookies.add(cookie)
            } else {
                // A host-only cookie needs the exact request host; any other cookie is checked
                // with Cookie.matches.
                val domainMatches = if (cookie.hostOnly) url.host == cookie.domain else cookie.matches(url)
                if (domainMatches) {
                    val cookiePath = cookie.path
                    // Path example: a cookie path of /api matches /api and /api/v1 but not /apis,
                    // and a path of /api/ matches /api/x.
                    val urlPath = url.encodedPath
                    // 路径相同，或 cookie 路径是请求路径的前缀目录
                    val pathMatches = urlPath == cookiePath ||
                        urlPath.startsWith(cookiePath) &&
                        (cookiePath.endsWith("/") || urlPath[cookiePath.length] == '/')
                    // A secure cookie is returned only over https.
                    if (pathMatches && (!cookie.secure || url.isHttps)) {
                        validCookies.add(cookie)
                    }
                }
            }
        }
        // Expired cookies are removed after the loop rather than inside forEach, which would
        // change the list while iterating over it.
        cookiesList.removeAll(invalidCookies)
        return validCookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A cookie replaces the stored one of the same name, domain and path.
        cookiesList.removeAll { old ->
            cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path }
        }
        cookiesList.addAll(cookies)
    }
}
