/*
 * Sends a coroutine exception to the context's CoroutineExceptionHandler. If the context has no
 * handler, the exception goes to os0.a instead. If the handler throws, combineExceptions wraps
 * what the handler threw, with the original attached as suppressed, and sends that to os0.a.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Handle an exception using [CoroutineExceptionHandler].
 */
internal fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    // handle CoroutineExceptionHandler(s) first
    try {
        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            // Returning here stops os0.a from also receiving an exception that the handler already
            // took.
            return
        }
    } catch (t: Throwable) {
        os0.a(context, combineExceptions(exception, t))
        return
    }
    // fall back when the context has no handler
    os0.a(context, exception)
}

fun combineExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
    // A handler that rethrows the same object has it passed on unwrapped, since addSuppressed on
    // itself would throw IllegalArgumentException.
    if (originalException === thrownException) return originalException
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
        addSuppressed(originalException)
    }
}
