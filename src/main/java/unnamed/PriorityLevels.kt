/*
 * Exposes three fixed priority values through read-only properties: low 100, medium 200 and high
 * 300.
 */
package unnamed

object PriorityLevels {

    private const val LOW_LEVEL = 100

    private const val MEDIUM_LEVEL = 200

    private const val HIGH_LEVEL = 300

    val highLevel: Int
        get() = HIGH_LEVEL

    val lowLevel: Int
        get() = LOW_LEVEL

    val mediumLevel: Int
        get() = MEDIUM_LEVEL
}
