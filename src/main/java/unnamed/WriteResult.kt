/*
 * Value holder for one write response, which may be null.
 */
package unnamed

data class WriteResult(
    val response: WriteResponse?
)
