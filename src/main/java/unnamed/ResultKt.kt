package unnamed

/**
 * Typed Any so a failure can be stored where a plain value goes. throwOnFailure rethrows it.
 */
internal fun createFailure(exception: Throwable): Any =
    Result2.Failure(exception)

public inline fun throwOnFailure(result: Any?) {
    if (result is Result2.Failure) throw result.exception
}
