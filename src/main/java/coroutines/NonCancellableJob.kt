package coroutines

import kotlinx.coroutines.Job

/** A job that is not cancelled when one of its children is cancelled. */
internal class NonCancellableJob(parent: Job?) : JobSupport(parent) {
    /**
     * Returning false keeps a child's cancellation from propagating to this job.
     */
    override fun childCancelled(cause: Throwable) = false
}
