package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement as ContextElementBase
import kotlin.coroutines.CoroutineContext as CoroutineContextType

/**
 * Equal name strings make equal elements. The companion Key lets lookups use CoroutineName itself.
 */
public data class CoroutineName(
    public val name: String
) : ContextElementBase(CoroutineName) {
    /**
     * Key for [CoroutineName] instance in the coroutine context.
     */
    companion object Key : CoroutineContextType.Key<CoroutineName>

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String = "CoroutineName($name)"
}
