/*
 * Computes the value once, on first access, using double-checked locking on the given lock or on
 * itself, and then drops the initializer.
 */
package unnamed

import java.io.Serializable

internal class SynchronizedLazy<out T : Any?>(initializer: ZeroArgFunction<T>, lock: Any? = null) : LazyValue<T>, Serializable {
    private var initializer: ZeroArgFunction<T>? = initializer

    @Volatile
    private var _value: Any? = UninitializedValue

    private val lock = lock ?: this

    override val value: T
        get() {
            // The volatile read lets an initialized value return without taking the lock.
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, _value stays uninitialized and the next access
                    // runs it again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes as a SerializedLazy holding the value, which forces initialization first.
     */
    private fun writeReplace(): Any = SerializedLazy(value)
}
