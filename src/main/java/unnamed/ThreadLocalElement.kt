/*
 * Context element whose update returns the prior thread state, later passed back to restore.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ThreadLocalElement<S> : CoroutineContext.Element {

    fun updateThreadContext(context: CoroutineContext): S

    fun restoreThreadContext(context: CoroutineContext, oldState: S)
}
