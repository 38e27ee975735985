package coroutines

import internals.ListNode

/** A list node that is invoked with an optional cause. */
public abstract class HandlerNode : ListNode(), (Throwable?) -> Unit {
    /**
     * Subclasses put their handling here. ResumeOnCancel routes invoke to it.
     */
    abstract fun handleCancel(cause: Throwable?)
}
