/*
 * Maps each element of the source through transformer lazily, as it is iterated. Each iterator()
 * call starts a fresh source iterator, and remove always throws.
 */
package unnamed

import kotlin.jvm.functions.Function1

internal class TransformingSequence<T, out R>
constructor(
    private val sequence: IteratorSource<T>,
    private val transformer: Function1<T, R>
) : IteratorSource<R> {

    override fun iterator(): Iterator<R> = object : MutableIterator<R> {
        val iterator = sequence.iterator()
        override fun next() = transformer(iterator.next())
        override fun hasNext() = iterator.hasNext()
        override fun remove() = throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
