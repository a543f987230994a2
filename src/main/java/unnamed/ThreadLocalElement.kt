package unnamed

import kotlin.coroutines.CoroutineContext as CoroutineContextType

interface ThreadLocalElement<S> : CoroutineContextType.Element {

    /**
     * The S returned here has the type that restoreThreadContext receives as oldState.
     */
    fun updateThreadContext(context: CoroutineContextType): S

    fun restoreThreadContext(context: CoroutineContextType, oldState: S)
}
