package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Declares this coroutine dispatcher closable.
 */
@OptIn(ExperimentalStdlibApi::class)
internal abstract class CloseableCoroutineDispatcher : CoroutineDispatcher(), Closeable {
    /** @suppress */
    companion object Key :
        AbstractCoroutineContextKey<CoroutineDispatcher, CloseableCoroutineDispatcher>(CoroutineDispatcher.Key, { element ->
            element as? CloseableCoroutineDispatcher
        })
}
