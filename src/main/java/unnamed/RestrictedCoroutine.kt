/*
 * Base for coroutines whose context is fixed to EmptyCoroutineContext; construction throws
 * IllegalArgumentException if the completion has any other context.
 */
package unnamed

internal abstract class RestrictedCoroutine(completion: CoroutineContinuation<Any?>?) : ContinuationImpl(completion) {
    init {
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    override val context: CoroutineContextType
        get() = EmptyCoroutineContext
}
