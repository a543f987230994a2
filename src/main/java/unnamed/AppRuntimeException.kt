/*
 * Open unchecked exception with no message or cause, for subclasses to extend.
 */
package unnamed

open class AppRuntimeException : RuntimeException() {
}
