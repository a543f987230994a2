package unnamed

import java.io.Serializable

/**
 * Base for suspend-function state machines. completion is the caller's continuation that receives
 * this frame's result.
 */
internal abstract class ContinuationImpl(
    public val completion: CoroutineContinuation<Any?>?
) : CoroutineContinuation<Any?>, CoroutineFrame, Serializable {
    // This implementation is final. This fact is used to unroll resumeWith recursion.
    public final override fun resumeWith(result: Any?) {
        // This loop unrolls recursion in current.resumeWith(param)
        var current = this
        var param = result
        while (true) {
            // Invoke the "resume" probe on every resumed continuation
            probeCoroutineResumed(current)
            with(current) {
                val completion = completion!! // fail fast when trying to resume continuation without completion
                val outcome: Any? =
                    try {
                        val outcome = invokeSuspend(param)
                        // A suspended frame returns at once. It is resumed later through
                        // resumeWith again.
                        if (outcome === COROUTINE_SUSPENDED) return
                        outcome
                    } catch (exception: Throwable) {
                        // A thrown exception is caught and passed on as the outcome for the
                        // completion.
                        exception.wrap()
                    }
                // This frame is finished here, so its intercepted continuation is released before
                // moving up.
                releaseIntercepted()
                if (completion is ContinuationImpl) {
                    // unrolling recursion via loop
                    current = completion
                    param = outcome
                } else {
                    // top-level completion reached -- invoke and return
                    completion.resumeWith(outcome)
                    return
                }
            }
        }
    }

    public abstract fun invokeSuspend(result: Any?): Any?

    public open fun releaseIntercepted() {
        // does nothing here
    }

    /**
     * Subclasses that support creation must override this, because the base always throws.
     */
    public open fun create(value: Any?, completion: CoroutineContinuation<*>): CoroutineContinuation<Unit> {
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
    }

    /**
     * Null when completion is null or is not a CoroutineFrame.
     */
    public override val callerFrame: CoroutineFrame? get() = completion as? CoroutineFrame

    public override fun getStackTraceElement(): StackTraceElement? = lookupStackTraceElement(this)

    override fun toString(): String =
        "Continuation at ${getStackTraceElement() ?: this::class.java.name}"
}
