package unnamed

class EmptyState(private val _isActive: Boolean) : JobOwner {
    override val isActive: Boolean
        get() = _isActive

    /**
     * Prints Empty{Active} or Empty{New}; nodeList is always null.
     */
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"

    override val nodeList: JobNodeList?
        get() = null
}
