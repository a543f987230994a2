/*
 * Probe hooks that do nothing: creation hands back the completion unchanged, and the suspend and
 * resume hooks are empty.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

internal fun probeCoroutineSuspended(frame: Continuation<*>) {
}

internal fun probeCoroutineResumed(frame: Continuation<*>) {
}
