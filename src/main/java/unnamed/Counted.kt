/*
 * Function type that also exposes an Int through count(), whose meaning is left to implementers.
 */
package unnamed

interface Counted<out R> : Function<R> {
    fun count(): Int
}
