package unnamed

abstract class DisposableHandle {
    abstract fun getHolder(): HeapHolder<*>?

    abstract fun wrapValue(value: Any?): Any?

    // True only when both holders exist and this one has the lower index.
    fun isEarlierThan(other: DisposableHandle): Boolean {
        val holder = getHolder()
        var earlier = false
        if (holder != null) {
            val otherHolder = other.getHolder()
            // A missing holder on either side gives false, and so do equal indexes.
            if (otherHolder != null && holder.index < otherHolder.index) {
                earlier = true
            }
        }
        return earlier
    }

    override fun toString(): String {
        return DebugStrings.classSimpleName(this) + "@" + DebugStrings.hexAddress(this)
    }
}
