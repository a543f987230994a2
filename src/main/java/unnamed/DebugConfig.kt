package unnamed

import java.util.concurrent.atomic.AtomicLong

internal object DebugConfig {
    /**
     * Debug mode, read from the "kotlinx.coroutines.debug" system property.
     *
     * | Value                        | Mode
     * |------------------------------|--------
     * | `on`, `""`(empty)            | on
     * | `off`, `auto` or not set     | off
     *
     * Any other value fails fast with an [IllegalStateException].
     */
    val isDebugEnabled: Boolean = readSystemProperty("kotlinx.coroutines.debug").let { value ->
        when (value) {
            null, "auto", "off" -> false
            "on", "" -> true
            else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$value'")
        }
    }
    /**
     * Stacktrace recovery; only possible in debug mode and controlled by the
     * "kotlinx.coroutines.stacktrace.recovery" system property, which defaults to on.
     */
    val isStacktraceRecoveryEnabled = isDebugEnabled && readSystemFlag("kotlinx.coroutines.stacktrace.recovery", true)

    /**
     * Assertions stay off whatever the debug mode.
     */
    val isAssertionsEnabled = false

    /**
     * Atomic, so concurrent increments from several threads never hand out the same number twice.
     */
    public val sequenceNumber: AtomicLong = AtomicLong(0)
}
