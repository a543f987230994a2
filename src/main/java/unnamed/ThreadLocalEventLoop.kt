package unnamed

/**
 * Holds the event loop of the current thread.
 */
internal object ThreadLocalEventLoop {
    private val ref = ThreadLocal<EventLoop?>()

    /**
     * Created lazily per thread on first access. After resetEventLoop, the next access creates a
     * new one.
     */
    val eventLoop: EventLoop
        get() = ref.get() ?: createEventLoop().also { ref.set(it) }

    fun resetEventLoop() {
        ref.set(null)
    }

    fun setEventLoop(eventLoop: EventLoop) {
        ref.set(eventLoop)
    }
}
