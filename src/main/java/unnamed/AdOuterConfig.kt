/*
 * Serializable ad configuration in which every field has a default, so JSON that lacks a key still
 * decodes to an empty list, zero or false.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pelvetor.up.ads.AdOuterConfig")
data class AdOuterConfig(
    val innerAdList: List<AdSceneConfig> = emptyList(),
    val showInterval: Long = 0L,
    val clickCount: Int = 0,
    val adCache: Boolean = false,
    val adOpen: Boolean = false,
    val format: String = "",
    val adNumber: String = "",
)
