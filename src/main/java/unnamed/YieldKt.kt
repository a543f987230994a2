/*
 * Lets a coroutine give up its thread. ensureActive throws the job's cancellation exception when
 * the context has a job that is no longer active. yield calls it first, so a cancelled coroutine
 * fails instead of suspending.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal fun CoroutineContext.ensureActive() {
    val job = get(CoroutineJob)
    if (job != null && !job.isActive) throw job.getCancellationException()
}

public suspend fun yield(): Unit = suspendCoroutineUninterceptedOrReturn sc@ { uCont ->
    val context = uCont.context
    context.ensureActive()
    // A continuation that is not a DispatchedContinuation has nothing to re-queue, so yield
    // returns Unit at once.
    val cont = uCont.intercepted() as? DispatchedContinuation<Unit> ?: return@sc Unit
    if (cont.dispatcher.isDispatchNeeded(context)) {
        cont.dispatchYield(context, Unit)
    } else {
        // The dispatcher reports through yieldContext whether it ran the task unconfined
        val yieldContext = YieldContext()
        cont.dispatchYield(context + yieldContext, Unit)
        if (yieldContext.dispatcherWasUnconfined) {
            // A true result from yieldUndispatched makes yield suspend; a false result returns
            // Unit, and the coroutine goes on without suspending.
            return@sc if (cont.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
        }
    }
    return@sc COROUTINE_SUSPENDED
}
