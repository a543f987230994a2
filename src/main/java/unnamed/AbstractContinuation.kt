/*
 * Wraps a continuation with a stored coroutine context and lazily caches the interceptor's wrapper
 * of itself, handing that wrapper back to the interceptor on release.
 */
package unnamed

public abstract class AbstractContinuation(
    uCont: Continuation<Any?>?,
    private val storedContext: CoroutineContext?
) : ContinuationImpl(uCont) {
    override val context: CoroutineContext get() = storedContext!!

    constructor(uCont: Continuation<Any?>?) : this(uCont, uCont?.context)

    /**
     * The cached instance of the intercepted continuation.
     */
    @Transient
    private var intercepted: Continuation<Any?>? = null

    override fun releaseIntercepted() {
        val cont = intercepted
        if (cont != null && cont !== this)
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(cont)
        // Caching CompletedContinuation means a later intercepted() returns that marker instead of
        // asking the interceptor again.
        intercepted = CompletedContinuation
    }

    fun intercepted(): Continuation<Any?> {
        return intercepted ?: run {
            val new = (context[ContinuationInterceptor]?.interceptContinuation(this@AbstractContinuation) ?: this@AbstractContinuation)
            intercepted = new
            new
        }
    }

}
