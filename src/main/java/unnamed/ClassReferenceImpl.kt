/*
 * Wraps a Java Class as a container whose equality and hash come only from that class. moduleName
 * is not stored.
 */
package unnamed

internal class ClassReferenceImpl(override val jClass: Class<*>, moduleName: String) : JavaClassContainer {
    override fun equals(other: Any?): Boolean =
        other is ClassReferenceImpl && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
