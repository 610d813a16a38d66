package unnamed

import java.io.File

/**
 * Absolute paths of the eight Russian routing rule sets that AppHelpers.loadRussianRuleSet installs.
 */
data class RussianRuleSets(
    val ruCustomDirect: String,
    val categoryRu: String,
    val mailruGroup: String,
    val rutube: String,
    val ruAvailableOnlyInside: String,
    val ruBlocked: String,
    val ruBlockedGeoip: String,
    val ruGeoip: String,
) {
    /** True while every rule-set file is still on disk and not empty. */
    fun isComplete(): Boolean =
        listOf(ruCustomDirect, categoryRu, mailruGroup, rutube, ruAvailableOnlyInside, ruBlocked, ruBlockedGeoip, ruGeoip)
            .all { path -> File(path).let { it.isFile && it.length() > 0 } }
}
