/*
 * Works out which local calendar day of use the app is on, from the package's first install time
 * and a clock and time zone the caller supplies.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object InstallDayCounter {
    /**
     * The 1-based day of use in [zoneId]: 1 on the local day the app was first installed, 2 the next day, and so on;
     * null when the first install time is unknown.
     */
    fun currentDay(context: Context, nowMs: Long, zoneId: ZoneId): Long? {
        // A missing package entry makes the whole function return null instead of throwing.
        val installedMs = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        // A first install time of zero or less is treated as unknown.
        if (installedMs <= 0L) return null
        val installDay = Instant.ofEpochMilli(installedMs).atZone(zoneId).toLocalDate()
        // Days are compared as local dates, not as elapsed hours. For example, an install at 23:50
        // and a check at 00:10 the next local day gives 1 + 1 = 2.
        return ChronoUnit.DAYS.between(installDay, Instant.ofEpochMilli(nowMs).atZone(zoneId).toLocalDate()) + 1
    }
}
