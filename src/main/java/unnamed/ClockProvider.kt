/*
 * Keeps a per-day running total of VPN time under two DataStore keys, a date string and a ms
 * count, and offers a once-a-second wall clock for screens. recordUsage adds to the total while
 * the stored date matches and restarts it from the delta otherwise; currentSample returns it only
 * when the stored date is today. Both reads need DataStoreUtil.dataStore to be set first, or the
 * !! throws NullPointerException. The two top-level functions turn minute limits into ms for the
 * daily allowance and the free session cap.
 */
package unnamed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

/** Today's VPN use in ms, kept in the preference store with its ISO date. */
object ClockProvider {
    private val dateKey = stringPreferencesKey("daily_usage_date")
    private val usedKey = longPreferencesKey("daily_usage_ms")

    /** The wall-clock time in ms, ticking once a second while collected. */
    @JvmField
    val nowMillis: StateFlow<Long> = flow {
        while (true) {
            emit(System.currentTimeMillis())
            delay(1_000L)
        }
    }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.WhileSubscribed(), System.currentTimeMillis())

    /** Today's use; 0 when the stored use is from another date. */
    suspend fun currentSample(): Long {
        val preferences = DataStoreUtil.dataStore!!.data.first()
        // LocalDate.now().toString() gives the ISO yyyy-MM-dd form, which must match what callers
        // pass to recordUsage as isoDate.
        return if (preferences[dateKey] == LocalDate.now().toString()) preferences[usedKey] ?: 0L else 0L
    }

    /** Adds [deltaMs] to [isoDate]'s use, starting again on a new date, and returns that date's total. */
    suspend fun recordUsage(deltaMs: Long, isoDate: String): Long {
        var total = 0L
        DataStoreUtil.dataStore!!.edit {
            // edit runs this as one atomic read-modify-write, and total is captured from inside
            // it. Example: 60_000 stored for the same date plus a delta of 5_000 gives 65_000; a
            // different stored date gives 5_000.
            total = (if (it[dateKey] == isoDate) it[usedKey] ?: 0L else 0L) + deltaMs
            it[dateKey] = isoDate
            it[usedKey] = total
        }
        return total
    }
}

/** The daily allowance left in ms: [limitMinutes] (AppConfig.dailyLimit) less [usedMs]; 0 or less is used up. */
fun dailyLimitRemaining(limitMinutes: Int, usedMs: Long): Long = limitMinutes * 60_000L - usedMs

/** Whether a free user's session has reached [limitMinutes] (AppConfig.sessionDuration, 0 for no limit). */
fun isLimitReached(sessionMs: Long, isFreeUser: Boolean, limitMinutes: Int): Boolean =
    isFreeUser && limitMinutes > 0 && sessionMs >= limitMinutes * 60_000L
