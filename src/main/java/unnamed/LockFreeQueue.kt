/*
 * A queue built from a chain of LockFreeQueueNode segments, with _cur pointing at the segment in
 * use. Each operation retries on the current segment. When that segment reports it is frozen, the
 * operation swings _cur to cur.next() by compare-and-set and loops again. A failed compare-and-set
 * only means another thread already advanced _cur, so the loop simply rereads it.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

open class LockFreeQueue<E : Any>(singleConsumer: Boolean) {
    companion object {
        val curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur")
    }

    @Volatile
    private var _cur: Any = LockFreeQueueNode<E>(8, singleConsumer = singleConsumer)


    fun addLast(element: E): Boolean {
        while (true) {
            val cur = _cur as LockFreeQueueNode<E>
            // 0: added, 1: node frozen, move on to the next node, 2: closed
            when (cur.tryAddLast(element)) {
                2 -> return false
                1 -> {
                    val next = cur.next()
                    curUpdater.compareAndSet(this, cur, next)
                }

                0 -> return true
            }
        }
    }

    fun close() {
        while (true) {
            val cur = _cur as LockFreeQueueNode<E>
            // Returns only once the current segment reports closed; otherwise it advances and
            // checks again.
            if (cur.isClosed()) return
            val next = cur.next()
            curUpdater.compareAndSet(this, cur, next)
        }
    }

    /**
     * Counts only the current segment.
     */
    fun size(): Int = (_cur as LockFreeQueueNode<E>).size()

    /** Returns null when the queue is empty. */
    fun removeFirst(): E? {
        while (true) {
            val cur = _cur as LockFreeQueueNode<E>
            val result = cur.removeFirstOrNull()
            if (result !== LockFreeQueueNode.REMOVE_FROZEN) return result as E?
            val next = cur.next()
            curUpdater.compareAndSet(this, cur, next)
        }
    }
}
