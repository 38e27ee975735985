package coroutines

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.InternalCoroutinesApi

/** A list node that is invoked with an optional cause. */
@OptIn(InternalCoroutinesApi::class)
public abstract class HandlerNode : LockFreeLinkedListNode(), (Throwable?) -> Unit {
    /**
     * Subclasses put their handling here. ResumeOnCancel routes invoke to it.
     */
    abstract fun handleCancel(cause: Throwable?)
}
