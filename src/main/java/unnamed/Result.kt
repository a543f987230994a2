/*
 * Represents success as the plain value itself and failure as a Failure wrapper. success returns
 * its argument unchanged, so null or any object that is not a Failure counts as a success. Failure
 * equality and hashing follow the held exception.
 */
package unnamed

import java.io.Serializable

class Result<out T> : Serializable {
    companion object ResultCompanion {
        @JvmStatic
        fun success(value: Any?): Any? = value

        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? =
            when (value) {
                is Failure -> value.exception
                else -> null
            }

        @JvmStatic
        fun isFailure(value: Any?): Boolean = value is Failure

        @JvmStatic
        fun isSuccess(value: Any?): Boolean = value !is Failure
    }

    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
