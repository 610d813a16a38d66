/*
 * Fronts CrashlyticsUtil: loadKey and encrypt throw NullPointerException if it returns null,
 * summarize describes a blob, and buildSetting swaps one token for the build's sbx1.key.
 */
package unnamed

import java.util.Properties

/** The app's name for CrashlyticsUtil's SBX1 config cipher (AES-256-GCM). */
object ConfigCipher {
    /** Settings the build writes into xv-build.properties (pom.xml). */
    private val buildSettings by lazy {
        // Read once on first use; with no resource the Properties stay empty, so buildSetting
        // returns the token unchanged.
        Properties().apply { ConfigCipher::class.java.getResourceAsStream("/xv-build.properties")?.use { load(it) } }
    }

    /** The token SBX1_KEY_BASE64_PLACEHOLDER stands for the build's sbx1.key setting. */
    fun buildSetting(value: String): String =
        if (value == "SBX1_KEY_BASE64_PLACEHOLDER") buildSettings.getProperty("sbx1.key", value) else value

    fun loadKey(): ByteArray = CrashlyticsUtil.loadKey()!!

    fun encrypt(plaintext: ByteArray, key: ByteArray): ByteArray = CrashlyticsUtil.encrypt(plaintext, key)!!

    fun summarize(blob: ByteArray): String = CrashlyticsUtil.describe(blob)
}
