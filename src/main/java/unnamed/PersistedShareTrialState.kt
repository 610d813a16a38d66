package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 分享试用状态的序列化表示，用于持久化和恢复
 */
@Serializable
@SerialName("com.pelvetor.up.data.repository.subscription.PersistedShareTrialState")
internal data class PersistedShareTrialState(
    /**
     * 分享进度
     */
    val shareProgress: Int = 0,

    /**
     * 奖励次数
     */
    val rewardCount: Int = 0,

    /**
     * 试用过期时间戳（毫秒）
     */
    val trialExpiresAtMs: Long = 0L,

    /**
     * 试用剩余时间（毫秒）
     */
    val trialRemainingMs: Long? = null,

    /**
     * 检查点墙上时钟时间戳（毫秒）
     */
    val checkpointWallTimeMs: Long = 0L,

    /**
     * 检查点 elapsedRealtime 时间戳（毫秒）
     */
    val checkpointElapsedRealtimeMs: Long = 0L,

    /**
     * 检查点启动计数
     */
    val checkpointBootCount: Int = -1
)
