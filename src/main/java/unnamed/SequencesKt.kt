/*
 * Wraps a sequence in ConstrainedOnceSequence unless it already is one, and turns an iterator into
 * a sequence that returns that same iterator every time.
 */
package unnamed

fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
	return if (this is ConstrainedOnceSequence<T>) this
	else ConstrainedOnceSequence(this)
}

fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()
