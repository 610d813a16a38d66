/*
 * Sends one feedback report. It reads the saved credentials and the client info and builds a JSON
 * body with type, description, contact and images keys. It then lets ApiFailoverExecutor run the
 * request under ApiOperation.ServiceUpdate and returns that Result unchanged.
 */
package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Posts a feedback to the API host's feedback path with the user's credentials. */
object FeedbackService {
    /**
     * reportFeedbackSubmit's caller hands the description in as [endpoint] and the e-mail address as
     * [appId]; [contact] is the form kind's label and [data] the images as data URIs.
     */
    suspend fun submit(endpoint: String, contact: String, appId: String, data: List<String>): Result<JsonElement> {
        val credentials = LoginRepository.loadSavedCredentials()
        val client = ClientInfoProvider.current()
        // The body, credentials and client info are read once, outside the request block, so every
        // run of that block sends the same body.
        val body = buildJsonObject {
            put("type", contact)
            put("description", endpoint)
            put("contact", appId)
            put("images", JsonArray(data.map(::JsonPrimitive)))
        }
        // The feedback url is the base url with one extra path segment, feedback, appended. The
        // second argument joins idfv and the current time in milliseconds with an underscore, and
        // is computed again on each run of the block.
        return ApiFailoverExecutor.execute(ApiOperation.ServiceUpdate) { c ->
            c.service.feedback(
                c.url.newBuilder().addPathSegment("feedback").build().toString(),
                "${client.idfv}_${System.currentTimeMillis()}", client.pkgName, client.idfv, credentials.userCode,
                credentials.token, client.appVersionName, client.appVersionCode, client.languageCode,
                jsonObject = body,
            )
        }
    }
}
