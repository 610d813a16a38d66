/*
 * Pure functions that turn a persisted share-trial state plus a clock snapshot into the next
 * state. applyShare counts confirmed shares and grants trial time. refreshed charges the time
 * passed since the last checkpoint. Both record the new moment through checkpoint, so each call
 * measures from the previous one. ShareUpdate and the three result types carry the outcome back to
 * callers.
 */
package unnamed

/** Boot count (-1 when unknown), wall clock and elapsedRealtime read at one moment. */
data class BootSnapshot(val bootCount: Int, val wallTimeMs: Long, val elapsedRealtimeMs: Long)

/** The share trial as the screens show it. */
data class ShareTrialUiState(val shareCount: Int, val rewardCount: Int, val trialEndsAt: Long, val isActive: Boolean)

/** ShareTrialRepository.recordShare's answers: nothing changed, a share was counted, or a trial was granted. */
data object ShareIgnored

data class ShareCounted(val shareCount: Int)

data class ShareRewardGranted(val trialEndsAt: Long)

/** What a share did: [changed] tells whether [state] differs from before, [granted] whether it unlocked a trial. */
internal class ShareUpdate(val changed: Boolean, val state: PersistedShareTrialState, val granted: Boolean)

/**
 * The share-to-unlock rules: every [SHARES_PER_TRIAL] confirmed shares add [TRIAL_MS] of trial. The remaining time
 * runs down from the saved checkpoint by elapsedRealtime while the device has not rebooted since, else by the wall
 * clock, never backwards, so setting the clock back does not lengthen the trial.
 */
internal object ShareTrialRules {
    const val SHARES_PER_TRIAL = 5
    const val TRIAL_MS = 86_400_000L

    fun applyShare(state: PersistedShareTrialState, count: Int, confirmed: Boolean, boot: BootSnapshot): ShareUpdate {
        // Unconfirmed or non-positive counts return the same state with changed false, so nothing
        // needs saving.
        if (!confirmed || count <= 0) return ShareUpdate(false, state, false)
        val progress = state.shareProgress + count
        // Example: progress 2 plus count 2 gives 4, which is below 5, so only shareProgress moves.
        if (progress < SHARES_PER_TRIAL) return ShareUpdate(true, state.copy(shareProgress = progress), false)
        // Progress resets to 0, not to the surplus. Progress 4 plus count 3 grants one trial and
        // leaves 0, and a count of 10 also grants a single reward.
        val granted = state.copy(shareProgress = 0, rewardCount = state.rewardCount + 1)
        // A null remaining time counts as 0, so a first grant stores exactly 86 400 000 ms.
        // Otherwise the time is added to what is left: 3 000 ms left becomes 86 403 000 ms,
        // checkpointed at this snapshot.
        return ShareUpdate(true, checkpoint(granted, (state.trialRemainingMs ?: 0L) + TRIAL_MS, boot), true)
    }

    /** The state at [boot]: a running trial loses the time passed since its checkpoint; anything else is unchanged. */
    fun refreshed(state: PersistedShareTrialState, boot: BootSnapshot): PersistedShareTrialState {
        // Null means no trial was ever granted. That state is returned untouched, with no new
        // checkpoint written.
        val remaining = state.trialRemainingMs ?: return state
        // A trial that has run out also returns unchanged, so its checkpoint keeps the moment it
        // reached zero.
        if (remaining <= 0L) return state
        // elapsedRealtime values only compare within one boot. The boot count must be known and
        // equal to the checkpoint's, and the elapsed time must not be below the checkpoint's.
        val sameBoot = boot.bootCount != -1 && boot.bootCount == state.checkpointBootCount &&
            boot.elapsedRealtimeMs >= state.checkpointElapsedRealtimeMs
        // Across a reboot or with an unknown boot count the wall clock is used instead. The
        // difference is floored at 0, so a clock set back counts as no time passed.
        val passed = if (sameBoot) {
            boot.elapsedRealtimeMs - state.checkpointElapsedRealtimeMs
        } else {
            (boot.wallTimeMs - state.checkpointWallTimeMs).coerceAtLeast(0L)
        }
        // Example: 10 000 ms remaining, checkpoint elapsed 5 000 and now 8 000 in the same boot.
        // That is 3 000 ms passed, so 7 000 ms remain and become the new checkpoint. The remaining
        // time never goes below 0.
        return checkpoint(state, (remaining - passed).coerceAtLeast(0L), boot)
    }

    /**
     * Stores all three clocks of the snapshot so the next refreshed call can choose which one to
     * measure from. trialExpiresAtMs is simply wall time plus remaining.
     */
    private fun checkpoint(state: PersistedShareTrialState, remaining: Long, boot: BootSnapshot) = state.copy(
        trialRemainingMs = remaining,
        trialExpiresAtMs = boot.wallTimeMs + remaining,
        checkpointWallTimeMs = boot.wallTimeMs,
        checkpointElapsedRealtimeMs = boot.elapsedRealtimeMs,
        checkpointBootCount = boot.bootCount,
    )
}
