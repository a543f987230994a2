package unnamed

public inline fun String.toIntOrNull(): Int? = toIntOrNull(10)

public fun String.toIntOrNull(radix: Int): Int? {
    checkRadix(radix)

    var index = 0
    val length = this.length
    if (length == 0) return null
    // Digits build up as a negative number because Int.MIN_VALUE has no positive counterpart; a
    // minus sign widens limit to it.
    var limit: Int = -Int.MAX_VALUE
    var isNegative = false

    val firstChar = this [0]
    if (firstChar < '0') { // Possible leading "+" or "-"
        // A lone sign has no digits.
        if (length == 1) return null
        index++
        if (firstChar == '-') {
            isNegative = true
            limit = Int.MIN_VALUE
        }
        else if (firstChar != '+')
            return null
    }
    // Bound checked before multiplying: first valid for any radix up to 36,
    // narrowed to the actual radix once the result gets below it
    val separatorForMaxRadix: Int = (-Int.MAX_VALUE) / 36
    // For radix 36 and below: -2147483647 / 36 truncates to -59652323.
    var separator: Int = separatorForMaxRadix
    var result = 0
    while (index < length) {
        val digit = digitOf(this[index], radix)
        if (digit < 0) return null
        if (result < separator) {
            // The bound is already narrowed to this radix, so multiplying again would overflow.
            if (separator != separatorForMaxRadix) return null
            // For radix 10 with a minus sign: -2147483648 / 10 = -214748364.
            separator = limit / radix
            if (result < separator) return null
        }

        result *= radix

        // For "-2147483648" the result reaches -2147483640; digit 8 just fits, while 9 would pass
        // limit.
        if (result < limit + digit) return null
        result -= digit
        index ++
    }

    // The result is zero or negative, so input without a minus sign is negated.
    return if (isNegative) result else -result
}

public inline fun String.toLongOrNull(): Long? = toLongOrNull(10)

public fun String.toLongOrNull(radix: Int): Long? {
    checkRadix(radix)

    var index = 0
    val length = this.length
    if (length == 0) return null
    // Same scheme as toIntOrNull, with Long bounds.
    var limit: Long = -Long.MAX_VALUE
    var isNegative = false

    val firstChar = this[0]
    if (firstChar < '0') { // Possible leading "+" or "-"
        if (length == 1) return null
        index ++
        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE
        }
        else if (firstChar != '+')
            return null
    }
    // Bound checked before multiplying: first valid for any radix up to 36,
    // narrowed to the actual radix once the result gets below it
    val separatorForMaxRadix: Long = (-Long.MAX_VALUE) / 36
    var separator: Long = separatorForMaxRadix
    var result:Long = 0
    while (index < length) {
        val digit = digitOf(this[index], radix)
        if (digit < 0) return null
        if (result < separator) {
            if (separator != separatorForMaxRadix) return null
            separator = limit / radix
            if (result < separator) return null
        }
        result *= radix

        if (result < limit + digit) return null
        result -= digit
        index++
    }

    return if (isNegative) result else -result
}
