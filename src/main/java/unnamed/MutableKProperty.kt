package unnamed

/**
 * Declares no members beyond those of ReadableKProperty.
 */
public interface MutableKProperty<V> : ReadableKProperty<V>
