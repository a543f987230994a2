/*
 * Holds a login outcome, with empty error code and description by default.
 */
package unnamed

data class LoginEntity(
    var result: Boolean,
    var errorCode: String = "",
    var errorDesc: String = ""
)
