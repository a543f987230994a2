/*
 * Process-wide mutable log level, DEBUG until something assigns another value.
 */
package unnamed

object LogConfig {
    var logLevel = LogLevel.DEBUG
}
