/*
 * Runs as a suspend block that takes a CoroutineScope. Variant 0 treats the captured object as the
 * application and scans the device for root indicators. Any other variant invokes the captured
 * object as a suspend function. The scan collects findings from build tags, existing suspicious
 * paths and installed suspicious packages. If anything is found, it logs one analytics event and
 * then calls the application's root handler.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import com.pelvetor.up.XV03Application
import kotlinx.coroutines.CoroutineScope

class RootCheckCoroutine(
    private val captured: Any,
    private val variant: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> checkRoot(captured as XV03Application)
            else -> (captured as suspend () -> Unit).invoke()
        }
    }

    private suspend fun checkRoot(application: XV03Application) {
        val tags = Build.TAGS ?: ""
        val fileExists = RootIndicators::fileExists
        val findings = ArrayList<RootFinding>()
        if (tags.contains("test-keys", ignoreCase = true)) {
            findings.add(RootFinding(BuildTagsReason, "build_tags"))
        }
        // A path check that throws counts as not found, so one failing path does not stop the
        // scan.
        val foundPaths = RootIndicators.suspiciousPaths.filter { path ->
            runCatching { fileExists(path) }.getOrDefault(false)
        }
        for (path in foundPaths) {
            findings.add(RootFinding(PathReason, path))
        }
        // getPackageInfo throws when the package is absent, and that failure maps to false.
        val foundPackages = RootIndicators.suspiciousPackages.filter { packageName ->
            runCatching {
                runCatching {
                    val packageManager = application.packageManager
                    // API 33 and later need the PackageInfoFlags overload.
                    if (Build.VERSION.SDK_INT >= 33) {
                        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                    } else {
                        packageManager.getPackageInfo(packageName, 0)
                    }
                    true
                }.getOrDefault(false)
            }.getOrDefault(false)
        }
        for (packageName in foundPackages) {
            findings.add(RootFinding(PackageReason, packageName))
        }
        val empty = findings.isEmpty()
        // The insertion-ordered set lists each reason once in first-seen order, while reason_count
        // counts every finding.
        val reasons = LinkedHashSet<RootReason>()
        for (finding in findings) {
            reasons.add(finding.reason)
        }
        val codes = reasons.joinToString("|") { it.code }
        // With no findings, nothing is logged and the handler is not called.
        if (!empty) {
            Analytics.logEvent(
                "device_root_detected",
                mapOf(
                    "reason_codes" to codes,
                    "reason_count" to findings.size.toLong(),
                    "sdk_int" to Build.VERSION.SDK_INT.toLong(),
                    "build_type" to "release"
                )
            )
            application.handleRootDetected()
        }
    }
}
