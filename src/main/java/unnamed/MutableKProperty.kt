package unnamed

import kotlin.reflect.KProperty as ReadableKProperty

/**
 * Declares no members beyond those of ReadableKProperty.
 */
public interface MutableKProperty<V> : ReadableKProperty<V>
