/*
 * Maps app_config protocol ids to enum values. from compares ids exactly and is case-sensitive,
 * and it returns null when no entry matches.
 */
package unnamed

/** The VPN protocols app_config's defaultProtocol may name, by id. */
enum class Protocol(val id: String) {
    VLESS_WS("vless_ws"),
    VLESS_REALITY("vless_reality"),
    VLESS_URLTEST("vless_urltest");

    companion object {
        fun from(name: String): Protocol? = entries.firstOrNull { it.id == name }
    }
}
