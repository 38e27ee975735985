package signing

interface RequestHandler {
    /**
     * isHalneReg defaults to false, so callers may omit it.
     */
    fun handle(data: Map<*, *>, prefix: String, emitter: Emitter, isHalneReg: Boolean = false)

    /** handle with its defaults (a GET, isHalneReg false). */
    fun callWithDefaults(data: Map<String, Any?>, prefix: String, emitter: Emitter) = handle(data, prefix, emitter)
}
