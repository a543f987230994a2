/*
 * Int and Long range helpers: clamping, descending and half-open ranges, and two-value min and
 * max.
 */
package unnamed

inline fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // 15.coerceIn(0, 10) returns 10; a minimum above the maximum throws.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

fun Int.downTo(to: Int): IntProgression {
    // 5.downTo(2) gives 5, 4, 3, 2, and it is empty when to is above this.
    return IntProgression.fromClosedRange(this, to, -1)
}

public inline infix fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so that case returns an empty range; 0 until 3 gives
    // 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return this .. (to - 1)
}

public inline fun maxOf(a: Int, b: Int): Int {
    // On a tie, a is returned; minOf below does the same.
    return if (a < b) b else a
}

public inline fun maxOf(a: Long, b: Long): Long {
    return if (a < b) b else a
}


public inline fun minOf(a: Int, b: Int): Int {
    return if (a > b) b else a
}

public inline fun minOf(a: Long, b: Long): Long {
    return if (a > b) b else a
}
