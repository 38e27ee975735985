package signing

import java.io.IOException

interface Emitter {
    @Throws(IOException::class)
    fun onData(data: Any?)

    /**
     * Only onData declares IOException. onFail declares no checked exception.
     */
    fun onFail(msg: Any?)
}
