/*
 * Exposes the coroutine suspension marker as a static getter for Java.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object CoroutineIntrinsicsKt : CoroutineIntrinsicsBase() {

    @JvmStatic
    fun getCOROUTINE_SUSPENDED(): Any {
        return COROUTINE_SUSPENDED
    }
}
