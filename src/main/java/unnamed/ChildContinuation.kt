package unnamed

internal class ChildContinuation(
    parent: CoroutineJob,
    private val continuation: CancellableContinuation<*>
) : JobNode<CoroutineJob>(parent) {
    // Cancels the continuation with the cause taken from the parent job.
    override fun invoke(cause: Throwable?) {
        continuation.cancelFromParent(continuation.cancellationCause(job))
    }

    override fun toString(): String {
        return "ChildContinuation[$continuation]"
    }
}
