/*
 * Decides at most once per local calendar day whether to show a subscription prompt, storing the
 * handled day as a DataStore string. shouldShowPrompt needs a signed-in user, a non-null
 * InstallDayCounter day of at least 2, an inactive VipExpiryCache flag and a stored day other than
 * today. When all of these hold, it writes today and returns true. Both methods take the shared
 * mutex around their DataStore access, and DataStoreUtil must be initialized first.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex

object DailyPromptTracker {
    val mutex = Mutex()

    suspend fun shouldShowPrompt(
        context: Context,
        signedIn: Boolean,
        nowMs: Long,
        zoneId: ZoneId,
    ): Boolean {
        if (!signedIn) return false

        val firstInstallDay = InstallDayCounter.currentDay(context, nowMs, zoneId) ?: return false
        val promptSuppressed = VipExpiryCache.vipActive.value
        val today = Instant.ofEpochMilli(nowMs).atZone(zoneId).toLocalDate().toString()
        // Holding the lock across the read and the write keeps two concurrent callers from both
        // seeing an older day and both returning true.
        mutex.lock()
        try {
            val handledDay = DataStoreUtil.fetchString(LAST_HANDLED_DAY_KEY)
            // LocalDate.toString gives an ISO date, so equal strings mean the same calendar day in
            // zoneId.
            if (
                firstInstallDay < 2L ||
                promptSuppressed ||
                today.isBlank() ||
                today == handledDay
            ) {
                return false
            }
            val key = stringPreferencesKey(LAST_HANDLED_DAY_KEY)
            val store = DataStoreUtil.dataStore
                ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
            // The day is recorded before returning true, so a second call on the same day returns
            // false whether or not the prompt was shown.
            store.edit { preferences -> preferences[key] = today }
            return true
        } finally {
            mutex.unlock(null)
        }
    }

    suspend fun markPromptHandled(
        nowMs: Long,
        zoneId: ZoneId,
    ) {
        val day = Instant.ofEpochMilli(nowMs).atZone(zoneId).toLocalDate().toString()
        try {
            mutex.lock()
            try {
                val key = stringPreferencesKey(LAST_HANDLED_DAY_KEY)
                val store = DataStoreUtil.dataStore
                    ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
                store.edit { preferences -> preferences[key] = day }
            } finally {
                mutex.unlock(null)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Log.w("DailySubscriptionPrompt", "Unable to mark daily subscription prompt handled: " + error.message)
        }
    }

    private const val LAST_HANDLED_DAY_KEY = "daily_subscription_prompt_day"
}
