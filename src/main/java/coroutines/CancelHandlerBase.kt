package coroutines

/** A [HandlerNode] that a job or continuation invokes with the cancellation cause. */
internal abstract class CancelHandlerBase : HandlerNode()
