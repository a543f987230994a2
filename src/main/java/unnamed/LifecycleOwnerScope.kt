/*
 * Gives each LifecycleOwner the lifecycle.coroutineScope, whose coroutines are cancelled once the
 * lifecycle is destroyed.
 */
package unnamed

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.coroutineScope
