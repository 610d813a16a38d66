/*
 * Enforces a per-session time limit and, for non-VIP users, a daily usage limit while a VPN
 * connection runs. run checks the daily limit once, then the session limit, and then loops once
 * per second. Each pass reads the latest remote config, checks session length, records the elapsed
 * interval as today's usage, checks the daily limit and checks session length again. Reaching
 * either limit calls the matching service method and ends run. Cancellation ends it silently, and
 * any other error is logged.
 */
package unnamed

import android.os.SystemClock
import android.util.Log
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

class ConnectionLimitTimer(
    private val service: XVLibboxVpnService,
    private val screenOnAtStart: Boolean
) {
    suspend fun run() {
        try {
            val startDailySample = ClockProvider.currentSample()
            // The return inside these run blocks is non-local and leaves the suspend run function,
            // so the timer stops once a limit callback has fired.
            run {
                val dailyLimit = RemoteConfigManager.appConfigFlow.state.value.dailyLimit
                // Daily usage is only enforced for users without VIP.
                if (!AnalyticsSetup.vipFlow.value && dailyLimitRemaining(dailyLimit, startDailySample) <= 0L) {
                    service.onDailyLimitReached()
                    return
                }
            }
            
            val startRealTimeMs = SystemClock.elapsedRealtime()
            var lastRealTimeMs = startRealTimeMs
            var lastDailySample = startDailySample
            var config = RemoteConfigManager.appConfigFlow.state.value
            
            run {
                val sessionDurationMs = (SystemClock.elapsedRealtime() - startRealTimeMs).coerceAtLeast(0L)
                if (isLimitReached(sessionDurationMs, screenOnAtStart, config.sessionDuration)) {
                    service.onSessionTimeLimitReached()
                    return
                }
            }
            
            delay(1_000L)
            
            while (true) {
                val currentRealTimeMs = SystemClock.elapsedRealtime()
                // Elapsed realtime is monotonic, and clamping to zero keeps a negative interval
                // from being recorded as usage; after a one-second delay each delta is about 1000
                // ms.
                val deltaMs = (currentRealTimeMs - lastRealTimeMs).coerceAtLeast(0L)
                
                // Config is re-read on each pass, so changes to the remote limits apply to a
                // session that is already running.
                config = RemoteConfigManager.appConfigFlow.state.value
                
                run {
                    val sessionDurationMs = (currentRealTimeMs - startRealTimeMs).coerceAtLeast(0L)
                    if (isLimitReached(sessionDurationMs, screenOnAtStart, config.sessionDuration)) {
                        service.onSessionTimeLimitReached()
                        return
                    }
                }
                
                if (!AnalyticsSetup.vipFlow.value) {
                    // The key is the ISO local date, so usage after midnight goes into the new
                    // day's record.
                    lastDailySample = ClockProvider.recordUsage(deltaMs, LocalDate.now().toString())
                    
                    if (dailyLimitRemaining(config.dailyLimit, lastDailySample) <= 0L) {
                        service.onDailyLimitReached()
                        return
                    }
                }
                // This advances even for VIP users, so that time is dropped, never carried into
                // the next daily record.
                lastRealTimeMs = currentRealTimeMs
                
                config = RemoteConfigManager.appConfigFlow.state.value
                
                val limitStartMs = SystemClock.elapsedRealtime()
                val sessionDurationMs = (limitStartMs - startRealTimeMs).coerceAtLeast(0L)
                if (isLimitReached(sessionDurationMs, screenOnAtStart, config.sessionDuration)) {
                    service.onSessionTimeLimitReached()
                    return
                }
                
                delay(1_000L)
            }
        } catch (err: CancellationException) {
            // Cancellation ends the timer quietly
        } catch (t: Throwable) {
            Log.w("XVLibboxVpnService", "VPN connection limit timer stopped unexpectedly: ${t.message}", t)
        }
    }
}
