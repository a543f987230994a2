package unnamed

/**
 * Binds to the thread that calls this, not to a later one.
 */
public fun createThreadBoundDispatcher(): mt0 = qr0(Thread.currentThread())
