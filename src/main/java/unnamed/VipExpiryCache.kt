/*
 * Keeps VIP subscription state in shared state flows, each also exposed through a ConfigFlow
 * wrapper, and persists the expiry to DataStore. refreshCachedVipState stores a freshly read user,
 * writes the expiry and recomputes vipActive. saveVipExpiry instead reloads the persisted expiry.
 * updateVipFlags merges both sources. Two VipCacheTask jobs start on an IO supervisor scope when
 * the object is first accessed.
 */
package unnamed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VipExpiryCache {
    @JvmField
    val currentUser = MutableStateFlow<SubscribedInfo?>(null)

    @JvmField
    val currentUserFlow = ConfigFlow(currentUser)

    @JvmField
    val vipExpiresAtMs = MutableStateFlow(0L)

    @JvmField
    val vipActive = MutableStateFlow(false)

    @JvmField
    val vipActiveFlow = ConfigFlow(vipActive)

    @JvmField
    val isSubscribed = MutableStateFlow(false)

    @JvmField
    val isSubscribedFlow = ConfigFlow(isSubscribed)

    @JvmField
    val isLoading = MutableStateFlow(false)

    @JvmField
    val isLoadingFlow = ConfigFlow(isLoading)

    init {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        scope.launch(block = VipCacheTask(1))
        scope.launch(block = VipCacheTask(2))
    }

    @JvmStatic
    suspend fun refreshCachedVipState(info: SubscribedInfo) {
        currentUser.value = info
        val now = System.currentTimeMillis()
        var expiresAt = SubscriptionMapping.expiresAtMs(info)
        // Unsubscribed or already expired users persist 0; e.g. expiry 1000 at now 2000 stores 0.
        if (!info.isSubscribed || expiresAt <= now) {
            expiresAt = 0L
        }
        vipExpiresAtMs.value = expiresAt
        val key = longPreferencesKey("cached_vip_expires_at_ms")
        val store = DataStoreUtil.dataStore
        if (store == null) {
            // error throws IllegalStateException after currentUser and the in-memory expiry are
            // already updated, so DataStoreUtil must be initialized first.
            error("DataStoreUtil.initialize(context) must be called before use.")
            return
        }
        store.edit { it[key] = expiresAt }
        updateVipFlags(now)
    }

    // VIP is active when the current subscription has not expired or the cached expiry lies ahead.
    @JvmStatic
    fun updateVipFlags(now: Long) {
        val value = currentUser.value
        val active: Boolean
        if (value != null && value.isSubscribed) {
            val expiresAt = SubscriptionMapping.expiresAtMs(value)
            // An expiry of 0 or less means no end date, so a subscribed user with expiry 0 is
            // active.
            active = expiresAt <= 0L || expiresAt > now
        } else {
            active = false
        }
        val cachedActive = vipExpiresAtMs.value > now
        vipActive.value = if (!active && !cachedActive) false else true
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchRemoteVipState(): Result<RemoteVipStatus> {
        return withContext(Dispatchers.IO, VipStatusRequest())
    }

    suspend fun saveVipExpiry(now: Long): Boolean {
        val cachedExpiresAt = (DataStoreUtil.getLong("cached_vip_expires_at_ms") as Number).toLong()
        vipExpiresAtMs.value = cachedExpiresAt
        updateVipFlags(now)
        // True when either the updated flag or the persisted expiry says active.
        return if (!vipActive.value && cachedExpiresAt <= now) false else true
    }

    suspend fun readVipStatus(): Result<SubscribedInfo> {
        val result = fetchRemoteVipState()
        // Success is mapped to subscription info; a failure passes through unchanged.
        return result.map { SubscriptionMapping.toSubscriptionInfo(it) }
    }
}
