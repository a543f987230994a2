/*
 * A node on a CoroutineJob that runs handler with the given cause at most once. The atomic updater
 * flips _invoked from 0 to 1, and only the caller that wins that compare-and-set calls the
 * handler, so repeated or concurrent invoke calls do nothing.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class InvokeOnCancelling(job: CoroutineJob, @JvmField  val handler: (Throwable?) -> Unit) : JobNode<CoroutineJob>(job) {
	override  fun invoke(cause: Throwable?) {
		if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) handler(cause)
	}

	@Volatile
	private var `_invoked`: Int=0 // Atomic

	companion object {
		@JvmField
		val INVOKED_UPDATER= AtomicIntegerFieldUpdater.newUpdater(InvokeOnCancelling::class.java, "_invoked")
	}

	override  fun toString(): String {
		return "InvokeOnCancelling[" + DebugStrings.classSimpleName(this) + "@" + DebugStrings.hexAddress(this) + "]"
	}
}
