/*
 * Wraps a throwable as a failure value, and throwOnFailure rethrows that throwable when it is
 * given such a value.
 */
package unnamed

internal fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

public inline fun throwOnFailure(result: Any?) {
    if (result is Result.Failure) throw result.exception
}
