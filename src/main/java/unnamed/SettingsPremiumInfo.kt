/*
 * Pairs two display strings: an expiry text and a user-id text.
 */
package unnamed

data class SettingsPremiumInfo(
    val expiresOnText: String,
    val userIdText: String
)
