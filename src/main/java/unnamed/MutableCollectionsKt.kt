/*
 * Adds every element and returns true if any single add changed the collection.
 */
package unnamed

public inline fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>): Boolean {
    if (elements is Collection) return addAll(elements)

    var result = false
    for (item in elements) {
        if (add(item))
            result = true
    }
    return result
}
