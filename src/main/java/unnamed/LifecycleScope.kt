/*
 * Lazily creates one coroutine scope per lifecycle, backed by a supervisor job on the main
 * dispatcher's immediate variant.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Returns the scope stored in the lifecycle, creating and registering it on first use.
fun getLifecycleScope(lifecycle: Lifecycle): LifecycleCoroutineScope {
    while (true) {
        val existing = lifecycle.mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?

        if (existing != null) {
            return existing
        }

        val newScope = LifecycleCoroutineScopeImpl(
            lifecycle,
            SupervisorJob(null).plus(Dispatchers.Main.immediate)
        )

        // compareAndSet lets only one caller install its scope; a loser discards its instance and
        // loops to return the winner's, so register runs once.
        if (lifecycle.mInternalScopeRef.compareAndSet(null, newScope)) {
            newScope.register()
            return newScope
        }
    }
}
