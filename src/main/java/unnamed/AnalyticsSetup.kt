/*
 * Merges the backend VIP flag and the share trial's state into one premium flag, held as a
 * StateFlow that any caller can read at once.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Whether the user is premium: VIP users see no ads and have no session or daily limit. A user is premium while
 * the backend's subscription status says VIP (VipExpiryCache's flag) or while the share trial's unlocked time runs.
 * It follows both as they change, in the thread that changed them.
 */
object AnalyticsSetup {
    /**
     * Reads false until both sources have emitted once, because combine waits for a value from
     * each; eager sharing starts collecting as soon as the object loads.
     */
    val vipFlow: StateFlow<Boolean> = combine(VipExpiryCache.vipActive, ShareTrialRepository.state) { vip, trial ->
        vip || trial.isActive
    }.stateIn(CoroutineScope(Dispatchers.Unconfined), SharingStarted.Eagerly, false)
}
