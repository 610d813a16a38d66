package unnamed

object VipExpiryCache {
    @JvmField
    val currentUser = StateFlowFactory.create<SubscriptionInfo?>(null)

    @JvmField
    val currentUserFlow = ConfigFlow(currentUser)

    @JvmField
    val vipExpiresAtMs = StateFlowFactory.create(0L)

    @JvmField
    val vipActive = StateFlowFactory.create(false)

    @JvmField
    val vipActiveFlow = ConfigFlow(vipActive)

    @JvmField
    val isSubscribed = StateFlowFactory.create(false)

    @JvmField
    val isSubscribedFlow = ConfigFlow(isSubscribed)

    @JvmField
    val isLoading = StateFlowFactory.create(false)

    @JvmField
    val isLoadingFlow = ConfigFlow(isLoading)

    /**
     * Under the supervisor job, a failure in one task does not cancel the other.
     */
    init {
        val scope = UtilityFunctions.coroutineScope(Jobs.supervisorJob() + IoDispatcher)
        CoroutineBuilders.launchDefault(scope, null, VipCacheTask(2, null, 1), 3)
        CoroutineBuilders.launchDefault(scope, null, VipCacheTask(2, null, 2), 3)
    }

    @JvmStatic
    suspend fun refreshCachedVipState(info: SubscriptionInfo) {
        currentUser.value = info
        val now = System.currentTimeMillis()
        var expiresAt = SubscriptionMapping.expiresAtMs(info)
        // An inactive or already expired subscription stores 0, which later never counts as ahead
        // of now.
        if (!info.isActive() || expiresAt <= now) {
            expiresAt = 0L
        }
        vipExpiresAtMs.updateState(null, expiresAt)
        val key = PreferenceKey("cached_vip_expires_at_ms")
        val store = DataStoreUtil.dataStore
        if (store == null) {
            ContinuationErrors.illegalState("DataStoreUtil.initialize(context) must be called before use.")
            return
        }
        PreferenceEdits.edit(store, StoreLongTask(key, expiresAt, null))
        updateVipFlags(now)
    }

    // VIP is active when the current subscription has not expired or the cached expiry lies ahead.
    @JvmStatic
    fun updateVipFlags(now: Long) {
        val value = currentUser.value
        val active: Boolean
        if (value != null && value.isActive()) {
            val expiresAt = SubscriptionMapping.expiresAtMs(value)
            // An active subscription whose expiry is 0 or negative counts as unlimited.
            active = expiresAt <= 0L || expiresAt > now
        } else {
            active = false
        }
        // A future cached expiry keeps VIP on even when no live subscription is active.
        val cachedActive = vipExpiresAtMs.value > now
        vipActive.updateState(null, if (!active && !cachedActive) false else true)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchRemoteVipState(): Result<RemoteVipStatus> {
        return CoroutineBuilders.withContext(IoDispatcher, VipStatusRequest(2, null)) as Result<RemoteVipStatus>
    }

    suspend fun saveVipExpiry(now: Long): Boolean {
        val cachedExpiresAt = (DataStoreUtil.getLong("cached_vip_expires_at_ms") as Number).toLong()
        vipExpiresAtMs.updateState(null, cachedExpiresAt)
        updateVipFlags(now)
        // Returns true when either the recomputed flag or the cached expiry shows VIP.
        return if (!vipActive.value && cachedExpiresAt <= now) false else true
    }

    suspend fun readVipStatus(): Result<SubscriptionInfo> {
        val result = fetchRemoteVipState()
        return result.map { SubscriptionMapping.toSubscriptionInfo(it) }
    }
}
