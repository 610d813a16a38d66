/*
 * Copies HeaderProvider.baseHeaders() field by field into ApiRequestHeaders, passing deviceId both
 * in its own slot and again as the last argument; a new object is built on every call.
 */
package unnamed

/** The client identity every API call sends, as ApiRequestHeaders: HeaderProvider's device values. */
object ClientInfoProvider {
    fun current(): ApiRequestHeaders = HeaderProvider.baseHeaders().let {
        ApiRequestHeaders(it.appId, it.deviceId, it.appVersion, it.osVersion, it.language, it.deviceId)
    }
}
