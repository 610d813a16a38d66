/*
 * Holds the fixed lists of su paths and root-manager packages to look for, plus a file-existence
 * test. A finding pairs one of three fixed reasons with the tag, path or package that was seen.
 */
package unnamed

import java.io.File

/** What the root check looks for: su binaries and root-manager apps. */
object RootIndicators {
    val suspiciousPaths = listOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
        "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su",
    )
    val suspiciousPackages = listOf(
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
        "com.noshufou.android.su", "com.thirdparty.superuser", "com.yellowes.su",
    )

    /**
     * Counts directories as well as files, since File.exists is true for both.
     */
    fun fileExists(path: String): Boolean = File(path).exists()
}

/** One sign of root: why, and the tag, path or package that showed it. */
data class RootFinding(val reason: RootReason, val detail: String)

/** The kind of a finding; code is what the analytics event reports. */
sealed class RootReason(val code: String)

object BuildTagsReason : RootReason("test_keys")

object PathReason : RootReason("su_path")

object PackageReason : RootReason("root_package")
