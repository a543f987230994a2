package unnamed

import kotlin.reflect.KProperty

/**
 * Declares no members beyond those of KProperty.
 */
public interface MutableKProperty<V> : KProperty<V>
