package signing

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends the backend requests on one OkHttp client that signs them (SignInterceptor) and keeps
 * their cookies (CookieStore). Calls return at once; the answer arrives on OkHttp's thread: the
 * body text through onData on an HTTP success, the error through onFail otherwise.
 */
class SigningRequestHandler : RequestHandler {

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(SignInterceptor())
        .cookieJar(CookieStore())
        .build()

    /** GET of [url] with [data] added as query parameters. */
    override fun handle(data: Map<String, Any?>, url: String, emitter: Emitter, isHalneReg: Boolean) {
        val httpUrl = url.toHttpUrl().newBuilder().apply {
            data.forEach { (name, value) -> addQueryParameter(name, value?.toString()) }
        }.build()
        enqueue(Request.Builder().url(httpUrl).get().build(), emitter)
    }

    /** POST of [json] as an application/json body (the media type SignInterceptor signs). */
    fun post(json: String, url: String, cb: Emitter) {
        val body = json.toByteArray().toRequestBody("application/json".toMediaType())
        enqueue(Request.Builder().url(url).post(body).build(), cb)
    }

    private fun enqueue(request: Request, emitter: Emitter) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                emitter.onFail(e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val text = it.body?.string().orEmpty()
                    if (it.isSuccessful) emitter.onData(text) else emitter.onFail("HTTP ${it.code} $text")
                }
            }
        })
    }
}
