/*
 * Turns a source URL into a Retrofit ApiService. All services share one OkHttp client, and so
 * share its connection pool and dispatcher.
 */
package unnamed

import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Builds the ApiService of a source: one OkHttp client, text answers as String, JSON as JsonElement. */
object ApiServiceFactory {
    private val client = OkHttpClient()
    private val json = Json { ignoreUnknownKeys = true }

    fun create(url: HttpUrl): ApiService =
        Retrofit.Builder()
            .baseUrl(url.resolve("/")!!)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
}
