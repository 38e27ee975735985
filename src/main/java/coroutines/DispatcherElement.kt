package coroutines

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A [CoroutineDispatcher] that can be closed.
 */
abstract class DispatcherElement : CoroutineDispatcher(), Closeable {

    /** Context key matching elements of this type under the [CoroutineDispatcher] key. */
    @OptIn(ExperimentalStdlibApi::class)
    internal companion object : AbstractCoroutineContextKey<CoroutineDispatcher, DispatcherElement>(CoroutineDispatcher, { it as? DispatcherElement })
}
