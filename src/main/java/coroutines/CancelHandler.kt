package coroutines

/** A handler invoked when a cancellable continuation is cancelled. */
internal abstract class CancelHandler : CancelHandlerBase()
