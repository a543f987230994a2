/*
 * Cancellation exception tied to a job, with equality and hashing over message, job and cause so
 * that matching cancellations compare equal.
 */
package unnamed

import java.util.concurrent.CancellationException

internal class JobCancellationException(
    message: String,
    cause: Throwable?,
    val job: CoroutineJob
) : CancellationException(message), CopyableThrowable<JobCancellationException> {
    init {
        if (cause != null) initCause(cause)
    }

    /**
     * Captures a stack trace only in debug mode; otherwise it stores an empty trace.
     */
    override fun fillInStackTrace(): Throwable {
        if (DebugConfig.isDebugEnabled()) {
            return super.fillInStackTrace()
        }

        this.stackTrace = emptyArray<StackTraceElement>()
        return this
    }

    override fun equals(other: Any?): Boolean {
        return other === this ||
                other is JobCancellationException &&
                other.message == this.message &&
                other.job == this.job &&
                other.cause == this.cause
    }

    override fun hashCode(): Int {
        // message!! relies on the constructor always passing a non-null message.
        return (message!!.hashCode() * 31 + job.hashCode()) * 31 +
                (cause?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return super.toString() + "; job=$job"
    }

    /**
     * In debug mode this wraps itself as the cause of a new exception with the same message and
     * job; otherwise it returns null.
     */
    override fun copy(): JobCancellationException? {
        if (DebugConfig.isDebugEnabled()) {
            return JobCancellationException(message!!, this, job)
        }
        return null
    }
}
