/*
 * Single-method contract taking a data map, a URL and an Emitter.
 */
package signing

interface RequestHandler {
    fun handle(data: Map<String, Any?>, url: String, emitter: Emitter, isHalneReg: Boolean = false)
}
