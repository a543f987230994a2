/*
 * A map singleton with no entries and no way to change it: every lookup misses, the size is 0, and
 * each view is an empty collection.
 */
package unnamed

import java.io.Serializable

internal object EmptyMap : Map<Any?, Nothing>, Serializable {
    private const val serialVersionUID: Long = 8246714829545688274

    /**
     * Deserializing returns this same object instead of a second instance.
     */
    private fun readResolve(): Any = EmptyMap

    /**
     * Equal to any empty map, whatever its class, which matches the hash code 0 of an empty map.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"

    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()
    override val keys: Set<Any?> get() = emptySet()
    override val values: Collection<Nothing> get() = emptyList()
}
