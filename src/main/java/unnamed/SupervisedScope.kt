package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Each call builds a new scope from a supervisor job plus the main dispatcher.
 */
fun createSupervisedScope(): CoroutineScope =
    MainScope()
