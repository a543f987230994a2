/*
 * Typed function marker over FunctionBase with three contravariant inputs and one covariant
 * result.
 */
package unnamed

import kotlin.jvm.internal.FunctionBase

internal interface FourArgFunction<in P1, in P2, in P3, out R> : FunctionBase<R>
