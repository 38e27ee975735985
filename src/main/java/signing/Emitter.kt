package signing

import java.io.IOException

interface Emitter {
    @Throws(IOException::class)
    fun write(result: Any)

    /**
     * Only write declares IOException. finish declares no checked exception.
     */
    fun finish(result: Any)
}
