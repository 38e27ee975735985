package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A job that is a child of [parent], running on a real kotlinx [Job]. Children attach through
 * this object, so a failing child asks [childCancelled] whether this job is cancelled with it.
 */
@OptIn(InternalCoroutinesApi::class)
open class JobSupport private constructor(private val job: CompletableJob) :
    AbstractCoroutineContextElement(Job), CompletableJob by job {

    constructor(parent: Job?) : this(Job(parent))

    // Contexts hold this object as their Job, not the wrapped one.
    override val key: CoroutineContext.Key<*> get() = Job

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        super<AbstractCoroutineContextElement>.get(key)

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        super<AbstractCoroutineContextElement>.fold(initial, operation)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        super<AbstractCoroutineContextElement>.minusKey(key)

    override fun plus(context: CoroutineContext): CoroutineContext =
        super<AbstractCoroutineContextElement>.plus(context)

    @Suppress("DEPRECATION_ERROR")
    override fun attachChild(child: ChildJob): ChildHandle {
        val handle = job.attachChild(child)
        return object : ChildHandle, DisposableHandle by handle {
            override val parent: Job get() = this@JobSupport

            override fun childCancelled(cause: Throwable): Boolean = this@JobSupport.childCancelled(cause)
        }
    }

    /**
     * Called when a child fails with [cause]; answers as the wrapped job does. A plain cancellation
     * leaves this job alone; any other failure cancels it. True means this job took the failure,
     * false that the child's own exception handler gets it.
     */
    @Suppress("DEPRECATION_ERROR")
    open fun childCancelled(cause: Throwable): Boolean =
        (job as kotlinx.coroutines.JobSupport).childCancelled(cause)

    override fun toString(): String = "${javaClass.simpleName}{$job}"
}
