package unnamed

/**
 * Fixed one-element list that may hold null; add or set throws UnsupportedOperationException.
 */
fun <T> singletonList(element: T): List<T> = java.util.Collections.singletonList(element)
