/*
 * Keeps one Json configuration so every decoder shares the same settings.
 */
package unnamed

import kotlinx.serialization.json.Json

/** The app's shared kotlinx Json: API payloads may carry keys the app does not read. */
object JsonHolder {
    val json = Json { ignoreUnknownKeys = true }
}
