package unnamed

import java.io.Closeable

/**
 * Declares this coroutine dispatcher closable.
 */
internal abstract class CloseableCoroutineDispatcher : CoroutineDispatcherBase(), Closeable {
    /** @suppress */
    companion object Key :
        AbstractContextKey<CoroutineDispatcherBase, CloseableCoroutineDispatcher>(CoroutineDispatcherBase.Key, { element ->
            element as? CloseableCoroutineDispatcher
        })
}
