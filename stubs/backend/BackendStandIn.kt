// Stand-in for the app's own backend (the encoded server list, the TBA events with session, install and
// ad revenue reports, the blacklist (cloak) check, the heartbeat) and for the IP lookups the app calls
// (the plain-IP service and the two geo-IP services): a small HTTP server on 127.0.0.1 working on its
// data files servers.json (BubbleVpnBean JSON) and backend.json (app key, blacklist, geo table).
// Every request of the app's signing client is checked against its `sign` header (403 when it differs);
// the requests are kept in `received` and printed.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(port: Int = 0, private val dataDir: File = File(System.getProperty("backend.data", "stubs/backend"))) {

    /** One request as received: its parameters (GET query, or the top-level fields of a JSON body). */
    class Received(val method: String, val path: String, val params: Map<String, String>, val body: String, val signOk: Boolean?) {
        override fun toString() = "$method $path sign=${signOk ?: "-"} $params"
    }

    val received = CopyOnWriteArrayList<Received>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val config = JsonParser.parseString(File(dataDir, "backend.json").readText()).asJsonObject

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** The server list as served (the decoded text the app stores as "sendServerData"). */
    val serversJson: String get() = File(dataDir, "servers.json").readText()

    init {
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                println("backend stand-in: ${ex.requestURI} failed: $e")
                runCatching { reply(ex, 500, e.toString()) }
            } finally {
                ex.close()
            }
        }
    }

    fun start(): BackendStandIn = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = LinkedHashMap<String, String>()
        ex.requestURI.rawQuery?.split("&")?.forEach {
            val name = URLDecoder.decode(it.substringBefore("="), "UTF-8")
            // The signing client takes the first value of a repeated name.
            params.putIfAbsent(name, if (it.contains("=")) URLDecoder.decode(it.substringAfter("="), "UTF-8") else "")
        }
        if (ex.requestMethod == "POST" && ex.requestHeaders.getFirst("Content-Type") == "application/json") {
            val type = object : TypeToken<Map<String, Any?>>() {}.type
            GsonBuilder().setLenient().create().fromJson<Map<String, Any?>>(body, type).forEach { (k, v) -> params[k] = v.toString() }
        }
        val path = ex.requestURI.path.trimEnd('/')
        // The third-party lookups are not signed; everything sent to the app's backend is.
        val signOk = if (path in listOf("/ip-plain", "/geoip", "/geoip2")) null else expectedSign(ex, params) == ex.requestHeaders.getFirst("sign")
        val r = Received(ex.requestMethod, path, params, body, signOk)
        received += r
        println("backend stand-in: $r")
        if (signOk == false) return reply(ex, 403, "bad sign")
        val ip = ex.remoteAddress.address.hostAddress
        when (path) {
            "/servers" -> reply(ex, 200, encodeServers(serversJson))
            "/tba" -> reply(ex, 200, "{\"code\":0}")
            "/heartbeat" -> reply(ex, 200, "ok")
            "/blacklist" -> reply(ex, 200, blacklistAnswer(params, ip))
            "/ip-plain" -> reply(ex, 200, ip)
            "/geoip" -> geo(ip).let { reply(ex, 200, Gson().toJson(it + ("ip" to ip))) }
            "/geoip2" -> geo(ip).let { reply(ex, 200, Gson().toJson(mapOf("country" to it["country"], "cc" to it["country_code"], "ip" to ip))) }
            else -> reply(ex, 404, "not found")
        }
    }

    /** SignInterceptor's sign: MD5 (upper hex) of the header parameters and the request's parameters,
     *  sorted by name, joined as name=value with '&', followed by "&appkey=<key>". */
    private fun expectedSign(ex: HttpExchange, params: Map<String, String>): String {
        val names = listOf("appid", "platform", "timestamp", "brand", "model", "uuid", "network", "system", "version", "AWMD", "ASN", "token")
        val pairs = names.mapNotNull { n -> ex.requestHeaders.getFirst(n)?.let { n to it } } + params.toList()
        val text = pairs.sortedBy { it.first }.joinToString("&") { "${it.first}=${it.second}" } + "&appkey=" + config["appkey"].asString
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charset.defaultCharset()))
            .joinToString("") { "%02X".format(it) }
    }

    private fun blacklistAnswer(params: Map<String, String>, ip: String): String {
        val b = config["blacklist"].asJsonObject
        val devices = b["blockedDevices"].asJsonArray.map { it.asString }
        val ips = b["blockedIps"].asJsonArray.map { it.asString }
        val blocked = params["hole"] in devices || params["warty"] in devices || params["eternity"] in ips || ip in ips
        return b[if (blocked) "blockedAnswer" else "answer"].asString
    }

    private fun geo(ip: String): Map<String, String> {
        val table = config["geo"].asJsonObject
        val entry = (table[ip] ?: table["*"]).asJsonObject
        return entry.keySet().associateWith { entry[it].asString }
    }

    private fun reply(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object {
        /** The app's encoding of the server list: Base64 of the JSON with a filler character put at
         *  indices 2, 5, 8, … (ServerDataCallback drops those indices before decoding). */
        fun encodeServers(json: String): String {
            val b64 = Base64.getEncoder().encodeToString(json.toByteArray(Charsets.UTF_8))
            val out = StringBuilder()
            b64.forEachIndexed { i, c -> out.append(c); if (i % 2 == 1) out.append(('a'..'z').random()) }
            return out.toString()
        }

        /** Runs the stand-in on a fixed port: `BackendStandIn [port] [dataDir]` (default 8765, stubs/backend). */
        @JvmStatic
        fun main(args: Array<String>) {
            val dir = File(args.getOrElse(1) { System.getProperty("backend.data", "stubs/backend") })
            val b = BackendStandIn(args.getOrNull(0)?.toInt() ?: 8765, dir).start()
            println("backend stand-in on ${b.baseUrl}: server list ${b.baseUrl}/servers, events ${b.baseUrl}/tba, " +
                "blacklist ${b.baseUrl}/blacklist, heartbeat ${b.baseUrl}/heartbeat, IP ${b.baseUrl}/ip-plain, " +
                "geo ${b.baseUrl}/geoip and ${b.baseUrl}/geoip2")
        }
    }
}
