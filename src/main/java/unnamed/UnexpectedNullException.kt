/*
 * An open NullPointerException subtype that can be built with or without a message.
 */
package unnamed

open class UnexpectedNullException : NullPointerException {
    constructor()

    constructor(message: String?) : super(message)
}
