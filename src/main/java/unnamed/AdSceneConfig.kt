/*
 * Serializable ad-scene settings: the scene is read and written under the key adScene, and
 * defaults fill any field missing from input.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 广告场景配置封装类
 */
@Serializable
@SerialName("com.pelvetor.up.ads.AdSceneConfig")
data class AdSceneConfig(
    @SerialName("adScene")
    val scene: String = "",

    @SerialName("showCount")
    val showCount: Int = 0,

    @SerialName("showBtn")
    val showBtn: Boolean = true
) {
    companion object {
        const val version = 0
    }
}
