/*
 * Keeps the share-trial state in memory, recomputes it against the current clock through
 * ShareTrialRules, publishes a UI snapshot through a StateFlow and saves the state as JSON in
 * DataStore. initialize must run first: it sets appContext and loads the saved state, and
 * isTrialActive and recordShare suspend until that load has finished. Each publish cancels the
 * current expiry timer and, if trial time remains, starts a new one; a generation counter makes a
 * replaced timer do nothing. recordShare runs under a mutex, so concurrent shares are applied one
 * after another.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

/**
 * 分享试用状态仓库
 * - 负责计算试用状态并通过 [state] 对外发布
 * - 负责在试用到期时，通过自己的计时器触发再次刷新
 * - 负责把试用状态写入 DataStore
 */
object ShareTrialRepository {

    // 使用 CoroutineScope 在后台处理到期计时器
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Unknown keys are skipped, so saved JSON with extra fields still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // 保证分享记录按顺序处理
    private val mutex = Mutex()

    val initialized = AtomicBoolean(false)

    // 在首次加载完成前挂起等待
    private val loadGate = CompletableDeferred<Unit>()

    private val _state = MutableStateFlow(ShareTrialUiState(0, 0, 0L, false))
    val state: StateFlow<ShareTrialUiState> = _state.asStateFlow()

    private var trialState = PersistedShareTrialState()

    // 到期计时器任务
    private var expiryJob: Job? = null

    // 每次重设计时器时递增，用于识别已被替换的计时器
    private var expiryGeneration = 0L

    lateinit var appContext: Context

    /**
     * Loads the saved state once at start, brings it to the present clock and opens the gate that
     * isTrialActive and recordShare wait on. A missing or unreadable saved state starts from zero.
     */
    fun initialize(context: Context) {
        // Only the first call proceeds; later calls return at once, even if they pass a different
        // context.
        if (!initialized.compareAndSet(false, true)) return
        appContext = context.applicationContext
        scope.launch {
            val saved = DataStoreUtil.fetchString("share_trial_state") as String
            trialState = runCatching { json.decodeFromString(PersistedShareTrialState.serializer(), saved) }
                .getOrDefault(PersistedShareTrialState())
            refresh()
            // Completed only after refresh, so waiters see a state already brought to the present
            // clock.
            loadGate.complete(Unit)
        }
    }

    /**
     * 读取开机次数与当前时钟，读取失败时开机次数记为 -1
     */
    fun readBootSnapshot(): BootSnapshot {
        val bootCount = runCatching {
            Settings.Global.getInt(appContext.contentResolver, "boot_count")
        }.getOrDefault(-1)
        return BootSnapshot(bootCount, System.currentTimeMillis(), SystemClock.elapsedRealtime())
    }

    /**
     * 发布状态，并按剩余时长重设到期计时器
     */
    internal fun publishState(state: PersistedShareTrialState) {
        val remaining = state.trialRemainingMs ?: 0L
        val isActive = remaining > 0L
        _state.value = ShareTrialUiState(state.shareProgress, state.rewardCount, state.trialExpiresAtMs, isActive)
        expiryJob?.cancel()
        expiryJob = null
        val generation = ++expiryGeneration
        // For example, a remaining time of 0 or null publishes isActive false and starts no timer,
        // while 60000 ms starts a timer that refreshes after one minute.
        if (remaining <= 0L) {
            return
        }
        expiryJob = scope.launch {
            delay(remaining)
            // 计时器到期，再次刷新状态
            if (generation == expiryGeneration) {
                refresh()
            }
        }
    }

    /**
     * 等待加载完成后返回试用是否有效
     */
    suspend fun isTrialActive(): Boolean {
        loadGate.await()
        return _state.value.isActive
    }

    /**
     * 写入 DataStore，失败时只记录日志
     */
    internal suspend fun persist(state: PersistedShareTrialState) {
        try {
            val encoded = json.encodeToString(PersistedShareTrialState.serializer(), state)
            val key = stringPreferencesKey("share_trial_state")
            val dataStore = DataStoreUtil.dataStore
                ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
            dataStore.edit { preferences -> preferences[key] = encoded }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w("ShareTrialRepository", "Unable to persist share trial state: " + e.message)
        }
    }

    /**
     * 记录一次分享并返回处理结果
     */
    suspend fun recordShare(count: Int, confirmed: Boolean): Any {
        loadGate.await()
        mutex.withLock {
            // The state is brought to the present clock first, so the share is applied to a trial
            // that may have just expired.
            refresh()
            val update = ShareTrialRules.applyShare(trialState, count, confirmed, readBootSnapshot())
            if (!update.changed) {
                return ShareIgnored
            }
            // Unlike persist, a write failure here propagates, which skips the in-memory update
            // and the publish below.
            val encoded = json.encodeToString(PersistedShareTrialState.serializer(), update.state)
            val key = stringPreferencesKey("share_trial_state")
            val dataStore = DataStoreUtil.dataStore
                ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
            dataStore.edit { preferences -> preferences[key] = encoded }

            val updated = update.state
            trialState = updated
            publishState(updated)
            if (update.granted) {
                Log.i("ShareTrialRepository", "Share trial granted shares=5 rewardCount=" + updated.rewardCount)
                Analytics.logEvent("share_count_granted")
                return ShareRewardGranted(updated.trialExpiresAtMs)
            }
            return ShareCounted(updated.shareProgress)
        }
    }

    /**
     * 按当前时钟重新计算状态，有变化时写入 DataStore
     */
    suspend fun refresh() {
        val previous = trialState
        val updated = ShareTrialRules.refreshed(previous, readBootSnapshot())
        // Read from the published snapshot before publishState replaces it, so the log below fires
        // only on the refresh where an active trial reaches zero.
        val expired = _state.value.isActive && updated.trialRemainingMs == 0L
        trialState = updated
        publishState(updated)
        // Saves only when the rules changed something, so an unchanged refresh writes nothing.
        if (updated != previous) {
            persist(updated)
        }
        if (expired) {
            Log.i("ShareTrialRepository", "Share trial expired")
        }
    }
}
