/*
 * A coroutine context element under its own Key that carries a mutable enabled flag, false by
 * default.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ScopeFlagContext : AbstractCoroutineContextElement(Key) {
	companion object Key : CoroutineContext.Key<ScopeFlagContext>

	var enabled: Boolean = false
}
