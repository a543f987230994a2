package unnamed

import kotlin.Function as FunctionMarker

/**
 * Pairs an integer count with the function marker's result type R.
 */
interface Counted<out R> : FunctionMarker<R> {
    fun count(): Int
}
