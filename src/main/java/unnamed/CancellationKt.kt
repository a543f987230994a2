/*
 * Registers a handler to run when the continuation is cancelled, wrapped in CancelHandlerWrapper.
 */
package unnamed

public fun CancellableContinuation<*>.attachCancelHandler(handler: CancelHandler) {
    invokeOnCancellation(CancelHandlerWrapper(handler))
}
