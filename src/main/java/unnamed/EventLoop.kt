/*
 * Creates an event loop bound to the thread that calls this function.
 */
package unnamed

public fun createEventLoop(): EventLoop = ThreadEventLoop(Thread.currentThread())
