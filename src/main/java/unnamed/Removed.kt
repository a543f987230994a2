package unnamed

/**
 * Wraps a LinkedNode as a marker, and toString shows the wrapped node.
 */
internal class Removed(@JvmField val value: LinkedNode) {
    override fun toString(): String = "Removed[$value]"
}
