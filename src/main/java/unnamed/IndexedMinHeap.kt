/*
 * Keeps nodes in an array-backed binary min-heap ordered by compareTo. Each node records its
 * owning heap in heap and its slot in index, which lets remove find a node without searching.
 * addLast appends and then sifts up. Removal swaps the target with the last slot, shrinks the heap
 * and then sifts up or down. remove and removeFirstOrNull lock on the heap, but addLast, peek and
 * isEmpty do not, so callers must synchronize those themselves.
 */
package unnamed

internal open class IndexedMinHeap<T> where T : HeapNode, T : Comparable<T> {

    private var items: Array<T?>? = null

    @Volatile
    private var _size = 0

    fun peek(): T? = items?.get(0)

    fun remove(node: T): Boolean {
        synchronized(this) {
            // A node with no heap is not enqueued, so it reports false; a node is expected to
            // belong to this heap when heap is set.
            if (node.heap == null) return false
            val i = node.index
            assert { i >= 0 }
            removeAtImpl(i)
            return true
        }
    }

    fun removeFirstOrNull(): T? = synchronized(this) {
        if (size() > 0) {
            removeAtImpl(0)
        } else {
             null
        }
    }

    fun addLast(node: T) {
        assert { node.heap == null }
        node.heap = this
        val a = growArray()
        val i = size()

        setSize(i + 1)
        a[i] = node
        node.index = i
        siftUp(i)
    }

    private fun growArray(): Array<T?> {
        val array = items

        // Capacity starts at 4 and doubles whenever it is full: 4, 8, 16 and so on.
        if (array == null) {
            val a = arrayOfNulls<HeapNode>(4) as Array<T?>
            this.items = a
            return a
        } else if (size() >= array.size) {
            val a = array.copyOf(size() * 2)
            this.items = a
            return a
        }

        return array
    }

    private fun exchange(i: Int, j: Int) {
        val a = items!!
        val ti = a[i]!!
        val tj = a[j]!!
        a[i] = tj
        a[j] = ti
        ti.index = j
        tj.index = i
    }

    private fun removeAtImpl(i: Int): T {
        assert { size() > 0 }
        val a = items!!
        setSize(size() - 1)
        if (i < size()) {
            exchange(i, size())
            // The item moved into slot i may be smaller than its parent at (i-1)/2 (for example,
            // i=5 has parent 2); if so it climbs, and otherwise it sinks.
            val j = (i - 1) / 2
            if (i > 0 && a[i]!!.compareTo(a[j]!!) < 0) {
                exchange(i, j)
                siftUp(j)
            } else {
                siftDown(i)
            }
        }

        // The removed node now sits just past the new size; it is detached with index -1 and its
        // slot is cleared.
        val result = a[size()]!!

        assert { result.heap === this }
        result.heap = null
        result.index = -1
        a[size()] = null
        return result
    }

    private fun siftUp(k: Int) {
        var i = k
        val a = items!!
        while (i > 0) {
            val j = (i - 1) / 2
            if (a[j]!!.compareTo(a[i]!!) <= 0) break
            exchange(i, j)
            i = j
        }
    }

    private fun siftDown(k: Int) {
        var i = k
        val a = items!!
        while (true) {
            var j = 2 * i + 1
            if (j >= size()) break
            // Chooses the smaller of the children at 2i+1 and 2i+2 before comparing with the
            // parent.
            if (j + 1 < size() && a[j + 1]!!.compareTo(a[j]!!) < 0) j++
            if (a[i]!!.compareTo(a[j]!!) <= 0) break
            exchange(i, j)
            i = j
        }
    }

    private fun size() = _size

    val isEmpty: Boolean
        get() = size() == 0

    val peekSafe: T?
        @Synchronized get() = peek()

    private fun setSize(newSize: Int) {
        _size = newSize
    }
}
