package unnamed

// Property that is read from a receiver of type [T].
interface PropertyGetter<T, out V> : MutableKProperty<V>, Function1<T, V> {
    /**
     * Reads the value from thisRef. meta exposes the same getter as a one-argument function.
     */
    operator fun get(thisRef: T): V
    override val meta: PropertyGetterMeta<T, V>

    interface PropertyGetterMeta<T, out V> : PropertyMeta, FunctionBase, Function1<T, V>
}
