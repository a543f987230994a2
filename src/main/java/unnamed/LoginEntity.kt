package unnamed

/**
 * Error fields default to empty, so a success needs only result.
 */
data class LoginEntity(
    var result: Boolean,
    var errorCode: String = "",
    var errorDesc: String = ""
)

/** What LoginViewModel posts: result, and on a refusal the server's errorCode and errorDesc. */
typealias LoginResult = LoginEntity
