/*
 * A job completion node that passes the completion cause, either null or a throwable, on to the
 * stored handler.
 */
package unnamed

private class InvokeOnCompletion(
    job: CoroutineJob,
    private val handler: (Throwable?) -> Unit
) : JobNode<CoroutineJob>(job) {

    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }

    override fun toString(): String =
        "InvokeOnCompletion[" + DebugStrings.classSimpleName(this) + "@" + DebugStrings.hexAddress(this) + "]"
}
