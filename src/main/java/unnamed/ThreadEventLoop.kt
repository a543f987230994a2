/*
 * Event loop bound to the thread given at construction.
 */
package unnamed

class ThreadEventLoop(@JvmField val thread: Thread) : EventLoopBase() {

    override fun getThread(): Thread = thread
}
