package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey as AbstractContextKey
import kotlinx.coroutines.CoroutineDispatcher as CoroutineDispatcherBase

/**
 * Declares this coroutine dispatcher closable.
 */
@OptIn(ExperimentalStdlibApi::class)
internal abstract class CloseableCoroutineDispatcher : CoroutineDispatcherBase(), Closeable {
    /** @suppress */
    companion object Key :
        AbstractContextKey<CoroutineDispatcherBase, CloseableCoroutineDispatcher>(CoroutineDispatcherBase.Key, { element ->
            element as? CloseableCoroutineDispatcher
        })
}
